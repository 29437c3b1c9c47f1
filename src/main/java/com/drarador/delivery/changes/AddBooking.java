package com.drarador.delivery.changes;

import com.google.gson.annotations.SerializedName;

/**
 * One entry of the driver_makebooking reply's DATA list, carrying the message to show.
 */
public class AddBooking {
    @SerializedName("msg")
    private String msg;

    public String getMsg() {
        return msg;
    }
}
