/*
 * Holds one gift entry, built through a single constructor that sets id, score, name and a random
 * rating.
 */
package com.elvidor.hfhp.beans;

import java.util.ArrayList;
import java.util.Random;

public class GiftPoolBeans {

    private int id;
    private String gift_score;
    private String gift_name;

    public int count;

    private String flag;

    public int rating;

    private  String gift_pic;
    private  String obj_status;

    public GiftPoolBeans(int id, String gift_score, String gift_name) {
        this.id = id;
        this.gift_score = gift_score;
        this.gift_name = gift_name;
        // nextInt(5) yields 0 to 4, so adding 1 gives a rating from 1 to 5.
        this.rating = new Random().nextInt(5) + 1;  //随便设置一下评分
    }


    private static ArrayList<GiftPoolBeans> goodsList;


}
