/*
 * One flat class serves three different server shapes, so each row has only the fields its
 * response sends, and the rest stay null. Every value, prices and counts included, is kept as a
 * string behind a plain getter and setter. No method relates one field to another.
 */
package com.elvidor.hfhp.beans;

/**
 * One goods line of the coin shop: a row of the cart (apis/shop/shop-goods/cart-list: id, goods id,
 * name, big picture, price in coins (score) and amount), of an order's goods (order-list "goods":
 * goods_num, order_id) or of an order's detail (order-detail: goods_score, goods_num, and the order's
 * created_at, total, order_code and delivery address: username, mobile, address, comment).
 */
public class ShoppingCarBean {
    /**
     * id is the row's own id, distinct from goods_id, which names the goods. In an order's goods,
     * order_id names the order instead.
     */
    private String id;
    private String goods_id;
    private String goods_name;
    private String goods_big_pic;
    /**
     * score is the cart's price and goods_score the order detail's. They are separate fields, so
     * reading one on the other's response yields null.
     */
    private String score;
    /**
     * amount belongs to cart rows and goods_num to order rows. Nothing here multiplies either by a
     * price, so a line total must be computed by the caller after parsing.
     */
    private String amount;
    private String goods_num;
    private String goods_score;
    private String order_id;
    private String created_at;
    /**
     * total is stored as sent and is never summed from the goods lines here.
     */
    private String total;
    private String order_code;
    private String username;
    private String mobile;
    private String address;
    private String comment;

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getGoods_id() {
        return goods_id;
    }

    public void setGoods_id(String goods_id) {
        this.goods_id = goods_id;
    }

    public String getGoods_name() {
        return goods_name;
    }

    public void setGoods_name(String goods_name) {
        this.goods_name = goods_name;
    }

    public String getGoods_big_pic() {
        return goods_big_pic;
    }

    public void setGoods_big_pic(String goods_big_pic) {
        this.goods_big_pic = goods_big_pic;
    }

    public String getScore() {
        return score;
    }

    public void setScore(String score) {
        this.score = score;
    }

    public String getAmount() {
        return amount;
    }

    public void setAmount(String amount) {
        this.amount = amount;
    }

    public String getGoods_num() {
        return goods_num;
    }

    public void setGoods_num(String goods_num) {
        this.goods_num = goods_num;
    }

    public String getGoods_score() {
        return goods_score;
    }

    public void setGoods_score(String goods_score) {
        this.goods_score = goods_score;
    }

    public String getOrder_id() {
        return order_id;
    }

    public void setOrder_id(String order_id) {
        this.order_id = order_id;
    }

    public String getCreated_at() {
        return created_at;
    }

    public void setCreated_at(String created_at) {
        this.created_at = created_at;
    }

    public String getTotal() {
        return total;
    }

    public void setTotal(String total) {
        this.total = total;
    }

    public String getOrder_code() {
        return order_code;
    }

    public void setOrder_code(String order_code) {
        this.order_code = order_code;
    }

    public String getUsername() {
        return username;
    }

    public void setUsername(String username) {
        this.username = username;
    }

    public String getMobile() {
        return mobile;
    }

    public void setMobile(String mobile) {
        this.mobile = mobile;
    }

    public String getAddress() {
        return address;
    }

    public void setAddress(String address) {
        this.address = address;
    }

    public String getComment() {
        return comment;
    }

    public void setComment(String comment) {
        this.comment = comment;
    }
}
