// Stand-in for the TR card engine's result holder (fields, whole text, error).
package com.idcard;

import java.io.Serializable;
import java.util.HashMap;

public class CardInfo implements Serializable {

    private final HashMap<TFieldID, String> fields = new HashMap<TFieldID, String>();
    private String allinfo = "";
    private String error;
    private int imageProperty;

    public void setFieldString(TFieldID id, String value) {
        fields.put(id, value);
    }

    public String getAllinfo() {
        return allinfo;
    }

    public void setAllinfo(String allinfo) {
        this.allinfo = allinfo;
    }

    public String GetError() {
        return error;
    }

    public void SetError(String error) {
        this.error = error;
    }

    public void SetImageProperty(int imageProperty) {
        this.imageProperty = imageProperty;
    }

    public void setNull() {
        fields.clear();
        allinfo = "";
        error = null;
        imageProperty = 0;
    }
}
