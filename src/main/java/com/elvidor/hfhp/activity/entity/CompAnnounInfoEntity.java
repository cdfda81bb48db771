/*
 * Holds a single name string, null until setName is called.
 */
package com.elvidor.hfhp.activity.entity;

/**
 * 公告的一个阅读人
 */
public class CompAnnounInfoEntity {
    private String name;

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }
}
