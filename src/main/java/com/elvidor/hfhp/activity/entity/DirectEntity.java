/*
 * A wrapper whose nested ResultBean holds one direct-sales building: id, name, address and record
 * time, all as strings.
 */
package com.elvidor.hfhp.activity.entity;

/**
 * 直销楼盘列表
 */
public class DirectEntity {
    public static class ResultBean {
        private String id;
        private String house_name;
        private String house_address;
        /**
         * Named recored_time, not record_time as in DirectCEntity; the accessors carry the same
         * spelling, getRecored_time and setRecored_time.
         */
        private String recored_time;

        public String getId() {
            return id;
        }

        public void setId(String id) {
            this.id = id;
        }

        public String getHouse_name() {
            return house_name;
        }

        public void setHouse_name(String house_name) {
            this.house_name = house_name;
        }

        /**
         * The address is free text, stored as given.
         */
        public String getHouse_address() {
            return house_address;
        }

        public void setHouse_address(String house_address) {
            this.house_address = house_address;
        }

        public String getRecored_time() {
            return recored_time;
        }

        public void setRecored_time(String recored_time) {
            this.recored_time = recored_time;
        }
    }
}
