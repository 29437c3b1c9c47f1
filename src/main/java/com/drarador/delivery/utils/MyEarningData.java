/*
 * Serializable holder for a driver's earnings summary: the job count plus today's, cash and card
 * earnings. All four are kept as strings exactly as supplied, with no parsing or formatting. Being
 * Serializable lets it travel in an Intent or Bundle extra.
 */
package com.drarador.delivery.utils;

import java.io.Serializable;

public class MyEarningData implements Serializable {
    private String total_jobs,todays_earning,cash_earning,card_earning;

    public String getTotal_jobs() {
        return total_jobs;
    }

    public void setTotal_jobs(String total_jobs) {
        this.total_jobs = total_jobs;
    }

    public String getTodays_earning() {
        return todays_earning;
    }

    public void setTodays_earning(String todays_earning) {
        this.todays_earning = todays_earning;
    }

    public String getCash_earning() {
        return cash_earning;
    }

    public void setCash_earning(String cash_earning) {
        this.cash_earning = cash_earning;
    }

    public String getCard_earning() {
        return card_earning;
    }

    public void setCard_earning(String card_earning) {
        this.card_earning = card_earning;
    }

    /**
     * Argument order is total jobs, today's, cash, card; each string is stored unchanged, null
     * included.
     */
    public MyEarningData(String total_jobs, String todays_earning, String cash_earning, String card_earning) {
        this.total_jobs = total_jobs;
        this.todays_earning = todays_earning;
        this.cash_earning = cash_earning;
        this.card_earning = card_earning;
    }
}
