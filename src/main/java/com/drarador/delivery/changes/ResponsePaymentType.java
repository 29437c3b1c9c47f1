/*
 * Gson envelope with a RESULT string and one PaymentType object.
 */
package com.drarador.delivery.changes;

import com.google.gson.annotations.SerializedName;

public class ResponsePaymentType {
    @SerializedName("RESULT")
    private String rESULT;
    @SerializedName("DATA")
    private PaymentType paymentType;

    public String getrESULT() {
        return rESULT;
    }

    public void setrESULT(final String rESULT) {
        this.rESULT = rESULT;
    }

    public PaymentType getPaymentType() {
        return paymentType;
    }

    public void setPaymentType(final PaymentType paymentType) {
        this.paymentType = paymentType;
    }
}
