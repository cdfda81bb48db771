package com.elvidor.hfhp.beans;

/**
 * One entry of a clue's operation log: the day and time, what was done, and who did it (head_pic).
 */
public class ClueFollowDoLogBean {

    private String day;
    private String time;
    private String content;
    private String head_pic;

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

    public String getContent() {
        return content;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public String getHead_pic() {
        return head_pic;
    }

    public void setHead_pic(String head_pic) {
        this.head_pic = head_pic;
    }
}
