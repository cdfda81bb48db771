/*
 * A wrapper whose nested ResultBean is one expansion record: id, developer, development and start
 * time, all strings.
 */
package com.elvidor.hfhp.activity.entity;

/**
 * 拓展管理列表
 */
public class DevelopEntity {
    public static class ResultBean {
        /**
         * The id is a string, so compare it with equals.
         */
        private String id;
        private String kaifashang;//开发商
        private String kaifaloupan;//开发楼盘
        /**
         * The start time is kept as text, not parsed into a date, so whatever format the sender
         * uses passes through unchanged.
         */
        private String kaishi_time;

        public String getId() {
            return id;
        }

        public void setId(String id) {
            this.id = id;
        }

        public String getKaifashang() {
            return kaifashang;
        }

        public void setKaifashang(String kaifashang) {
            this.kaifashang = kaifashang;
        }

        public String getKaifaloupan() {
            return kaifaloupan;
        }

        public void setKaifaloupan(String kaifaloupan) {
            this.kaifaloupan = kaifaloupan;
        }

        public String getKaishi_time() {
            return kaishi_time;
        }

        public void setKaishi_time(String kaishi_time) {
            this.kaishi_time = kaishi_time;
        }
    }
}
