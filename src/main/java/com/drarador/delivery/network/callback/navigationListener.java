/*
 * Declares an interface whose one method, completed(), takes no arguments and returns nothing.
 */
package com.drarador.delivery.network.callback;

public interface navigationListener {public void completed();}
