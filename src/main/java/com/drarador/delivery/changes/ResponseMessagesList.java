package com.drarador.delivery.changes;

import com.google.gson.annotations.SerializedName;

/**
 * One message of the msg_transaction_list_driver reply, the Retrofit form of what Message_List
 * parses by hand. to_type is "Driver" for a message sent to the driver and must not be null.
 */
public class ResponseMessagesList {
    @SerializedName("msg_text")
    private String msgText;
    @SerializedName("to_type")
    private String toType;

    public String getMsgText() {
        return msgText;
    }

    public String getToType() {
        return toType;
    }
}
