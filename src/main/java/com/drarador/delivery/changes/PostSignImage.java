/*
 * Gson data object with five string fields, each bound by @SerializedName to a snake_case JSON
 * key, with a getter and setter per field.
 */
package com.drarador.delivery.changes;

import com.google.gson.annotations.SerializedName;

public class PostSignImage {
    @SerializedName("job_id")
    private String jobId;
    @SerializedName("driver_id")
    private String driverId;
    /**
     * The key is sign_img, and the field is a String, so whatever image it carries must already be
     * text.
     */
    @SerializedName("sign_img")
    private String signImg;
    @SerializedName("dispatch")
    private String dispatch;
    @SerializedName("office_name")
    private String officeName;

    /**
     * Gson reads and writes the fields directly, so these accessors serve only Java callers.
     */
    public String getJobId() {
        return jobId;
    }

    public void setJobId(final String jobId) {
        this.jobId = jobId;
    }

    public String getDriverId() {
        return driverId;
    }

    public void setDriverId(final String driverId) {
        this.driverId = driverId;
    }

    public String getSignImg() {
        return signImg;
    }

    public void setSignImg(final String signImg) {
        this.signImg = signImg;
    }

    public String getDispatch() {
        return dispatch;
    }

    public void setDispatch(final String dispatch) {
        this.dispatch = dispatch;
    }

    public String getOfficeName() {
        return officeName;
    }

    public void setOfficeName(final String officeName) {
        this.officeName = officeName;
    }
}
