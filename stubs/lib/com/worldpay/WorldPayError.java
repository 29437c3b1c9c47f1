// Stand-in for WorldPay's WorldPayError: a failure before any answer (the stand-in WorldPay never has one).
package com.worldpay;

public class WorldPayError {

    private final String message;

    public WorldPayError(String message) {
        this.message = message;
    }

    public String getMessage() {
        return message;
    }
}
