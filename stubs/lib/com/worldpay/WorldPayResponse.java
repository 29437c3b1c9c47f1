// Stand-in for WorldPay's WorldPayResponse: the answer of createTokenAsyncTask.
package com.worldpay;

public interface WorldPayResponse {

    void onSuccess(ResponseCard responseCard);

    void onResponseError(ResponseError responseError);

    void onError(WorldPayError worldPayError);
}
