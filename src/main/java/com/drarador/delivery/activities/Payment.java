/*
 * Wraps WorldPay card tokenisation. getToken asks the WorldPay singleton for an AsyncTask, shows a
 * progress dialog and runs the task. Each callback dismisses the dialog before passing the outcome
 * on to result, and a successful card is also kept in responseCar.
 */
package com.drarador.delivery.activities;

import android.app.ProgressDialog;
import android.content.Context;
import android.os.AsyncTask;
import android.util.Log;

import com.worldpay.Card;
import com.worldpay.HttpServerResponse;
import com.worldpay.ResponseCard;
import com.worldpay.ResponseError;
import com.worldpay.WorldPay;
import com.worldpay.WorldPayError;
import com.worldpay.WorldPayResponse;

public class Payment {
    /**
     * Created on the first getToken call and reused by later calls.
     */
    ProgressDialog progressDialog;
    ResponseCard responseCar;
    WorldPay worldPay = WorldPay.getInstance();

    Payment() {}

    public void getToken(Context context, Card card, final WorldPayResponse result) {
        AsyncTask<Void, Void, HttpServerResponse> asyncTask = worldPay.createTokenAsyncTask(context, card, new WorldPayResponse() {
            @Override
            public void onSuccess(ResponseCard responseCard) {
                progressDialog.dismiss();
                responseCar = responseCard;
                result.onSuccess(responseCard);
            }

            @Override
            public void onResponseError(ResponseError responseError) {
                progressDialog.dismiss();
                Log.e("Error", worldPay.toString());
                result.onResponseError(responseError);
            }

            @Override
            public void onError(WorldPayError worldPayError) {
                progressDialog.dismiss();
                Log.e("Error", worldPayError.getMessage());
                result.onError(worldPayError);
            }
        });
        // When the task is null, no dialog is shown, nothing runs and result is never called.
        if (asyncTask != null) {
            if (progressDialog == null) {
                progressDialog = new ProgressDialog(context);
            }
            progressDialog.show();
            asyncTask.execute();
        }
        // The task runs asynchronously, so this returns before it ends: the card, or the error,
        // reaches the caller through result.
    }
}
