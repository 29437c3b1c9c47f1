// Stand-in for WorldPay's WorldPay client (billing service, answers unpaid): every card is declined.
package com.worldpay;

import android.content.Context;
import android.os.AsyncTask;

public class WorldPay {

    private static WorldPay instance;

    public static synchronized WorldPay getInstance() {
        if (instance == null) {
            instance = new WorldPay();
        }
        return instance;
    }

    // There is no WorldPay server here, so the key and the reuse flag are not kept.
    public void setClientKey(String clientKey) {
    }

    public void setReusable(boolean reusable) {
    }

    public AsyncTask<Void, Void, HttpServerResponse> createTokenAsyncTask(Context context, Card card,
            WorldPayResponse response) {
        return new AsyncTask<Void, Void, HttpServerResponse>() {
            @Override
            protected HttpServerResponse doInBackground(Void... params) {
                return new HttpServerResponse();
            }

            @Override
            protected void onPostExecute(HttpServerResponse result) {
                response.onResponseError(new ResponseError(SaveCardActivity.DECLINED));
            }
        };
    }
}
