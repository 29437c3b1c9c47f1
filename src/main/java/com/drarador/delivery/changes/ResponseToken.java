/*
 * Gson envelope with a RESULT string and an AccessToken object under DATA.
 */
package com.drarador.delivery.changes;

import com.google.gson.annotations.SerializedName;

public class ResponseToken {
    @SerializedName("RESULT")
    private String rESULT;
    @SerializedName("DATA")
    private AccessToken dATA;

    public String getrESULT() {
        return rESULT;
    }

    public void setrESULT(String rESULT) {
        this.rESULT = rESULT;
    }

    public AccessToken getdATA() {
        return dATA;
    }

    public void setdATA (AccessToken dATA) {
        this.dATA = dATA;
    }
}
