package com.elvidor.hfhp.beans;

/**
 * One ordered product of a contract: the product's name and how many were ordered.
 */
public class OrderProductBean {
    private String id;
    private String order_number;
    private String product_name;

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getOrder_number() {
        return order_number;
    }

    public void setOrder_number(String order_number) {
        this.order_number = order_number;
    }

    public String getProduct_name() {
        return product_name;
    }

    public void setProduct_name(String product_name) {
        this.product_name = product_name;
    }
}
