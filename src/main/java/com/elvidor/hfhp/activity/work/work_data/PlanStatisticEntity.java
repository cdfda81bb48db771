/*
 * Stores each month as four strings with plain getters and setters. Nothing here ties the amounts
 * together, so no check holds that the finished and outstanding amounts add up to the expected
 * one.
 */
package com.elvidor.hfhp.activity.work.work_data;

/**
 * Expected, finished and outstanding amounts per month.
 */
public class PlanStatisticEntity {

    /**
     * The report; its list holds one row per month.
     */
    public static class ResultBean {

        /**
         * One month.
         */
        public static class ListBean {
            private String month;
            /**
             * All three amounts are text, so a caller that sums or charts them must parse each one
             * and decide what null or non-numeric input means.
             */
            private String yu_money;
            private String finsh_money;
            private String no_money;

            public String getMonth() {
                return month;
            }

            public void setMonth(String month) {
                this.month = month;
            }

            public String getYu_money() {
                return yu_money;
            }

            public void setYu_money(String yu_money) {
                this.yu_money = yu_money;
            }

            public String getFinsh_money() {
                return finsh_money;
            }

            public void setFinsh_money(String finsh_money) {
                this.finsh_money = finsh_money;
            }

            public String getNo_money() {
                return no_money;
            }

            public void setNo_money(String no_money) {
                this.no_money = no_money;
            }
        }
    }
}
