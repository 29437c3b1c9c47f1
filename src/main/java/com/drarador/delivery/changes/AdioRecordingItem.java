package com.drarador.delivery.changes;

import com.google.gson.annotations.SerializedName;

/**
 * One voice message of the voice_msgs_list reply. msg_date is "date time", split on the space by
 * AdioAdapter.
 */
public class AdioRecordingItem {
    @SerializedName("msg_date")
    private String msgDate;

    public String getMsgDate() {
        return msgDate;
    }
}
