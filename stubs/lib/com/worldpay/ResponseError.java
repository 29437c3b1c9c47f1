// Stand-in for WorldPay's ResponseError: the message of a refused card.
package com.worldpay;

import java.io.Serializable;

public class ResponseError implements Serializable {

    private final String message;

    public ResponseError(String message) {
        this.message = message;
    }

    public String getMessage() {
        return message;
    }
}
