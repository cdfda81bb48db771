/*
 * Holds one coin or gift record as sixteen text properties for a list row. Some properties have
 * both a getter and a setter, while amount, gift_id, receive_id, remark, type, username and years
 * have only setters, so a mapper can fill them but other code cannot read them back through this
 * class.
 */
package com.elvidor.hfhp.beans;

/**
 * One row of a coin or gift record (apis/shop/gift/send-score-list, receive-score-list,
 * send-gift-list, receive-gift-list): the record id, its score, time (created_at, "yyyy-MM-dd ..."),
 * weekday, year, month and the month's total score (monthscore); the gift and the other colleague's
 * head picture.
 */
public class CoinExceptionalBeans {
    private String amount;
    /**
     * created_at keeps the whole timestamp string; no getter here splits it, so a caller that
     * wants only the date part must cut it out itself.
     */
    private String created_at;
    private String gift_id;
    private String gift_pic;
    private String headpic;
    private String id;
    private String months;
    /**
     * monthscore and score are both text, so any sum or comparison needs a numeric parse first,
     * and a null or non-numeric value would make that parse fail.
     */
    private String monthscore;
    private String receive_id;
    private String remark;
    private String score;
    private String type;
    private String username;
    private String gift_name;
    /**
     * weekday and months are stored as given and are not derived from created_at, so nothing here
     * keeps them consistent with it.
     */
    private String weekday;
    private String years;

    public void setAmount(String amount) {
        this.amount = amount;
    }

    public String getCreated_at() {
        return created_at;
    }

    public void setCreated_at(String created_at) {
        this.created_at = created_at;
    }

    public void setGift_id(String gift_id) {
        this.gift_id = gift_id;
    }

    public String getGift_pic() {
        return gift_pic;
    }

    public void setGift_pic(String gift_pic) {
        this.gift_pic = gift_pic;
    }

    public String getHeadpic() {
        return headpic;
    }

    public void setHeadpic(String headpic) {
        this.headpic = headpic;
    }

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getMonths() {
        return months;
    }

    public void setMonths(String months) {
        this.months = months;
    }

    public String getMonthscore() {
        return monthscore;
    }

    public void setMonthscore(String monthscore) {
        this.monthscore = monthscore;
    }

    public void setReceive_id(String receive_id) {
        this.receive_id = receive_id;
    }

    public void setRemark(String remark) {
        this.remark = remark;
    }

    public String getScore() {
        return score;
    }

    public void setScore(String score) {
        this.score = score;
    }

    public void setType(String type) {
        this.type = type;
    }

    public void setUsername(String username) {
        this.username = username;
    }

    public String getGift_name() {
        return gift_name;
    }

    public void setGift_name(String gift_name) {
        this.gift_name = gift_name;
    }

    public String getWeekday() {
        return weekday;
    }

    public void setWeekday(String weekday) {
        this.weekday = weekday;
    }

    public void setYears(String years) {
        this.years = years;
    }
}
