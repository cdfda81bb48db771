package com.elvidor.hfhp.beans;

/**
 * One option of the urgency picker: its index and the text the picker shows.
 */
public class CardBean {
    private int id;
    private String name;

    public CardBean(int id, String name) {
        this.id = id;
        this.name = name;
    }

    public String getPickerViewText() {
        return name;
    }
}
