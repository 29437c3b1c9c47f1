/*
 * Receives AddressUtil's autocomplete predictions and place details on the main thread.
 */
package com.drarador.delivery.utils;

import java.util.List;

import se.walkercrou.places.Place;
import se.walkercrou.places.Prediction;

public interface OnAddressFindListener {
    void OnAddressFind(List<Prediction> tempData);
    void OnPlaceDetail(Place places);

}
