package com.drarador.delivery.changes;

import com.google.gson.annotations.SerializedName;

/**
 * DATA of the payment_method_nonce reply. "success" is a JSON boolean; it stays false when the key
 * is absent.
 */
public class PaymentProcess {
    @SerializedName("success")
    private boolean success;

    public boolean getSuccess() {
        return success;
    }
}
