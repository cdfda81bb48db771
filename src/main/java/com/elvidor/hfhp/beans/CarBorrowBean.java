package com.elvidor.hfhp.beans;

/**
 * A car application; its approval trace is a list of UsersBean.
 */
public class CarBorrowBean {
    /**
     * One step of the approval trace: who (avatar, title), when, the remark and the bill pictures joined by "#".
     */
    public static class UsersBean {
        private String head_pic;
        private String title;
        private String time;
        private String message;
        private String bill_img;

        public String getHead_pic() {
            return head_pic;
        }

        public void setHead_pic(String head_pic) {
            this.head_pic = head_pic;
        }

        public String getTitle() {
            return title;
        }

        public void setTitle(String title) {
            this.title = title;
        }

        public String getTime() {
            return time;
        }

        public void setTime(String time) {
            this.time = time;
        }

        public String getMessage() {
            return message;
        }

        public void setMessage(String message) {
            this.message = message;
        }

        public String getBill_img() {
            return bill_img;
        }

        public void setBill_img(String bill_img) {
            this.bill_img = bill_img;
        }
    }
}
