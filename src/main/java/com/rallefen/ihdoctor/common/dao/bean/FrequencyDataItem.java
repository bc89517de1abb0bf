/*
 * Plain mutable holder for the id, name and frequency strings, each with a getter and a setter.
 * Nothing is validated, so any of them may be null or empty.
 */
package com.rallefen.ihdoctor.common.dao.bean;

public class FrequencyDataItem {
    private String id;
    private String name;
    private String frequency;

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

    public String getFrequency() {
        return frequency;
    }

    public void setFrequency(String frequency) {
        this.frequency = frequency;
    }
}
