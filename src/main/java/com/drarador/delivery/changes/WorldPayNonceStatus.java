package com.drarador.delivery.changes;

import com.google.gson.annotations.SerializedName;

/**
 * DATA of the worldpay_payment_nonce_andorid reply. Any non-null status counts as paid.
 */
public class WorldPayNonceStatus {
    @SerializedName("payment_status")
    private String paymentStatus;

    public String getPaymentStatus() {
        return paymentStatus;
    }
}
