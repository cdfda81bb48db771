package com.elvidor.hfhp.activity.work.work_data;

/**
 * Follow-up counts per month (apis/data-board/follow-custorm-count and the other month lists that
 * count one thing).
 */
public class TotalTrailEntity {

    /**
     * The report; its list holds one row per month.
     */
    public static class ResultBean {

        /**
         * One month.
         */
        public static class ListBean {
            private String month;
            private String totalCount;

            public String getMonth() {
                return month;
            }

            public void setMonth(String month) {
                this.month = month;
            }

            public String getTotalCount() {
                return totalCount;
            }

            public void setTotalCount(String totalCount) {
                this.totalCount = totalCount;
            }
        }
    }
}
