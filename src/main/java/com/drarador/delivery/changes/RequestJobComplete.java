/*
 * Holds the same five JSON keys as PostSignImage, but with no accessors.
 */
package com.drarador.delivery.changes;

import com.google.gson.annotations.SerializedName;

/**
 * The private fields have no methods, so only reflection, as Gson uses, can read or set them.
 */
public class RequestJobComplete {
    @SerializedName("job_id")
    private String jobId;
    @SerializedName("driver_id")
    private String driverId;
    @SerializedName("sign_img")
    private String signImg;
    @SerializedName("dispatch")
    private String dispatch;
    @SerializedName("office_name")
    private String officeName;
}
