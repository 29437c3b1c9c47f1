/*
 * Gson envelope with a RESULT string and a DATA list of SpinnerMessages.
 */
package com.drarador.delivery.changes;

import com.google.gson.annotations.SerializedName;

import java.util.List;

public class SpinnerMessagesResponse {

    @SerializedName("RESULT")
    private String rESULT;
    @SerializedName("DATA")
    private List<SpinnerMessages> dATA = null;

    public String getrESULT() {
        return rESULT;
    }

    public void setrESULT(final String rESULT) {
        this.rESULT = rESULT;
    }

    public List<SpinnerMessages> getdATA() {
        return dATA;
    }

    public void setdATA(final List<SpinnerMessages> dATA) {
        this.dATA = dATA;
    }
}
