/*
 * Holds one invoice application as six public text fields, with getters and no setters; each
 * getter returns the stored value as is.
 */
package com.elvidor.hfhp.beans;

/**
 * One invoice application (开票申请).
 */
public class BillingApplyBean {
    public String apply_time;
    public String bill_header;
    public String bill_id;
    /**
     * bill_money is a String, so amounts must be parsed before any arithmetic.
     */
    public String bill_money;
    public String bill_type;
    public String status;

    public String getApply_time() {
        return apply_time;
    }

    public String getBill_header() {
        return bill_header;
    }

    public String getBill_id() {
        return bill_id;
    }

    public String getBill_money() {
        return bill_money;
    }

    public String getBill_type() {
        return bill_type;
    }

    public String getStatus() {
        return status;
    }
}
