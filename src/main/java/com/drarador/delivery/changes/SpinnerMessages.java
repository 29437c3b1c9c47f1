package com.drarador.delivery.changes;

import com.google.gson.annotations.SerializedName;

/**
 * One canned message of the "messages" reply. Send_Message also makes one by hand for the
 * spinner's placeholder entry.
 */
public class SpinnerMessages {
    @SerializedName("msg_text")
    private String msgText;

    public String getMsgText() {
        return msgText;
    }

    public void setMsgText(String msgText) {
        this.msgText = msgText;
    }
}
