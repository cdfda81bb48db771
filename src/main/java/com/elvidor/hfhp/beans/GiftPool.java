package com.elvidor.hfhp.beans;

/**
 * One gift picked to send: its id and how many (the entries of the gift_json that
 * apis/shop/gift/send-gift01 takes).
 */
public class GiftPool {
    private String gift_id;
    private int count;

    public String getGift_id() {
        return gift_id;
    }

    public void setGift_id(String gift_id) {
        this.gift_id = gift_id;
    }

    public int getCount() {
        return count;
    }

    public void setCount(int count) {
        this.count = count;
    }
}
