package com.drarador.delivery.changes;

import com.google.gson.annotations.SerializedName;

/**
 * Length of a Directions leg. text is Google's display form, e.g. "5.3 mi".
 */
public class Distance {
    @SerializedName("text")
    private String text;

    public String getText() {
        return text;
    }
}
