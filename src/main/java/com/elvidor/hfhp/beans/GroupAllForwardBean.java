/*
 * Holds the forwarder's name and avatar as two String properties, stored and returned unchanged.
 */
package com.elvidor.hfhp.beans;

/**
 * One forward of a talk: who forwarded it.
 */
public class GroupAllForwardBean {
    private String name;
    /**
     * Avatar reference as text; null when never set.
     */
    private String head_pic;

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getHead_pic() {
        return head_pic;
    }

    public void setHead_pic(String head_pic) {
        this.head_pic = head_pic;
    }
}
