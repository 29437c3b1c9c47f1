/*
 * A dialog that shows the amount due for a job, lets the user pick a payment type with radio
 * buttons and reports the choice to the server. The place button reads the checked button's label
 * and the stored office name, then calls paymentSent. A progress dialog blocks input while the
 * Retrofit request runs. Every outcome closes both dialogs, but only a reply with a body reaches
 * the optional success listener, which receives the server's DATA text.
 */
package com.drarador.delivery.utils;

import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.EditText;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.drarador.delivery.R;
import com.drarador.delivery.network.ServiceGenerator;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class PaymentTypeDialoge extends Dialog implements
        android.view.View.OnClickListener {
    Context mContext;
    String url = "";
    Button btnPlaceBid, btnCancel;
    EditText edtPlaceBid;
    SharedPreferences sh;
    private RadioGroup radioSexGroup;
    private RadioButton radioSexButton;
    private OnSuccessListener onSuccessListener;
    private ProgressDialog mProgress;
    private String price;
    private String jobId;
    private String paymentType;
    private TextView totalAmount;

    /**
     * jobId and price are sent unchanged as the order id and paid amount; price is also shown as
     * text.
     */
    public PaymentTypeDialoge(Context context, String jobId, String price) {
        super(context);
        this.mContext = context;
        this.price = price;
        this.jobId = jobId;
        sh = PreferenceManager.getDefaultSharedPreferences(mContext);

    }

    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.payment_dialoge);
        btnPlaceBid = (Button) findViewById(R.id.btnPlaceBid);
        radioSexGroup = (RadioGroup) findViewById(R.id.radioSex);
        totalAmount = (TextView) findViewById(R.id.totalAmount);
        // Plain concatenation with no formatting: a price of "12.5" shows as "Total Payable
        // Amount:12.5".
        totalAmount.setText("Total Payable Amount:" + price);

        btnCancel = (Button) findViewById(R.id.btnCancel);
        btnPlaceBid.setOnClickListener(this);
        btnCancel.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btnCancel:
                dismiss();
                break;
            case R.id.btnPlaceBid:
                sh.getString("home_driver_id", "");
                // A button in the group must be checked: its id is looked up to read its label,
                // and that text, not the id, is sent as the payment type.
                int selectedId = radioSexGroup.getCheckedRadioButtonId();
                radioSexButton = (RadioButton) findViewById(selectedId);
                paymentType = radioSexButton.getText().toString();
                // Status is always "yes"; the office name falls back to an empty string when no
                // preference is stored.
                paymentSent(sh.getString("office_name", ""), Constants.payments_buttons, "yes", jobId, paymentType, price);
                break;
        }
    }

    public void paymentSent(String office_name, String apiName, String status, String order_id, String payment_type, String paid_amount) {
        // A new progress dialog per call, which cannot be cancelled, so the user cannot act until
        // the reply or a failure dismisses it.
        mProgress = new ProgressDialog(mContext);
        mProgress.setMessage("Please wait...");
        mProgress.setIndeterminate(false);
        mProgress.setCancelable(false);
        mProgress.show();
        Call<PaymentButtonResponse> call = ServiceGenerator.getService().paymentButtons(office_name, apiName, status, order_id, payment_type, paid_amount);
        call.enqueue(new Callback<PaymentButtonResponse>() {
            @Override
            public void onResponse(Call<PaymentButtonResponse> call, Response<PaymentButtonResponse> response) {
                // The progress dialog is dismissed first on every path.
                mProgress.dismiss();
                // An error status has no body: the dialog closes as on a failure.
                if (response.body() == null) {
                    dismiss();
                    return;
                }
                String message = response.body().getdATA();
                if (onSuccessListener != null) {
                    onSuccessListener.onSuccess(message);
                }
                dismiss();
            }

            @Override
            public void onFailure(Call<PaymentButtonResponse> call, Throwable t) {
                mProgress.dismiss();
                dismiss();
            }
        });
    }

    public interface OnSuccessListener {
        void onSuccess(String text);
    }

    public OnSuccessListener getOnSuccessListener() {
        return onSuccessListener;
    }

    public void setOnSuccessListener(OnSuccessListener onSuccessListener) {
        this.onSuccessListener = onSuccessListener;
    }
}
