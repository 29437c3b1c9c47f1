// Stand-in for Braintree's DropInRequest (billing service, answers unpaid): its intent opens DropInActivity,
// which cancels at once.
package com.braintreepayments.api.dropin;

import android.content.Context;
import android.content.Intent;

public class DropInRequest {

    // There is no Braintree gateway to authorize against, so the client token is not kept.
    public DropInRequest clientToken(String clientToken) {
        return this;
    }

    public Intent getIntent(Context context) {
        return new Intent(context, DropInActivity.class);
    }
}
