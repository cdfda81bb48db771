package com.elvidor.hfhp.beans;

/**
 * A car application with its approval steps.
 */
public class CarBorrowBean {

    /** One approval step: who acted, when, the message and the attached pictures ("#"-joined). */
    public static class UsersBean {
        public String head_pic;
        public String title;
        public String time;
        public String message;
        public String bill_img;

        public String getHead_pic() {
            return head_pic;
        }

        public String getTitle() {
            return title;
        }

        public String getTime() {
            return time;
        }

        public String getMessage() {
            return message;
        }

        public String getBill_img() {
            return bill_img;
        }
    }
}
