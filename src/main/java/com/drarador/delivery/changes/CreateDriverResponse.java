/*
 * Gson model of a create-driver reply: the RESULT status string, an untyped DATA list and a msg
 * text, each bound to its JSON key through @SerializedName and @Expose.
 */
package com.drarador.delivery.changes;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.util.List;

public class CreateDriverResponse {

    @SerializedName("RESULT")
    @Expose
    private String rESULT;

    /**
     * The items are untyped, so Gson fills them with its generic maps, lists and primitive values.
     */
    @SerializedName("DATA")
    @Expose
    private List<Object> dATA = null;


    @SerializedName("msg")
    @Expose
    private String msg;

    public String getrESULT() {
        return rESULT;
    }

    public void setrESULT(String rESULT) {
        this.rESULT = rESULT;
    }

    public List<Object> getdATA() {
        return dATA;
    }

    public void setdATA(List<Object> dATA) {
        this.dATA = dATA;
    }

    public String getMsg() {
        return msg;
    }

    public void setMsg(String msg) {
        this.msg = msg;
    }
}
