package com.drarador.delivery.changes;

import com.google.gson.annotations.SerializedName;

/**
 * DATA of the payment_type_check reply: the office's payment provider and its keys. The provider
 * name is compared exactly ("stripe", "Worldpay"); anything else means Braintree.
 */
public class PaymentType {
    @SerializedName("payment_type")
    private String paymentType;
    @SerializedName("public_key")
    private String publicKey;
    @SerializedName("private_key")
    private String privateKey;

    public String getPaymentType() {
        return paymentType;
    }

    public String getPublicKey() {
        return publicKey;
    }

    public String getPrivateKey() {
        return privateKey;
    }
}
