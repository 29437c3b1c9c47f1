/*
 * Gson model for a reply whose RESULT and DATA are both single strings, read and written through
 * plain accessors.
 */
package com.drarador.delivery;

import com.google.gson.annotations.SerializedName;

public class ResponseUpdateLocation {

    @SerializedName("RESULT")
    private String result;

    @SerializedName("DATA")
    private String data;


    public String getrESULT() {
        return result;
    }

    public void setrESULT(String result) {
        this.result = result;
    }

    public String getdATA() {
        return data;
    }

    public void setdATA(String data) {
        this.data = data;
    }
}
