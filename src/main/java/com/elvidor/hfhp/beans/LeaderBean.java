/*
 * Holds a single is_leader value as text, whereas ContactEntity stores is_leader as an int.
 */
package com.elvidor.hfhp.beans;

public class LeaderBean {

    /**
     * is_leader : 1
     */

    private String is_leader;

    public String getIs_leader() {
        return is_leader;
    }

    public void setIs_leader(String is_leader) {
        this.is_leader = is_leader;
    }
}
