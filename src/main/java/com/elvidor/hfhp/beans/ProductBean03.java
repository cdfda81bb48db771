/*
 * Stores one product line of id, name, number and market price as strings behind plain getters and
 * setters, with no validation.
 */
package com.elvidor.hfhp.beans;

/**
 * One product of apis/crm/product/product-list01.
 */
public class ProductBean03 {
    private String id;
    private String product_name;
    /**
     * number is held as text like every other field, so callers must parse it before counting with
     * it, and an unset value stays null.
     */
    private String number;
    private String market_price;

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

    public String getNumber() {
        return number;
    }

    public void setNumber(String number) {
        this.number = number;
    }

    public String getMarket_price() {
        return market_price;
    }

    public void setMarket_price(String market_price) {
        this.market_price = market_price;
    }
}
