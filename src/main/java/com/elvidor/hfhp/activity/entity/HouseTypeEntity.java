/*
 * A wrapper whose nested ResultBean is one unit type of a building, with id, name, type, area,
 * money, count and image, all held as strings.
 */
package com.elvidor.hfhp.activity.entity;

/**
 * 楼盘户型列表
 */
public class HouseTypeEntity {
    public static class ResultBean {
        /**
         * The id is a string, so compare it with equals.
         */
        private String id;
        private String huxing_name;
        private String huxing_type;
        /**
         * Area, money and count are text, not numbers, so any arithmetic or sorting needs them
         * parsed first; in text order "100" comes before "90".
         */
        private String huxing_area;
        private String huxing_money;
        private String huxing_count;
        /**
         * An image reference as given; nothing here loads it.
         */
        private String huxing_img;

        public String getId() {
            return id;
        }

        public void setId(String id) {
            this.id = id;
        }

        public String getHuxing_name() {
            return huxing_name;
        }

        public void setHuxing_name(String huxing_name) {
            this.huxing_name = huxing_name;
        }

        public String getHuxing_type() {
            return huxing_type;
        }

        public void setHuxing_type(String huxing_type) {
            this.huxing_type = huxing_type;
        }

        public String getHuxing_area() {
            return huxing_area;
        }

        public void setHuxing_area(String huxing_area) {
            this.huxing_area = huxing_area;
        }

        public String getHuxing_money() {
            return huxing_money;
        }

        public void setHuxing_money(String huxing_money) {
            this.huxing_money = huxing_money;
        }

        public String getHuxing_count() {
            return huxing_count;
        }

        public void setHuxing_count(String huxing_count) {
            this.huxing_count = huxing_count;
        }

        public String getHuxing_img() {
            return huxing_img;
        }

        public void setHuxing_img(String huxing_img) {
            this.huxing_img = huxing_img;
        }
    }
}
