/*
 * Gson envelope with a RESULT string and a DATA list of DistanceTravelled entries.
 */
package com.drarador.delivery.changes;

import com.google.gson.annotations.SerializedName;

import java.util.List;

public class ResponseDistanceTravelled {
    @SerializedName("RESULT")
    private String rESULT;
    @SerializedName("DATA")
    private List<DistanceTravelled> dATA;

    public String getrESULT() {
        return rESULT;
    }

    public void setrESULT(final String rESULT) {
        this.rESULT = rESULT;
    }

    public List<DistanceTravelled> getdATA() {
        return dATA;
    }

    public void setdATA(final List<DistanceTravelled> dATA) {
        this.dATA = dATA;
    }
}
