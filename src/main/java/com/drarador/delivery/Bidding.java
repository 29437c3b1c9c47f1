/*
 * Holds one bidding job as mapped by Gson: each annotated field is filled from the JSON key named
 * in its annotation, and the getters and setters only read and write the fields. Every value,
 * including prices, dates and times, is kept as a String exactly as received, so callers must
 * parse it before doing any arithmetic or comparison. Any annotated field whose key is missing
 * from the JSON stays null.
 */
package com.drarador.delivery;

import com.google.gson.annotations.SerializedName;

public class Bidding {
    @SerializedName("job_id")
    private String jobId;
    @SerializedName("destination")
    private String destination;
    @SerializedName("pickup")
    private String pickup;
    @SerializedName("job_date")
    private String jobDate;
    @SerializedName("job_time")
    private String jobTime;
    /**
     * Both bid amounts are plain text, so comparing them as Strings orders "9" after "10".
     */
    @SerializedName("highest_bid_till_now")
    private String highestBidTillNow;
    @SerializedName("min_bid_price")
    private String minBidPrice;
    @SerializedName("banned_driver")
    private String bannedDriver;
    /**
     * The key contains a space and capital letters and must match exactly, so a key such as
     * "enable_bidding" would leave this field null.
     */
    @SerializedName("Enable Bidding")
    private String enableBidding;

    /**
     * These fields keep snake_case Java names that match their keys, and their accessors follow
     * the same names.
     */
    @SerializedName("vehicle_type")
    private String vehicle_type;

    @SerializedName("flight_no")
    private String flight_no;

    @SerializedName("comments")
    private String comments;

    /**
     * Without an annotation, Gson maps this field by its own name, "totalMileage". The initializer
     * runs through the implicit no-argument constructor, so the field is "" rather than null when
     * the key is absent.
     */
    private String totalMileage = "";

    public String getEnableBidding() {
        return enableBidding;
    }

    public void setEnableBidding(String enableBidding) {
        this.enableBidding = enableBidding;
    }

    public String getJobId() {
        return jobId;
    }

    public void setJobId(String jobId) {
        this.jobId = jobId;
    }

    public String getMinBidPrice() {
        return minBidPrice;
    }

    public void setMinBidPrice(String minBidPrice) {
        this.minBidPrice = minBidPrice;
    }

    public String getBannedDriver() {
        return bannedDriver;
    }

    public void setBannedDriver(String bannedDriver) {
        this.bannedDriver = bannedDriver;
    }

    public String getJobDate() {
        return jobDate;
    }

    public void setJobDate(String jobDate) {
        this.jobDate = jobDate;
    }

    public String getJobTime() {
        return jobTime;
    }

    public void setJobTime(String jobTime) {
        this.jobTime = jobTime;
    }

    public String getPickup() {
        return pickup;
    }

    public void setPickup(String pickup) {
        this.pickup = pickup;
    }

    public String getDestination() {
        return destination;
    }

    public void setDestination(String destination) {
        this.destination = destination;
    }

    public String getHighestBidTillNow() {
        return highestBidTillNow;
    }

    public void setHighestBidTillNow(String highestBidTillNow) {
        this.highestBidTillNow = highestBidTillNow;
    }

    public String getTotalMileage() {
        return totalMileage;
    }

    public void setTotalMileage(String totalMileage) {
        this.totalMileage = totalMileage;
    }

    public String getVehicle_type() {
        return vehicle_type;
    }

    public void setVehicle_type(String vehicle_type) {
        this.vehicle_type = vehicle_type;
    }

    public String getFlight_no() {
        return flight_no;
    }

    public void setFlight_no(String flight_no) {
        this.flight_no = flight_no;
    }

    public String getComments() {
        return comments;
    }

    public void setComments(String comments) {
        this.comments = comments;
    }
}
