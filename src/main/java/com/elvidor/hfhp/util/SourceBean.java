package com.elvidor.hfhp.util;

/**
 * One customer source of the source picker: its id and name.
 */
public class SourceBean {
    private String sourceId;
    private String sourceName;

    public String getSourceId() {
        return sourceId;
    }

    public void setSourceId(String sourceId) {
        this.sourceId = sourceId;
    }

    public String getSourceName() {
        return sourceName;
    }

    public void setSourceName(String sourceName) {
        this.sourceName = sourceName;
    }
}
