package com.drarador.delivery.changes;

import com.google.gson.annotations.SerializedName;

/**
 * DATA of the driver_job_complete reply to the signature upload: one object with the message to
 * show.
 */
public class SignImage {
    @SerializedName("msg")
    private String msg;

    public String getMsg() {
        return msg;
    }
}
