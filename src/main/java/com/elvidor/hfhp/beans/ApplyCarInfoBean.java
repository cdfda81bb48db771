package com.elvidor.hfhp.beans;

/**
 * The cars a car application can pick from.
 */
public class ApplyCarInfoBean {

    /** One car: its id and model. */
    public static class ResultBean {
        public String id;
        public String xinghao;

        public String getId() {
            return id;
        }

        public String getXinghao() {
            return xinghao;
        }
    }
}
