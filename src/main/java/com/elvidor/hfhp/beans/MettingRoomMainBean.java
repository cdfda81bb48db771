/*
 * Holds one room as five String properties, each returned unchanged by its getter.
 */
package com.elvidor.hfhp.beans;

/**
 * One meeting room of the room list; status "1" is occupied.
 */
public class MettingRoomMainBean {
    private String id;
    private String room_name;
    /**
     * Address as free text, separate from room_name.
     */
    private String room_address;
    /**
     * Image reference as text; loading it is left to callers.
     */
    private String room_image;
    /**
     * Text compared with "1" as a string; any other value, null included, does not count as
     * occupied by that test.
     */
    private String status;

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getRoom_name() {
        return room_name;
    }

    public void setRoom_name(String room_name) {
        this.room_name = room_name;
    }

    public String getRoom_address() {
        return room_address;
    }

    public void setRoom_address(String room_address) {
        this.room_address = room_address;
    }

    public String getRoom_image() {
        return room_image;
    }

    public void setRoom_image(String room_image) {
        this.room_image = room_image;
    }

    public String getStatus() {
        return status;
    }

    public void setStatus(String status) {
        this.status = status;
    }
}
