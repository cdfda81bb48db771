package com.elvidor.hfhp.activity.work.work_data;

/**
 * Contract amounts per month (apis/data-board/contract-table).
 */
public class ContractReportEntity {

    /**
     * The report; its list holds one row per month.
     */
    public static class ResultBean {

        /**
         * One month.
         */
        public static class ListBean {
            private String month;
            private String finsh_money;

            public String getMonth() {
                return month;
            }

            public void setMonth(String month) {
                this.month = month;
            }

            public String getFinsh_money() {
                return finsh_money;
            }

            public void setFinsh_money(String finsh_money) {
                this.finsh_money = finsh_money;
            }
        }
    }
}
