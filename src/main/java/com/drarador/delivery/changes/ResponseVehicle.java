/*
 * Gson envelope with a RESULT string and a DATA list of Vehicle records.
 */
package com.drarador.delivery.changes;

import com.google.gson.annotations.SerializedName;

import java.util.List;

public class ResponseVehicle {
    @SerializedName("RESULT")
    private String rESULT;
    @SerializedName("DATA")
    private List<Vehicle> dATA = null;

    public String getrESULT() {
        return rESULT;
    }

    public void setrESULT(String rESULT) {
        this.rESULT = rESULT;
    }

    public List<Vehicle> getdATA() {
        return dATA;
    }

    public void setdATA (List<Vehicle> dATA) {
        this.dATA = dATA;
    }
}
