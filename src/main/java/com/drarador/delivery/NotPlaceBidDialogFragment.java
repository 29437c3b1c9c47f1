/*
 * Builds a title-less dialog from the not_place_bid_alert layout. The dialog itself listens to its
 * OK button, and any click closes it.
 */
package com.drarador.delivery;

import android.app.Activity;
import android.app.Dialog;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.Button;

/**
 * Notice shown by BiddingActivity for a job whose bidding is disabled; OK dismisses it.
 */
public class NotPlaceBidDialogFragment extends Dialog implements View.OnClickListener {

    Button btnOk;

    public NotPlaceBidDialogFragment(Activity mContext) {
        super(mContext);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // WithoutTitle Dialog
        this.requestWindowFeature(Window.FEATURE_NO_TITLE);
        // requestWindowFeature has to run before setContentView, because Android rejects window
        // features requested after the content is set.
        setContentView(R.layout.not_place_bid_alert);

        btnOk = findViewById(R.id.btnOk);
        btnOk.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        dismiss();
    }
}
