// Stand-in for PayPal's PayPalConfiguration (billing service, answers unpaid): holds the settings the app passes
// to PayPalService.
package com.paypal.android.sdk.payments;

import android.net.Uri;
import android.os.Parcel;
import android.os.Parcelable;

public class PayPalConfiguration implements Parcelable {

    /**
     * Only the sandbox constant is defined; PayPal's class also has ENVIRONMENT_PRODUCTION and
     * ENVIRONMENT_NO_NETWORK.
     */
    public static final String ENVIRONMENT_SANDBOX = "sandbox";

    private String environment;
    private String clientId;
    private String merchantName;
    private Uri merchantPrivacyPolicyUri;
    private Uri merchantUserAgreementUri;

    public PayPalConfiguration() {
    }

    public PayPalConfiguration environment(String environment) {
        this.environment = environment;
        return this;
    }

    public PayPalConfiguration clientId(String clientId) {
        this.clientId = clientId;
        return this;
    }

    public PayPalConfiguration merchantName(String merchantName) {
        this.merchantName = merchantName;
        return this;
    }

    public PayPalConfiguration merchantPrivacyPolicyUri(Uri uri) {
        this.merchantPrivacyPolicyUri = uri;
        return this;
    }

    public PayPalConfiguration merchantUserAgreementUri(Uri uri) {
        this.merchantUserAgreementUri = uri;
        return this;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(environment);
        dest.writeString(clientId);
        dest.writeString(merchantName);
        Uri.writeToParcel(dest, merchantPrivacyPolicyUri);
        Uri.writeToParcel(dest, merchantUserAgreementUri);
    }

    public static final Creator<PayPalConfiguration> CREATOR = new Creator<PayPalConfiguration>() {
        @Override
        public PayPalConfiguration createFromParcel(Parcel in) {
            return new PayPalConfiguration()
                    .environment(in.readString())
                    .clientId(in.readString())
                    .merchantName(in.readString())
                    .merchantPrivacyPolicyUri(Uri.CREATOR.createFromParcel(in))
                    .merchantUserAgreementUri(Uri.CREATOR.createFromParcel(in));
        }

        @Override
        public PayPalConfiguration[] newArray(int size) {
            return new PayPalConfiguration[size];
        }
    };
}
