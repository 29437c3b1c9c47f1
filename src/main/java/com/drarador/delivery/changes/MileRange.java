package com.drarador.delivery.changes;

/**
 * One tariff band of the meter: a "min-max" miles range and its price per mile, both as the
 * server's text.
 */
public class MileRange {
    private String range;
    private String price;

    public MileRange(String range, String price) {
        this.range = range;
        this.price = price;
    }

    public String getRange() {
        return range;
    }

    public String getPrice() {
        return price;
    }
}
