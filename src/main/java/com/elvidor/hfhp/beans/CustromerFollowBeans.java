/*
 * Carries one follow-up record as twelve String properties, some of them packed text (pictures,
 * comments) that readers must split or parse after calling the getters.
 */
package com.elvidor.hfhp.beans;

/**
 * One follow-up record of a customer. follow_img holds picture names joined by "#", comments
 * the comments as JSON text (CustromerFollowCommentBean).
 */
public class CustromerFollowBeans {
    private String id;
    private String name;
    private String head_pic;
    /**
     * year and day are separate text parts of the record's date, held as received.
     */
    private String year;
    private String day;
    private String follow_time;
    /**
     * Contact method as text; no code here maps it to a label.
     */
    private String lianxi_type;
    private String remark;
    private String address;
    /**
     * Example: "a.jpg#b.jpg" split on "#" yields the two names "a.jpg" and "b.jpg"; calling split
     * on a value that was never set throws NullPointerException, since the field is then null.
     */
    private String follow_img;
    /**
     * Count held as text, so it must be parsed before any arithmetic, and nothing in this class
     * ties it to the number of entries in comments.
     */
    private String comment_count;
    /**
     * Raw JSON text that has to be parsed again on each read; the setter stores it without
     * checking that it is valid JSON.
     */
    private String comments;

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getHead_pic() {
        return head_pic;
    }

    public void setHead_pic(String head_pic) {
        this.head_pic = head_pic;
    }

    public String getYear() {
        return year;
    }

    public void setYear(String year) {
        this.year = year;
    }

    public String getDay() {
        return day;
    }

    public void setDay(String day) {
        this.day = day;
    }

    public String getFollow_time() {
        return follow_time;
    }

    public void setFollow_time(String follow_time) {
        this.follow_time = follow_time;
    }

    public String getLianxi_type() {
        return lianxi_type;
    }

    public void setLianxi_type(String lianxi_type) {
        this.lianxi_type = lianxi_type;
    }

    public String getRemark() {
        return remark;
    }

    public void setRemark(String remark) {
        this.remark = remark;
    }

    public String getAddress() {
        return address;
    }

    public void setAddress(String address) {
        this.address = address;
    }

    public String getFollow_img() {
        return follow_img;
    }

    public void setFollow_img(String follow_img) {
        this.follow_img = follow_img;
    }

    public String getComment_count() {
        return comment_count;
    }

    public void setComment_count(String comment_count) {
        this.comment_count = comment_count;
    }

    public String getComments() {
        return comments;
    }

    public void setComments(String comments) {
        this.comments = comments;
    }
}
