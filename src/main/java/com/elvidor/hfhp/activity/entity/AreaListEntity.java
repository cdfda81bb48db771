/*
 * An outer type with no fields of its own; its nested ResultBean carries one zone's code and name.
 */
package com.elvidor.hfhp.activity.entity;

/**
 * 城市下的片区列表
 */
public class AreaListEntity {
    /**
     * Static nested, so it can be created without an outer instance.
     */
    public static class ResultBean {
        private String zone_code;
        private String zone_name;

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
}
