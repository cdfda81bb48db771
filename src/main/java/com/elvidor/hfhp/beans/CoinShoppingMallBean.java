package com.elvidor.hfhp.beans;

/**
 * One goods of the coin shop (apis/shop/shop-goods/goods-list, "result" array): its id, name,
 * price in coins (score) and big picture (a file under uploads/goods/).
 */
public class CoinShoppingMallBean {
    private String id;
    private String goods_name;
    private String score;
    private String goods_big_pic;

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getGoods_name() {
        return goods_name;
    }

    public void setGoods_name(String goods_name) {
        this.goods_name = goods_name;
    }

    public String getScore() {
        return score;
    }

    public void setScore(String score) {
        this.score = score;
    }

    public String getGoods_big_pic() {
        return goods_big_pic;
    }

    public void setGoods_big_pic(String goods_big_pic) {
        this.goods_big_pic = goods_big_pic;
    }
}
