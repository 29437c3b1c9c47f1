/*
 * Gson envelope with a RESULT string and one WorldPayNonceStatus object under DATA.
 */
package com.drarador.delivery.changes;

import com.google.gson.annotations.SerializedName;

public class ResponseWorldPayNonce {
    @SerializedName("RESULT")
    private String rESULT;
    @SerializedName("DATA")
    private WorldPayNonceStatus dATA;

    public String getrESULT() {
        return rESULT;
    }

    public void setrESULT(final String rESULT) {
        this.rESULT = rESULT;
    }

    public WorldPayNonceStatus getdATA() {
        return dATA;
    }

    public void setdATA(final WorldPayNonceStatus dATA) {
        this.dATA = dATA;
    }
}
