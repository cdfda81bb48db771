/*
 * Holds one reimbursement as five public String fields with getters only; there are no setters, so
 * values are written directly to the fields.
 */
package com.elvidor.hfhp.beans;

/**
 * One reimbursement application (财务报销).
 */
public class MoneyReimburBean {
    public String apply_time;
    public String cash_id;
    /**
     * Money as text, not as a number.
     */
    public String cash_money;
    public String status;
    public String type_name;

    public String getApply_time() {
        return apply_time;
    }

    public String getCash_id() {
        return cash_id;
    }

    public String getCash_money() {
        return cash_money;
    }

    public String getStatus() {
        return status;
    }

    public String getType_name() {
        return type_name;
    }
}
