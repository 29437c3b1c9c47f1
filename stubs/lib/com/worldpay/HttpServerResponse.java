// Stand-in for WorldPay's HttpServerResponse: the result type of createTokenAsyncTask; carries nothing here.
package com.worldpay;

public class HttpServerResponse {
}
