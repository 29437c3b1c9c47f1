/*
 * Declares a one-method callback whose onLocationTriggered takes no arguments and returns nothing.
 */
package com.drarador.delivery.network;

public interface LocationCallBack {

    void onLocationTriggered();
}
