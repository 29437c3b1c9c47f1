package com.drarador.delivery.changes;

import com.google.gson.annotations.SerializedName;

/**
 * DATA of the generate_token reply: the Braintree client token handed to the drop-in.
 */
public class AccessToken {
    @SerializedName("token")
    private String token;

    public String getToken() {
        return token;
    }
}
