/*
 * A wrapper whose nested ResultBean holds one direct-sales customer: id, name, mobile and record
 * time, each a string that stays null until set.
 */
package com.elvidor.hfhp.activity.entity;

/**
 * 直销客户列表
 */
public class DirectCEntity {
    public static class ResultBean {
        private String id;
        private String name;
        private String mobile;
        /**
         * Kept as text; no date parsing or format check happens here.
         */
        private String record_time;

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
         * Stored as given, with no format check.
         */
        public String getMobile() {
            return mobile;
        }

        public void setMobile(String mobile) {
            this.mobile = mobile;
        }

        public String getRecord_time() {
            return record_time;
        }

        public void setRecord_time(String record_time) {
            this.record_time = record_time;
        }
    }
}
