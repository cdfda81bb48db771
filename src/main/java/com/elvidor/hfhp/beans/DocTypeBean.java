/*
 * Holds one category's id, name and company id; company_id can be set but has no getter here.
 */
package com.elvidor.hfhp.beans;

/**
 * One document category.
 */
public class DocTypeBean {
    private String id;
    private String name;
    private String company_id;

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    /**
     * Write-only here: the value is stored but this class never returns it.
     */
    public void setCompany_id(String company_id) {
        this.company_id = company_id;
    }
}
