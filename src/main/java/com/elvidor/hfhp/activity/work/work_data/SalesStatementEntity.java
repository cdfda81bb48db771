/*
 * Stores each month as four strings with plain getters and setters. No value is computed or
 * checked here.
 */
package com.elvidor.hfhp.activity.work.work_data;

/**
 * Sales target and finished amount per month, with the share reached.
 */
public class SalesStatementEntity {

    /**
     * The report; its list holds one row per month.
     */
    public static class ResultBean {

        /**
         * One month.
         */
        public static class ListBean {
            private String month;
            private String target_money;
            private String finsh_money;
            /**
             * percent is stored as received, not derived from target_money and finsh_money, so the
             * two can disagree. For example, a target of "200" and finished "50" do not force "25"
             * here.
             */
            private String percent;

            public String getMonth() {
                return month;
            }

            public void setMonth(String month) {
                this.month = month;
            }

            public String getTarget_money() {
                return target_money;
            }

            public void setTarget_money(String target_money) {
                this.target_money = target_money;
            }

            public String getFinsh_money() {
                return finsh_money;
            }

            public void setFinsh_money(String finsh_money) {
                this.finsh_money = finsh_money;
            }

            public String getPercent() {
                return percent;
            }

            public void setPercent(String percent) {
                this.percent = percent;
            }
        }
    }
}
