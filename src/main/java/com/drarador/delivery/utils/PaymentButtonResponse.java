/*
 * Gson model of the payment endpoint's reply, mapping the JSON keys RESULT and DATA to two
 * strings; the dialogs pass DATA to their listeners.
 */
package com.drarador.delivery.utils;

import com.google.gson.annotations.SerializedName;

public class PaymentButtonResponse {
    @SerializedName("RESULT")
    private String rESULT;
    @SerializedName("DATA")
    private String dATA;

    public String getrESULT() {
        return rESULT;
    }

    public void setrESULT(String rESULT) {
        this.rESULT = rESULT;
    }

    public String getdATA() {
        return dATA;
    }

    public void setdATA(String dATA) {
        this.dATA = dATA;
    }
}
