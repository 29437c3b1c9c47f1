package com.drarador.delivery.changes;

import com.google.gson.annotations.SerializedName;

import java.util.List;

/**
 * One route of a Directions reply; a route without waypoints has a single leg.
 */
public class Route {
    @SerializedName("legs")
    private List<Leg> legs;

    public List<Leg> getLegs() {
        return legs;
    }
}
