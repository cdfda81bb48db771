/*
 * Holds one position as four String properties; functions has only a setter, so this class stores
 * it without any way to read it back.
 */
package com.elvidor.hfhp.beans;

/**
 * One position of a department; is_leader "1" marks the leading one.
 */
public class MessageItem {
    private String id;
    private String name;
    /**
     * Flag held as text, so compare it with "1" as a string.
     */
    private String is_leader;
    private String functions;

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getIs_leader() {
        return is_leader;
    }

    public void setIs_leader(String is_leader) {
        this.is_leader = is_leader;
    }

    public void setFunctions(String functions) {
        this.functions = functions;
    }
}
