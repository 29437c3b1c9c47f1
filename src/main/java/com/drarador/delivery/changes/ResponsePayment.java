/*
 * Gson envelope with a RESULT string and a single PaymentProcess object under DATA.
 */
package com.drarador.delivery.changes;

import com.google.gson.annotations.SerializedName;

public class ResponsePayment {
    @SerializedName("RESULT")
    private String rESULT;
    @SerializedName("DATA")
    private PaymentProcess dATA;

    public String getrESULT() {
        return rESULT;
    }

    public void setrESULT(final String rESULT) {
        this.rESULT = rESULT;
    }

    public PaymentProcess getdATA() {
        return dATA;
    }

    public void setdATA(final PaymentProcess dATA) {
        this.dATA = dATA;
    }
}
