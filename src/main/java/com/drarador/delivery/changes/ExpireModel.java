/*
 * Gson model of a driver's expiry details: licence, badge, PCO licence and insurance expiry
 * values, plus a driver id and a message, each bound to its JSON key. Every field starts as an
 * empty string, so a key missing from the reply reads as empty, while a key sent as null sets the
 * field to null. Gson sets the fields directly, so the getters and setters take no part in
 * parsing.
 */
package com.drarador.delivery.changes;

import com.google.gson.annotations.SerializedName;

public class ExpireModel {

    @SerializedName("license_expiry")
    private String licenseExpiry = "";

    /**
     * s_badge_expiry and badge_expiry are separate JSON keys held in separate fields.
     */
    @SerializedName("s_badge_expiry")
    private String sBadgeExpiry="";

    public String getLicenseExpiry() {
        return licenseExpiry;
    }

    public void setLicenseExpiry(String licenseExpiry) {
        this.licenseExpiry = licenseExpiry;
    }

    public String getsBadgeExpiry() {
        return sBadgeExpiry;
    }

    public void setsBadgeExpiry(String sBadgeExpiry) {
        this.sBadgeExpiry = sBadgeExpiry;
    }

    public String getBadgeExpiry() {
        return badgeExpiry;
    }

    public void setBadgeExpiry(String badgeExpiry) {
        this.badgeExpiry = badgeExpiry;
    }

    public String getDriverPcoLicenceExpiry() {
        return driverPcoLicenceExpiry;
    }

    public void setDriverPcoLicenceExpiry(String driverPcoLicenceExpiry) {
        this.driverPcoLicenceExpiry = driverPcoLicenceExpiry;
    }

    public String getDriverId() {
        return driverId;
    }

    public void setDriverId(String driverId) {
        this.driverId = driverId;
    }

    public String getMsg() {
        return msg;
    }

    public void setMsg(String msg) {
        this.msg = msg;
    }

    @SerializedName("badge_expiry")
    private String badgeExpiry = "";

    @SerializedName("driver_pco_licence_expiry")
    private String driverPcoLicenceExpiry = "";

    @SerializedName("driver_id")
    private String driverId = "";

    @SerializedName("msg")
    private String msg = "";

    /**
     * The accessor names follow the field name insurance_expiry rather than the camel case used by
     * the other fields.
     */
    public String getInsurance_expiry() {
        return insurance_expiry;
    }

    public void setInsurance_expiry(String insurance_expiry) {
        this.insurance_expiry = insurance_expiry;
    }

    @SerializedName("insurance_expiry")
    private String insurance_expiry = "";



}
