/*
 * Response type extending ReturnBase whose data field carries one string value.
 */
package com.rallefen.ihdoctor.chat.bean;

import com.rallefen.ihdoctor.common.bean.ReturnBase;

public class FileUpload extends ReturnBase {
    private String data;

    public String getData() {
        return data;
    }
}
