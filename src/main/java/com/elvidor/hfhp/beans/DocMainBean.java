/*
 * Holds one document row as six String properties, stored and returned unchanged by paired getters
 * and setters.
 */
package com.elvidor.hfhp.beans;

/**
 * One document of the document lists; year_date is the month the list is grouped by.
 */
public class DocMainBean {
    private String id;
    private String title;
    private String categoryname;
    /**
     * Creation time kept as text; this class neither parses nor formats it.
     */
    private String created_at;
    private String head_pic;
    /**
     * Grouping key as text; since nothing here parses it, two rows share a month group only when
     * their strings are exactly equal.
     */
    private String year_date;

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getCategoryname() {
        return categoryname;
    }

    public void setCategoryname(String categoryname) {
        this.categoryname = categoryname;
    }

    public String getCreated_at() {
        return created_at;
    }

    public void setCreated_at(String created_at) {
        this.created_at = created_at;
    }

    public String getHead_pic() {
        return head_pic;
    }

    public void setHead_pic(String head_pic) {
        this.head_pic = head_pic;
    }

    public String getYear_date() {
        return year_date;
    }

    public void setYear_date(String year_date) {
        this.year_date = year_date;
    }
}
