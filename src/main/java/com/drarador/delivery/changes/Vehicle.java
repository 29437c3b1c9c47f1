/*
 * Gson data object for one vehicle record, with sixteen String fields, each bound to a JSON key by
 * @SerializedName and exposed through a plain getter and setter. Every value, including
 * numeric-looking ones such as seats, fixedprice or hourlydayrate, arrives as text. Callers must
 * parse these values themselves and must handle null for any key the JSON omits.
 */
package com.drarador.delivery.changes;

import com.google.gson.annotations.SerializedName;

/**
 * Gson matches the annotation strings exactly, so renaming a Java field keeps the wire format,
 * while editing an annotation string changes which JSON key fills the field.
 */
public class Vehicle {
    @SerializedName("msg")
    private String msg;
    @SerializedName("id")
    private String id;
    @SerializedName("type")
    private String type;
    /**
     * Kept as text like every other field here, so a value such as "4" must be parsed before any
     * arithmetic, and a non-numeric value makes that parse fail.
     */
    @SerializedName("minseat")
    private String minseat;
    @SerializedName("seats")
    private String seats;
    @SerializedName("description")
    private String description;
    @SerializedName("image")
    private String image;
    @SerializedName("dated")
    private String dated;

    /**
     * A price held as a String keeps the server's exact digits, for example "12.50", with no
     * floating-point rounding until a caller parses it.
     */
    @SerializedName("fixedprice")
    private String fixedprice;

    /**
     * The snake_case key vehicle_waitingcharge maps to the camel-case field name only through this
     * annotation.
     */
    @SerializedName("vehicle_waitingcharge")
    private String vehicleWaitingcharge;

    @SerializedName("fixedmiles")
    private String fixedmiles;

    @SerializedName("defaultselection")
    private String defaultselection;

    /**
     * The key is v_color; the accessors getvColor and setvColor follow the field name, and Gson
     * ignores them because it binds fields directly.
     */
    @SerializedName("v_color")
    private String vColor;
    /**
     * Two separate keys, hourlydayrate and hourlynightrate, each filled independently; either may
     * be null when the JSON leaves it out.
     */
    @SerializedName("hourlydayrate")
    private String hourlydayrate;
    @SerializedName("hourlynightrate")
    private String hourlynightrate;
    @SerializedName("luggage")
    private String luggage;
    @SerializedName("displayinapp")
    private String displayinapp;

    /**
     * Gson fills the fields without calling these accessors, so they exist only for Java callers,
     * and a setter's value is what Gson writes if this object is serialized.
     */
    public String getMsg() {
        return msg;
    }

    public void setMsg(final String msg) {
        this.msg = msg;
    }

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }

    public String getMinseat() {
        return minseat;
    }

    public void setMinseat(String minseat) {
        this.minseat = minseat;
    }

    public String getSeats() {
        return seats;
    }

    public void setSeats(String seats) {
        this.seats = seats;
    }

    public String getDescription() {
        return description;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    public String getImage() {
        return image;
    }

    public void setImage(String image) {
        this.image = image;
    }

    public String getDated() {
        return dated;
    }

    public void setDated(String dated) {
        this.dated = dated;
    }

    public String getFixedprice() {
        return fixedprice;
    }

    public void setFixedprice(final String fixedprice) {
        this.fixedprice = fixedprice;
    }

    public String getVehicleWaitingcharge() {
        return vehicleWaitingcharge;
    }

    public void setVehicleWaitingcharge(final String vehicleWaitingcharge) {
        this.vehicleWaitingcharge = vehicleWaitingcharge;
    }

    public String getFixedmiles() {
        return fixedmiles;
    }

    public void setFixedmiles(final String fixedmiles) {
        this.fixedmiles = fixedmiles;
    }

    public String getDefaultselection() {
        return defaultselection;
    }

    public void setDefaultselection(final String defaultselection) {
        this.defaultselection = defaultselection;
    }

    public String getvColor() {
        return vColor;
    }

    public void setvColor(final String vColor) {
        this.vColor = vColor;
    }

    public String getHourlydayrate() {
        return hourlydayrate;
    }

    public void setHourlydayrate(final String hourlydayrate) {
        this.hourlydayrate = hourlydayrate;
    }

    public String getHourlynightrate() {
        return hourlynightrate;
    }

    public void setHourlynightrate(final String hourlynightrate) {
        this.hourlynightrate = hourlynightrate;
    }

    public String getLuggage() {
        return luggage;
    }

    public void setLuggage(final String luggage) {
        this.luggage = luggage;
    }

    public String getDisplayinapp() {
        return displayinapp;
    }

    public void setDisplayinapp(final String displayinapp) {
        this.displayinapp = displayinapp;
    }
}
