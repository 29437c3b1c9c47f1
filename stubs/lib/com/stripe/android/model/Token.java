// Stand-in for Stripe's Token: the id a charged card is known by (the stand-in Stripe never makes one).
package com.stripe.android.model;

public class Token {

    private final String id;

    public Token(String id) {
        this.id = id;
    }

    public String getId() {
        return id;
    }
}
