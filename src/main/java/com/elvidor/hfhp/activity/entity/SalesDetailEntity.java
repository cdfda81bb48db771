/*
 * A wrapper whose nested ResultBean is one deal by a person: time, building name, amount text and
 * count, all strings.
 */
package com.elvidor.hfhp.activity.entity;

/**
 * 个人成交明细
 */
public class SalesDetailEntity {
    public static class ResultBean {
        /**
         * The time is not parsed; it passes through as sent.
         */
        private String time;
        private String build_name;
        /**
         * Same name as the field in RanklistEntity's personal ranking, and likewise kept as text.
         */
        private String sum_money_name;
        /**
         * The count is text, so "10" sorts before "9" unless it is parsed.
         */
        private String count;

        public String getTime() {
            return time;
        }

        public void setTime(String time) {
            this.time = time;
        }

        public String getBuild_name() {
            return build_name;
        }

        public void setBuild_name(String build_name) {
            this.build_name = build_name;
        }

        public String getSum_money_name() {
            return sum_money_name;
        }

        public void setSum_money_name(String sum_money_name) {
            this.sum_money_name = sum_money_name;
        }

        public String getCount() {
            return count;
        }

        public void setCount(String count) {
            this.count = count;
        }
    }
}
