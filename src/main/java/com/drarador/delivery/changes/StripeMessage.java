package com.drarador.delivery.changes;

import com.google.gson.annotations.SerializedName;

/**
 * DATA of the stripe_payment reply. The status text is shown to the driver as it comes.
 */
public class StripeMessage {
    @SerializedName("payment_status")
    private String paymentStatus;

    public String getPaymentStatus() {
        return paymentStatus;
    }
}
