/*
 * Gson wrapper for the expiry reply: the RESULT status string plus one ExpireModel object under
 * DATA, which stays null when the reply has no DATA.
 */
package com.drarador.delivery.changes;

import com.google.gson.annotations.SerializedName;

public class ExpireResponse {

    @SerializedName("RESULT")
    private String rESULT;

    public String getrESULT() {
        return rESULT;
    }

    public void setrESULT(String rESULT) {
        this.rESULT = rESULT;
    }

    public ExpireModel getdATA() {
        return dATA;
    }

    public void setdATA(ExpireModel dATA) {
        this.dATA = dATA;
    }

    @SerializedName("DATA")
    private ExpireModel dATA;
}
