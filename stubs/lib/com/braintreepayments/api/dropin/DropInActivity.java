// Stand-in for Braintree's drop-in screen (billing service, answers unpaid): finishes at once with RESULT_CANCELED,
// as if the payment was cancelled.
package com.braintreepayments.api.dropin;

import android.app.Activity;
import android.os.Bundle;

public class DropInActivity extends Activity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setResult(RESULT_CANCELED);
        finish();
    }
}
