/*
 * Holds one business opportunity of a customer in six private text fields, each with a setter and
 * getter that store and return the value unchanged.
 */
package com.elvidor.hfhp.beans;

/**
 * One business opportunity of a customer (apis/crm/customer/custorm-of-business).
 */
public class BusinessOpeationBean {
    /**
     * id and user_id are separate fields; both are strings, so compare them with equals.
     */
    private String id;
    private String user_id;
    private String name;
    /**
     * estimate_price and estimate_date are text, so sums, sorting or date checks need parsing
     * first; status_id below is likewise kept as given, with no check of its value.
     */
    private String estimate_price;
    private String estimate_date;
    private String status_id;

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getUser_id() {
        return user_id;
    }

    public void setUser_id(String user_id) {
        this.user_id = user_id;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getEstimate_price() {
        return estimate_price;
    }

    public void setEstimate_price(String estimate_price) {
        this.estimate_price = estimate_price;
    }

    public String getEstimate_date() {
        return estimate_date;
    }

    public void setEstimate_date(String estimate_date) {
        this.estimate_date = estimate_date;
    }

    public String getStatus_id() {
        return status_id;
    }

    public void setStatus_id(String status_id) {
        this.status_id = status_id;
    }
}
