/*
 * Gson envelope with a RESULT string and a DATA list of Updatemeterfare items.
 */
package com.drarador.delivery.changes;

import com.google.gson.annotations.SerializedName;

import java.util.List;

public class UpdatemeterfareResoponse {
    @SerializedName("RESULT")
    private String rESULT;
    @SerializedName("DATA")
    private List<Updatemeterfare> dATA;

    public String getrESULT() {
        return rESULT;
    }

    public void setrESULT(final String rESULT) {
        this.rESULT = rESULT;
    }

    public List<Updatemeterfare> getdATA() {
        return dATA;
    }

    public void setdATA(final List<Updatemeterfare> dATA) {
        this.dATA = dATA;
    }
}
