package com.drarador.delivery.changes;

import com.google.gson.annotations.SerializedName;

/**
 * One leg of a Directions route.
 */
public class Leg {
    @SerializedName("distance")
    private Distance distance;

    public Distance getDistance() {
        return distance;
    }
}
