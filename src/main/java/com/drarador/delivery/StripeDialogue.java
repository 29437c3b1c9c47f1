/*
 * Shows a card-entry dialog that turns the entered card into a Stripe token, using the publishable
 * key from the given PaymentType, and passes the token to a registered listener. The caller builds
 * the dialog, sets an OnSuccessListener and shows it. onCreate wires both buttons to onClick,
 * which does the tokenizing. The progress dialog opened during the request is handed to the
 * listener on success and is closed here only on error.
 */
package com.drarador.delivery;

import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.ProgressBar;
import android.widget.Toast;

import com.stripe.android.Stripe;
import com.stripe.android.TokenCallback;
import com.stripe.android.model.Card;
import com.stripe.android.model.Token;
import com.stripe.android.view.CardInputWidget;
import com.drarador.delivery.changes.PaymentType;

public class StripeDialogue extends Dialog implements
		android.view.View.OnClickListener {
	private Button btnCancel,btnDone;

	private ProgressBar pb;
	String url="";
	Context mContext;
	private OnSuccessListener onSuccessListener;
	SharedPreferences sh;
	private PaymentType paymentType;


	private double lat,lng;

	private CardInputWidget mCardInputWidget;
    private Card card;
    private ProgressDialog mProgress;

	private Stripe stripe;

	public StripeDialogue(Context a,double lat, double lng, PaymentType paymentType) {
		super(a);
		this.mContext = a;
		this.lat = lat;
		this.lng = lng;
		this.paymentType = paymentType;
		// The Stripe client is built once per dialog, bound to the publishable key of the chosen
		// payment type, and reused for every token request.
		stripe = new Stripe(mContext,paymentType.getPublicKey());
		sh = PreferenceManager.getDefaultSharedPreferences(mContext);
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {

		super.onCreate(savedInstanceState);

		requestWindowFeature(Window.FEATURE_NO_TITLE);

		setContentView(R.layout.stripe_alert);

		mCardInputWidget = findViewById(R.id.card_input_widget);

        btnDone = findViewById(R.id.btnDone);
		btnCancel = findViewById(R.id.btnCancel);
		btnCancel.setOnClickListener(this);
		btnDone.setOnClickListener(this);
	
	}


    @Override
    public void onClick(View v) {
        switch (v.getId()) {
		case R.id.btnCancel:
            dismiss();
			break;
		case R.id.btnDone:
			// The card dialog closes before the card is checked, so an invalid card shows only a
			// toast and the user must open the dialog again to retry.
			dismiss();
			card = mCardInputWidget.getCard();
			// getCard returns null when the widget's number, expiry or CVC is incomplete or
			// invalid.
			if (card == null) {
				Toast.makeText(mContext,"Invalid card information",Toast.LENGTH_SHORT).show();
			}else {
                mProgress = new ProgressDialog(mContext);
                mProgress.setMessage("Please wait payment process is in progress");
                mProgress.setIndeterminate(false);
                mProgress.setCancelable(false);
                mProgress.show();
				// createToken runs asynchronously and reports through the callback. On success the
				// listener is responsible for dismissing the progress dialog. With no listener
				// set, the progress dialog stays up, because it cannot be cancelled.
				stripe.createToken(
						 card,
						 new TokenCallback() {
							 public void onSuccess(Token token) {
								 if (onSuccessListener != null){
								 	onSuccessListener.onSuccess(token,mProgress);
								 }
							 }
							 public void onError(Exception error) {
							 	mProgress.dismiss();
								 Toast.makeText(getContext(),error.getLocalizedMessage(),Toast.LENGTH_LONG).show();
							 }
						 }
				);
			}
			break;
	
		default:
			break;
		}
       
        
    }

	public OnSuccessListener getOnSuccessListener() {
		return onSuccessListener;
	}

	public void setOnSuccessListener(OnSuccessListener onSuccessListener) {
		this.onSuccessListener = onSuccessListener;
	}

	public interface OnSuccessListener {
		void onSuccess(Token token, ProgressDialog progress);
	}

}
