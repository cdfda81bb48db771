/*
 * Holds one notice as six String properties and one int flag, each returned exactly as stored.
 */
package com.elvidor.hfhp.beans;

/**
 * One colleague-circle notice; type says which screen it opens, item_id what it points at
 * ("id#group_id" for a talk), is_view "1" while unread.
 */
public class GroupNoticeBean {
    private String id;
    private String type;
    /**
     * Example: "12#3" split on "#" gives talk id "12" and group id "3"; for other types this class
     * fixes no layout.
     */
    private String item_id;
    private String content;
    private String time;
    /**
     * Text flag, so "1" must be compared as a string; null when never set.
     */
    private String is_view;
    /**
     * An int, unlike is_view, so it reads 0 until set.
     */
    private int is_show_check_detail;

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }

    public String getItem_id() {
        return item_id;
    }

    public void setItem_id(String item_id) {
        this.item_id = item_id;
    }

    public String getContent() {
        return content;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public String getTime() {
        return time;
    }

    public void setTime(String time) {
        this.time = time;
    }

    public String getIs_view() {
        return is_view;
    }

    public void setIs_view(String is_view) {
        this.is_view = is_view;
    }

    public int getIs_show_check_detail() {
        return is_show_check_detail;
    }

    public void setIs_show_check_detail(int is_show_check_detail) {
        this.is_show_check_detail = is_show_check_detail;
    }
}
