/*
 * Data model for the lead-change report: ResultBean contains ListBean, and each ListBean is one
 * month with its month label, new lead count and changed lead count. All three values are Strings
 * with getter and setter pairs, so the adapter can put them straight into TextViews.
 */
package com.elvidor.hfhp.activity.work.work_data;

/**
 * New and converted clues per month (apis/data-board/lead-change).
 */
public class CluesIntoEntity {

    /**
     * The report; its list holds one row per month.
     */
    public static class ResultBean {

        /**
         * One month.
         */
        public static class ListBean {
            /**
             * Kept as text, as the server sends it; no date parsing is done.
             */
            private String month;
            private String newLeadCount;
            private String changeLeadCount;

            public String getMonth() {
                return month;
            }

            public void setMonth(String month) {
                this.month = month;
            }

            public String getNewLeadCount() {
                return newLeadCount;
            }

            public void setNewLeadCount(String newLeadCount) {
                this.newLeadCount = newLeadCount;
            }

            public String getChangeLeadCount() {
                return changeLeadCount;
            }

            public void setChangeLeadCount(String changeLeadCount) {
                this.changeLeadCount = changeLeadCount;
            }
        }
    }
}
