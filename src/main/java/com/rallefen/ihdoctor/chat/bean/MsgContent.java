/*
 * Gson model for the raw IM text of a chat record. @SerializedName maps the capitalised JSON keys
 * onto lowercase fields, so a value is reached by getMsgBody(), then an element's getContent(),
 * then getData() or getDesc().
 */
package com.rallefen.ihdoctor.chat.bean;

import com.google.gson.annotations.SerializedName;

import java.util.List;

/**
 * 聊天记录中 IM 消息原文：{"MsgBody":[{"MsgType":..., "MsgContent":{"Data":..., "Desc":...}}]}
 */
public class MsgContent {
    /**
     * Stays null when the JSON has no MsgBody key, because Gson leaves absent fields unset;
     * callers check before iterating.
     */
    @SerializedName("MsgBody")
    private List<MsgBody> msgBody;

    public List<MsgBody> getMsgBody() {
        return msgBody;
    }

    public static class MsgBody {
        @SerializedName("MsgContent")
        private Content content;

        public Content getContent() {
            return content;
        }
    }

    public static class Content {
        @SerializedName("Data")
        private String data;
        @SerializedName("Desc")
        private String desc;

        public String getData() {
            return data;
        }

        public String getDesc() {
            return desc;
        }
    }
}
