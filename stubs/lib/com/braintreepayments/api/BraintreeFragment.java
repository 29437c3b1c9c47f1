// Stand-in for Braintree's BraintreeFragment (billing service, answers unpaid): there is no Braintree gateway here;
// the app only keeps the object it is given.
package com.braintreepayments.api;

import android.app.Activity;

import com.braintreepayments.api.exceptions.InvalidArgumentException;

public class BraintreeFragment {

    private BraintreeFragment() {
    }

    public static BraintreeFragment newInstance(Activity activity, String authorization)
            throws InvalidArgumentException {
        return new BraintreeFragment();
    }
}
