package com.elvidor.hfhp.beans;

/**
 * The answer listing the cars one may apply for; each is a ResultBean.
 */
public class ApplyCarInfoBean {
    /**
     * A car one may apply for: id and model.
     */
    public static class ResultBean {
        private String id;
        private String xinghao;

        public String getId() {
            return id;
        }

        public void setId(String id) {
            this.id = id;
        }

        public String getXinghao() {
            return xinghao;
        }

        public void setXinghao(String xinghao) {
            this.xinghao = xinghao;
        }
    }
}
