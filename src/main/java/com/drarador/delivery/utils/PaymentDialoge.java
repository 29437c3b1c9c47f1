/*
 * A title-less dialog where the driver types an amount: the place button hands the text to an
 * optional success listener and closes the dialog, and cancel just closes it. acceptDriverBidEntry
 * sends a bid acceptance through the Retrofit service. When a reply body arrives, it shows the
 * body's DATA text in a toast, passes that text to the same listener and closes the dialog.
 * Retrofit runs these callbacks on the main thread, so they can touch the UI directly.
 */
package com.drarador.delivery.utils;

import android.app.Dialog;
import android.content.Context;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Toast;

import com.drarador.delivery.R;
import com.drarador.delivery.ResponseUpdateLocation;
import com.drarador.delivery.network.ServiceGenerator;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class PaymentDialoge extends Dialog implements
        android.view.View.OnClickListener {
    Context mContext;
    String url = "";
    Button btnPlaceBid, btnCancel;
    EditText edtPlaceBid;
    SharedPreferences sh;
    private OnSuccessListener onSuccessListener;

    /**
     * The views do not exist until onCreate runs, when the dialog is first shown.
     */
    public PaymentDialoge(Context context) {
        super(context);
        this.mContext = context;
        sh = PreferenceManager.getDefaultSharedPreferences(mContext);

    }

    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.custom_dialog);
        btnPlaceBid = (Button) findViewById(R.id.btnPlaceBid);
        edtPlaceBid = (EditText) findViewById(R.id.edtPlaceBid);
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
                String bidAmount = edtPlaceBid.getText().toString();
                // Only an exactly empty field is refused; spaces or non-numeric text pass through
                // unchanged.
                if (bidAmount.equals("")) {
                    Toast.makeText(mContext, "please enter price", Toast.LENGTH_SHORT).show();
                } else {
                    if (onSuccessListener != null) {
                        // The listener is optional, and the dialog closes whether or not one is
                        // set.
                        onSuccessListener.onSuccess(bidAmount);
                    }
                    dismiss();
                }
                break;
        }
    }

    //acceptDriverBidEntry
    public void acceptDriverBidEntry(String officeName, String type, String driverId, String jobId, String bid) {
        Call<ResponseUpdateLocation> call = ServiceGenerator.getService().acceptDriverBidEntry(officeName, type, driverId, jobId, bid);
        call.enqueue(new Callback<ResponseUpdateLocation>() {
            @Override
            public void onResponse(Call<ResponseUpdateLocation> call, Response<ResponseUpdateLocation> response) {
                // An error status has no body: nothing happens, as on a failure.
                if (response.body() == null) {
                    return;
                }
                String message = response.body().getdATA();
                Toast.makeText(mContext, message, Toast.LENGTH_SHORT).show();
                if (onSuccessListener != null) {
                    onSuccessListener.onSuccess(message);
                }
                dismiss();
            }

            // On a network failure the dialog stays open and no message is shown.
            @Override
            public void onFailure(Call<ResponseUpdateLocation> call, Throwable t) {
            }
        });
    }

    public interface OnSuccessListener {
        void onSuccess(String text);
    }

    public OnSuccessListener getOnSuccessListener() {
        return onSuccessListener;
    }

    /**
     * Replaces any earlier listener; it is read at click or reply time, not when a request starts.
     */
    public void setOnSuccessListener(OnSuccessListener onSuccessListener) {
        this.onSuccessListener = onSuccessListener;
    }
}
