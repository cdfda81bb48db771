/*
 * One follow-up record held as nine strings. Each kind of follow-up fills only the fields it uses,
 * and any field never set stays null, so each reader must check the fields of its own kind.
 */
package com.elvidor.hfhp.activity.entity;

/**
 * 跟进记录（二手、直销、拓展各用其中的字段）
 */
public class FollowDetailsEntity {
    public static class ResultBean {
        private String name;
        /**
         * A head picture reference, stored as given; no image is loaded here.
         */
        private String head_pic;
        private String qingkuang;
        /**
         * The times here and below are strings, not parsed dates.
         */
        private String shijian;
        private String zhuizong_jieguo;
        private String zhuizong_time;
        private String follow_result;
        private String follow_time;
        private String kuozhan_img;//图片路径，以#分隔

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

        public String getQingkuang() {
            return qingkuang;
        }

        public void setQingkuang(String qingkuang) {
            this.qingkuang = qingkuang;
        }

        public String getShijian() {
            return shijian;
        }

        public void setShijian(String shijian) {
            this.shijian = shijian;
        }

        public String getZhuizong_jieguo() {
            return zhuizong_jieguo;
        }

        public void setZhuizong_jieguo(String zhuizong_jieguo) {
            this.zhuizong_jieguo = zhuizong_jieguo;
        }

        public String getZhuizong_time() {
            return zhuizong_time;
        }

        public void setZhuizong_time(String zhuizong_time) {
            this.zhuizong_time = zhuizong_time;
        }

        public String getFollow_result() {
            return follow_result;
        }

        public void setFollow_result(String follow_result) {
            this.follow_result = follow_result;
        }

        public String getFollow_time() {
            return follow_time;
        }

        public void setFollow_time(String follow_time) {
            this.follow_time = follow_time;
        }

        /**
         * Returns the raw joined text; splitting it on '#' is up to the caller, so "a.jpg#b.jpg"
         * gives two paths.
         */
        public String getKuozhan_img() {
            return kuozhan_img;
        }

        /**
         * Stores the joined text as it is; nothing checks the separator.
         */
        public void setKuozhan_img(String kuozhan_img) {
            this.kuozhan_img = kuozhan_img;
        }
    }
}
