// Stand-in for PayPal's PaymentConfirmation: the confirmed payment a PayPal payment screen hands back (none does here).
package com.paypal.android.sdk.payments;

import android.os.Parcel;
import android.os.Parcelable;

import org.json.JSONException;
import org.json.JSONObject;

import java.math.BigDecimal;

public class PaymentConfirmation implements Parcelable {

    private final PayPalPayment payment;

    public PaymentConfirmation(PayPalPayment payment) {
        this.payment = payment;
    }

    public PayPalPayment getPayment() {
        return payment;
    }

    public JSONObject toJSONObject() throws JSONException {
        // Only a "payment" object is written here, unlike PayPal's class, whose JSON carries the
        // client, the response (with the payment id) and the response_type.
        JSONObject json = new JSONObject();
        json.put("payment", payment.toJSONObject());
        return json;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(payment.amount.toPlainString());
        dest.writeString(payment.currencyCode);
        dest.writeString(payment.shortDescription);
        dest.writeString(payment.paymentIntent);
    }

    public static final Creator<PaymentConfirmation> CREATOR = new Creator<PaymentConfirmation>() {
        @Override
        public PaymentConfirmation createFromParcel(Parcel in) {
            return new PaymentConfirmation(new PayPalPayment(new BigDecimal(in.readString()), in.readString(),
                    in.readString(), in.readString()));
        }

        @Override
        public PaymentConfirmation[] newArray(int size) {
            return new PaymentConfirmation[size];
        }
    };
}
