/*
 * Holds one zone as two strings, a code and a name; a new instance has both null until their
 * setters run.
 */
package com.elvidor.hfhp.activity.entity;

/**
 * 片区（城市下的区域），筛选栏的区域列表
 */
public class AreaEntity {
    private String zone_code;//片区代码
    private String zone_name;//片区名字

    public String getZone_code() {
        return zone_code;
    }

    public void setZone_code(String zone_code) {
        this.zone_code = zone_code;
    }

    public String getZone_name() {
        return zone_name;
    }

    public void setZone_name(String zone_name) {
        this.zone_name = zone_name;
    }
}
