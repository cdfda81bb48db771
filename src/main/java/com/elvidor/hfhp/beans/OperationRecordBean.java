/*
 * Holds one log entry as four String properties, each null until its setter runs and returned
 * unchanged.
 */
package com.elvidor.hfhp.beans;

/**
 * One entry of a customer's operation record (apis/crm/customer/custorm-use-log).
 */
public class OperationRecordBean {
    private String head_pic;
    /**
     * Entry text as received.
     */
    private String content;
    /**
     * day and time are separate texts of the entry's moment; nothing here joins or parses them.
     */
    private String day;
    private String time;

    public String getHead_pic() {
        return head_pic;
    }

    public void setHead_pic(String head_pic) {
        this.head_pic = head_pic;
    }

    public String getContent() {
        return content;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public String getDay() {
        return day;
    }

    public void setDay(String day) {
        this.day = day;
    }

    public String getTime() {
        return time;
    }

    public void setTime(String time) {
        this.time = time;
    }
}
