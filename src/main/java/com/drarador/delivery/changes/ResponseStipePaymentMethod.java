/*
 * Gson envelope with a RESULT string and a StripeMessage object under DATA.
 */
package com.drarador.delivery.changes;

import com.google.gson.annotations.SerializedName;

public class ResponseStipePaymentMethod {
    @SerializedName("RESULT")
    private String rESULT;
    @SerializedName("DATA")
    private StripeMessage dATA;

    public String getrESULT() {
        return rESULT;
    }

    public void setrESULT(final String rESULT) {
        this.rESULT = rESULT;
    }

    public StripeMessage getdATA() {
        return dATA;
    }

    public void setdATA(final StripeMessage dATA) {
        this.dATA = dATA;
    }
}
