/*
 * Gson maps the JSON keys "RESULT" and "DATA" onto these fields. data stays null when the key is
 * absent, so callers must check getdATA before using it.
 */
package com.drarador.delivery.changes;

import com.google.gson.annotations.SerializedName;

import java.util.List;

public class AddBookingWebResponse {

    @SerializedName("RESULT")
    private String result;
    @SerializedName("DATA")
    private List<AddBooking> data = null;

    public String getrESULT() {
        return result;
    }

    public void setrESULT(String result) {
        this.result = result;
    }

    public List<AddBooking> getdATA() {
        return data;
    }

    public void setdATA(List<AddBooking> data) {
        this.data = data;
    }

}
