/*
 * Gson envelope with a RESULT string and a DATA list of AdioRecordingItem.
 */
package com.drarador.delivery.changes;

import com.google.gson.annotations.SerializedName;

import java.util.List;

public class ResponseAdioMessagesList {
    @SerializedName("RESULT")
    private String rESULT;
    @SerializedName("DATA")
    private List<AdioRecordingItem> dATA = null;

    public String getrESULT() {
        return rESULT;
    }

    public void setrESULT(final String rESULT) {
        this.rESULT = rESULT;
    }

    public List<AdioRecordingItem> getdATA() {
        return dATA;
    }

    public void setdATA(final List<AdioRecordingItem> dATA) {
        this.dATA = dATA;
    }
}
