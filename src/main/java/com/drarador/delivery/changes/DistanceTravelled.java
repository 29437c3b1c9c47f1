/*
 * Gson model holding two pricing values: waiting_charges kept as text and minimum_price read as a
 * number.
 */
package com.drarador.delivery.changes;

import com.google.gson.annotations.SerializedName;

public class DistanceTravelled {


    @SerializedName("waiting_charges")
    private String waitingCharges30min;

    public String getWaitingCharges30min() {
        return waitingCharges30min;
    }

    public void setWaitingCharges30min(String waitingCharges30min) {
        this.waitingCharges30min = waitingCharges30min;
    }

    /**
     * Parsed as a double; when the key is missing it stays 0.0.
     */
    @SerializedName("minimum_price")
    private double price;

    public double getPrice() {
        return price;
    }

    public void setPrice(double price) {
        this.price = price;
    }
}
