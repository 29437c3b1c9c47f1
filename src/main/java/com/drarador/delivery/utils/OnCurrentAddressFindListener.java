/*
 * Receives the reverse-geocoded address, which may be null, with its coordinates.
 */
package com.drarador.delivery.utils;

public interface  OnCurrentAddressFindListener {
    void OnAddressFind(String address,double lat, double lng);
}
