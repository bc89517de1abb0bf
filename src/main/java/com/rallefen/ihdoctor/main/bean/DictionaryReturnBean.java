/*
 * Response type extending ReturnBase whose data is a list of string-to-string maps, one map per
 * entry; this type fixes no keys.
 */
package com.rallefen.ihdoctor.main.bean;

import com.rallefen.ihdoctor.common.bean.ReturnBase;
import java.util.List;
import java.util.Map;

public class DictionaryReturnBean extends ReturnBase {
    private List<Map<String, String>> data;

    public List<Map<String, String>> getData() {
        return data;
    }
}
