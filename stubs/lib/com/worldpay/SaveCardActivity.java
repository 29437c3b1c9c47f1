// Stand-in for WorldPay's card entry screen (billing service, answers unpaid): finishes at once with the error
// result 10001 and a ResponseError extra, as if the card was declined.
package com.worldpay;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

public class SaveCardActivity extends Activity {

    static final String DECLINED = "Card declined";

    private static final int RESULT_RESPONSE_ERROR = 10001;
    private static final String EXTRA_RESPONSE_ERROR = "com.worldpay.ResponseError";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Intent data = new Intent();
        data.putExtra(EXTRA_RESPONSE_ERROR, new ResponseError(DECLINED));
        setResult(RESULT_RESPONSE_ERROR, data);
        finish();
    }
}
