package com.elvidor.hfhp.beans;

import java.io.Serializable;

/**
 * One gift of the gift list (apis/shop/gift/gift-list); flag "1" marks it picked in the grid and
 * count is how many of it the user is sending. The gifts sent go to the success screen in an
 * intent, so it is Serializable.
 */
public class SendGiftsBean implements Serializable {
    public int count;
    private String id;
    private String gift_name;
    private String gift_pic;
    private String gift_score;
    private String flag;
    private String obj_status;

    public int getCount() {
        return count;
    }

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getGift_name() {
        return gift_name;
    }

    public void setGift_name(String gift_name) {
        this.gift_name = gift_name;
    }

    public String getGift_pic() {
        return gift_pic;
    }

    public void setGift_pic(String gift_pic) {
        this.gift_pic = gift_pic;
    }

    public String getGift_score() {
        return gift_score;
    }

    public void setGift_score(String gift_score) {
        this.gift_score = gift_score;
    }

    public String getFlag() {
        return flag;
    }

    public void setFlag(String flag) {
        this.flag = flag;
    }

    public void setObj_status(String obj_status) {
        this.obj_status = obj_status;
    }
}
