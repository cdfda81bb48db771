/*
 * Holds one schedule entry of a day in four private text fields, with setters and getters that
 * pass values through unchanged.
 */
package com.elvidor.hfhp.beans;

/**
 * One schedule entry of a day.
 */
public class CalendarBean {
    private String id;
    /**
     * begin_time and updated_at are strings, so ordering entries by time needs them parsed, or
     * stored in a format that sorts correctly as text.
     */
    private String begin_time;
    private String content;
    private String updated_at;

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getBegin_time() {
        return begin_time;
    }

    public void setBegin_time(String begin_time) {
        this.begin_time = begin_time;
    }

    public String getContent() {
        return content;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public String getUpdated_at() {
        return updated_at;
    }

    public void setUpdated_at(String updated_at) {
        this.updated_at = updated_at;
    }
}
