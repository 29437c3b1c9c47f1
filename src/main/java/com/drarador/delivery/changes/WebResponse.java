package com.drarador.delivery.changes;

import com.google.gson.annotations.SerializedName;

import java.util.List;

/**
 * Gson envelope with a RESULT string and a DATA list of ResponseMessagesList entries.
 */
public class WebResponse {
    @SerializedName("RESULT")
    private String rESULT;
    @SerializedName("DATA")
    private List<ResponseMessagesList> dATA = null;

    public String getrESULT() {
        return rESULT;
    }

    public void setrESULT(final String rESULT) {
        this.rESULT = rESULT;
    }

    public List<ResponseMessagesList> getdATA() {
        return dATA;
    }

    public void setdATA(final List<ResponseMessagesList> dATA) {
        this.dATA = dATA;
    }
}
