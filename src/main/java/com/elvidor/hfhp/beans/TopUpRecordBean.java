package com.elvidor.hfhp.beans;

/**
 * One top-up of the user's year (apis/shop/shop-integral/recharge-list, result "list"): its id, day,
 * time, month (mouth), the money paid and the coins (score) it brought, and the month's total money
 * (summoney).
 */
public class TopUpRecordBean {
    private String day;
    private String id;
    private String money;
    private String mouth;
    private String score;
    private String summoney;
    private String time;

    public String getDay() {
        return day;
    }

    public void setDay(String day) {
        this.day = day;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getMoney() {
        return money;
    }

    public void setMoney(String money) {
        this.money = money;
    }

    public String getMouth() {
        return mouth;
    }

    public void setMouth(String mouth) {
        this.mouth = mouth;
    }

    public String getScore() {
        return score;
    }

    public void setScore(String score) {
        this.score = score;
    }

    public String getSummoney() {
        return summoney;
    }

    public void setSummoney(String summoney) {
        this.summoney = summoney;
    }

    public String getTime() {
        return time;
    }

    public void setTime(String time) {
        this.time = time;
    }
}
