/*
 * Holds one contact as id, username and custorm_id; custorm_id has only a setter, so it can be
 * filled but not read back through this class.
 */
package com.elvidor.hfhp.beans;

/**
 * One contact person of a customer.
 */
public class ContractcontacBean {
    private String id;
    private String username;
    private String custorm_id;

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getUsername() {
        return username;
    }

    public void setUsername(String username) {
        this.username = username;
    }

    public void setCustorm_id(String custorm_id) {
        this.custorm_id = custorm_id;
    }
}
