/*
 * A wrapper whose nested ResultBean holds one province as a code and a name, both strings that are
 * null until set.
 */
package com.elvidor.hfhp.activity.entity;

/**
 * 省份列表
 */
public class ProviceEntity {
    public static class ResultBean {
        /**
         * The code is text, so any leading zeros it arrives with are kept.
         */
        private String province_code;
        private String province_name;

        public String getProvince_code() {
            return province_code;
        }

        public void setProvince_code(String province_code) {
            this.province_code = province_code;
        }

        public String getProvince_name() {
            return province_name;
        }

        public void setProvince_name(String province_name) {
            this.province_name = province_name;
        }
    }
}
