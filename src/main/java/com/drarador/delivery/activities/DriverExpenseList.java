/*
 * A Gson model for one expense. Each field is filled from the JSON key in its @SerializedName, and
 * with only getters, values come only from deserialization. A key missing from the reply leaves
 * its field null.
 */
package com.drarador.delivery.activities;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

/**
 * One expense of the driver_expense_list_android reply, under the same keys create_driver_expense
 * sends. Every value stays the server's text.
 */
public class DriverExpenseList {

    @SerializedName("expense_name")
    @Expose
    private String expenseName;
    @SerializedName("expense_amount")
    @Expose
    private String expenseAmount;
    @SerializedName("expense_date")
    @Expose
    private String expenseDate;
    @SerializedName("expense_time")
    @Expose
    private String expenseTime;
    @SerializedName("expense_note")
    @Expose
    private String expenseNote;
    @SerializedName("expense_attachment")
    @Expose
    private String expenseAttachment;

    public String getExpenseName() {
        return expenseName;
    }

    public String getExpenseAmount() {
        return expenseAmount;
    }

    public String getExpenseDate() {
        return expenseDate;
    }

    public String getExpenseTime() {
        return expenseTime;
    }

    public String getExpenseNote() {
        return expenseNote;
    }

    public String getExpenseAttachment() {
        return expenseAttachment;
    }
}
