/*
 * Gson envelope pairing a RESULT string with one DriverJobComplete object under DATA.
 */
package com.drarador.delivery.changes;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class ResonseDriverJobComplete {
    @SerializedName("RESULT")
    @Expose
    private String rESULT;
    @SerializedName("DATA")
    @Expose
    private DriverJobComplete dATA;

    public String getrESULT() {
        return rESULT;
    }

    public void setrESULT(String rESULT) {
        this.rESULT = rESULT;
    }

    public DriverJobComplete getdATA() {
        return dATA;
    }

    public void setdATA(DriverJobComplete dATA) {
        this.dATA = dATA;
    }
}
