/*
 * Gson envelope with RESULT, a SendVoice object under DATA, and a separate msg string.
 */
package com.drarador.delivery.changes;

import com.google.gson.annotations.SerializedName;

public class ResponseSendVoice {
    @SerializedName("RESULT")
    private String rESULT;
    @SerializedName("DATA")
    private SendVoice dATA;
    @SerializedName("msg")
    private String msg;

    public String getrESULT() {
        return rESULT;
    }

    public void setrESULT(final String rESULT) {
        this.rESULT = rESULT;
    }

    public SendVoice getdATA() {
        return dATA;
    }

    public void setdATA(final SendVoice dATA) {
        this.dATA = dATA;
    }

    public String getMsg() {
        return msg;
    }

    public void setMsg(final String msg) {
        this.msg = msg;
    }
}
