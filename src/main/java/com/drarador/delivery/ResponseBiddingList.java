/*
 * Gson model for a reply whose RESULT is a string and whose DATA is a list of Bidding items, with
 * plain accessors for both fields.
 */
package com.drarador.delivery;

import com.google.gson.annotations.SerializedName;

import java.util.List;

public class ResponseBiddingList {

    @SerializedName("RESULT")
    private String result;

    @SerializedName("DATA")
    private List<Bidding> data = null;

    public String getrESULT() {
        return result;
    }

    public void setrESULT(String result) {
        this.result = result;
    }

    public List<Bidding> getdATA() {
        return data;
    }

    public void setdATA(List<Bidding> data) {
        this.data = data;
    }
}
