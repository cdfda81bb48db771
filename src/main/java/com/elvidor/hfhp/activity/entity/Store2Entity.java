/*
 * Carries list rows as plain data. Each ResultBean holds four string fields reached only through
 * getters and setters, with nothing parsed or checked, so a field the source leaves out stays
 * null.
 */
package com.elvidor.hfhp.activity.entity;

/**
 * 门店客户列表
 */
public class Store2Entity {
    public static class ResultBean {
        private String id;
        private String kehu_name;
        private String lianxi_type;
        /**
         * Kept as text, so whatever time format arrives is passed on unchanged.
         */
        private String shoulu_time;

        public String getId() {
            return id;
        }

        public void setId(String id) {
            this.id = id;
        }

        public String getKehu_name() {
            return kehu_name;
        }

        public void setKehu_name(String kehu_name) {
            this.kehu_name = kehu_name;
        }

        public String getLianxi_type() {
            return lianxi_type;
        }

        public void setLianxi_type(String lianxi_type) {
            this.lianxi_type = lianxi_type;
        }

        public String getShoulu_time() {
            return shoulu_time;
        }

        public void setShoulu_time(String shoulu_time) {
            this.shoulu_time = shoulu_time;
        }
    }
}
