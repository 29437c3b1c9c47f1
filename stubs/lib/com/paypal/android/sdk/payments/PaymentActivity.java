// Stand-in for PayPal's PaymentActivity (billing service, answers unpaid): only its result constants are used;
// nothing starts a PayPal payment screen.
package com.paypal.android.sdk.payments;

import android.app.Activity;

public class PaymentActivity {

    public static final String EXTRA_RESULT_CONFIRMATION = "com.paypal.android.sdk.paymentConfirmation";

    public static final int RESULT_EXTRAS_INVALID = Activity.RESULT_FIRST_USER;

    private PaymentActivity() {
    }
}
