package com.elvidor.hfhp.beans;

/**
 * One car model (xinghao) of a car brand.
 */
public class CarTrademarkBean {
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
