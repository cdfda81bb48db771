/*
 * Holds one department node as four Strings. The tree is formed by callers matching each parent_id
 * to another node's id, because no node keeps links to its children.
 */
package com.elvidor.hfhp.beans;

/**
 * One department of apis/department/department-list, a node of the organisation tree.
 */
public class TreeBeans {
    private String id;
    private String parent_id;
    private String name;
    /**
     * havechild is text, not a boolean; callers compare its value themselves.
     */
    private String havechild;

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getParent_id() {
        return parent_id;
    }

    public void setParent_id(String parent_id) {
        this.parent_id = parent_id;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getHavechild() {
        return havechild;
    }

    public void setHavechild(String havechild) {
        this.havechild = havechild;
    }
}
