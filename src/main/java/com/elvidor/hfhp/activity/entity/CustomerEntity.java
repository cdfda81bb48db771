/*
 * A wrapper whose nested ResultBean holds one customer of a building as four strings.
 */
package com.elvidor.hfhp.activity.entity;

/**
 * 楼盘下的客户列表
 */
public class CustomerEntity {
    /**
     * CustomerAdapter shows kehu_name, kehu_mobile, tip and time in a row's name, phone, state and
     * time views, and passes the name and phone on when the row is tapped.
     */
    public static class ResultBean {
        private String kehu_name;
        private String kehu_mobile;
        private String time;
        private String tip;

        public String getKehu_name() {
            return kehu_name;
        }

        public void setKehu_name(String kehu_name) {
            this.kehu_name = kehu_name;
        }

        public String getKehu_mobile() {
            return kehu_mobile;
        }

        public void setKehu_mobile(String kehu_mobile) {
            this.kehu_mobile = kehu_mobile;
        }

        public String getTime() {
            return time;
        }

        public void setTime(String time) {
            this.time = time;
        }

        public String getTip() {
            return tip;
        }

        public void setTip(String tip) {
            this.tip = tip;
        }
    }
}
