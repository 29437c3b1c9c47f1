// Stand-in for Stripe's Stripe client (billing service, answers unpaid): every card is declined.
package com.stripe.android;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.stripe.android.model.Card;

public class Stripe {

    // There is no Stripe server here, so the publishable key is not kept.
    public Stripe(Context context, String publishableKey) {
    }

    public void createToken(Card card, TokenCallback callback) {
        new Handler(Looper.getMainLooper()).post(() -> callback.onError(new Exception("Your card was declined.")));
    }
}
