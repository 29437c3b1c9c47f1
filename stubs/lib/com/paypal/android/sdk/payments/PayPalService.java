// Stand-in for PayPal's PayPalService (billing service, answers unpaid): a plain Service that does nothing.
package com.paypal.android.sdk.payments;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;

public class PayPalService extends Service {

    public static final String EXTRA_PAYPAL_CONFIGURATION = "com.paypal.android.sdk.payments.PayPalConfiguration";

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }
}
