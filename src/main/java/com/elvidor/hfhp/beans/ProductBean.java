/*
 * Stores one product's id, name, picture, market price and stock as strings, read and written
 * through paired getters and setters with no checks or conversion.
 */
package com.elvidor.hfhp.beans;

/**
 * One product of the company's product list: name, picture, market price and stock.
 */
public class ProductBean {
    private String id;
    private String product_name;
    private String product_pic;
    /**
     * Price and stock stay text, so any arithmetic needs parsing first; null or non-numeric values
     * pass through unchanged.
     */
    private String market_price;
    private String store;

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getProduct_name() {
        return product_name;
    }

    public void setProduct_name(String product_name) {
        this.product_name = product_name;
    }

    public String getProduct_pic() {
        return product_pic;
    }

    public void setProduct_pic(String product_pic) {
        this.product_pic = product_pic;
    }

    public String getMarket_price() {
        return market_price;
    }

    public void setMarket_price(String market_price) {
        this.market_price = market_price;
    }

    public String getStore() {
        return store;
    }

    public void setStore(String store) {
        this.store = store;
    }
}
