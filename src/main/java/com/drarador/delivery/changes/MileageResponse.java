package com.drarador.delivery.changes;

import com.google.gson.annotations.SerializedName;

import java.util.List;

/**
 * Google Directions reply (routes[].legs[].distance). The list is null when "routes" is absent.
 */
public class MileageResponse {
    @SerializedName("routes")
    private List<Route> routes;

    public List<Route> getRoutes() {
        return routes;
    }
}
