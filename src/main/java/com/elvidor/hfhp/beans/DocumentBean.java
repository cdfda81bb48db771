/*
 * Holds one search result as six String properties, each returned exactly as its setter stored it.
 */
package com.elvidor.hfhp.beans;

/**
 * One document of the document search list.
 */
public class DocumentBean {
    private String title;
    /**
     * Category name text, held apart from any category id, which this bean does not carry.
     */
    private String cate_name;
    private String name;
    /**
     * Creation time as text, not parsed here.
     */
    private String created_at;
    private String head_pic;
    /**
     * Path of the document file as text; joining it to a host or opening it is left to callers.
     */
    private String doc_path;

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getCate_name() {
        return cate_name;
    }

    public void setCate_name(String cate_name) {
        this.cate_name = cate_name;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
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

    public String getDoc_path() {
        return doc_path;
    }

    public void setDoc_path(String doc_path) {
        this.doc_path = doc_path;
    }
}
