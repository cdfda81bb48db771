package com.elvidor.hfhp.beans;

/**
 * One order of the user (apis/shop/shop-goods/order-list, "result" array): its id, order code,
 * time (created_at, "yyyy-MM-dd HH:mm:ss") and its goods, a JSON array of ShoppingCarBean rows.
 */
public class OrderListBean {
    private String id;
    private String order_code;
    private String created_at;
    private String goods;

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getOrder_code() {
        return order_code;
    }

    public void setOrder_code(String order_code) {
        this.order_code = order_code;
    }

    public String getCreated_at() {
        return created_at;
    }

    public void setCreated_at(String created_at) {
        this.created_at = created_at;
    }

    public String getGoods() {
        return goods;
    }

    public void setGoods(String goods) {
        this.goods = goods;
    }
}
