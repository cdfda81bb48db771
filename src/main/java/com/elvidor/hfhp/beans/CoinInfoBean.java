package com.elvidor.hfhp.beans;

/**
 * One row of the user's coin log (apis/shop/shop-goods/get-integral-log02, "result" array): its
 * date, what it was for (name), its score and type (1: coins in, otherwise coins out).
 */
public class CoinInfoBean {
    private String dates;
    private String name;
    private String score;
    private String type;

    public String getDates() {
        return dates;
    }

    public void setDates(String dates) {
        this.dates = dates;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getScore() {
        return score;
    }

    public void setScore(String score) {
        this.score = score;
    }

    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }
}
