/*
 * Contact screen offering three actions: a send button that opens an email composer pre-filled
 * from the name, email and telephone fields, a tappable email text that opens a shorter email, and
 * a tappable website text that opens a browser. The activity itself is the single click listener
 * and routes all three by view id. Each action first calls Helper.checkInternetConnection and,
 * when that returns false, shows a centred long toast instead.
 */
package com.drarador.delivery;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

public class ContactTbms extends Activity implements OnClickListener {

	Button btnSend;
	EditText etName, etEmail, etTelephone;
	private TextView tvEmail, tvWebsite;

	

	@Override
	protected void onCreate(Bundle savedInstanceState) {

		super.onCreate(savedInstanceState);
		setContentView(R.layout.contact_tbms);

		etName = (EditText) findViewById(R.id.etName);
		etEmail = (EditText) findViewById(R.id.etEmail);
		etTelephone = (EditText) findViewById(R.id.etTelephone);
		btnSend = (Button) findViewById(R.id.btnSend);
		btnSend.setOnClickListener(this);

		tvEmail = (TextView) findViewById(R.id.tvEmail);
		tvWebsite = (TextView) findViewById(R.id.tvWebsite);

		tvEmail.setOnClickListener(this);
		tvWebsite.setOnClickListener(this);

	}

	

	@Override
	public void onClick(View v) {
		// Ids not listed here fall through the switch with no effect.
		switch (v.getId()) {

		case R.id.btnSend:
			send_msg_Click();
			break;

		case R.id.tvEmail:
			sendEmail();
			break;

		case R.id.tvWebsite:
			showWebsite();
			break;
		}
	}
	public void send_msg_Click() {
		String sTo = "contact@company.example";
		String sSub = etName.getText().toString() + " is requesting details";

		// All three fields must be non-empty; only the length is tested, so a value made of spaces
		// passes and the email format is not checked.
		if (etEmail.getText().toString().length() != 0
				&& etTelephone.getText().toString().length() != 0
				&& etName.getText().toString().length() != 0) {

			if (Helper.checkInternetConnection(getApplicationContext())) {

				StringBuilder sbBody = new StringBuilder();
				sbBody.append("Hi")
						.append(", My Name is ")
						.append(etName.getText().toString())
						.append("\n\nMy Telephne Number is ")
						.append(etTelephone.getText().toString())
						.append("\nMy Email Address is ")
						.append(etEmail.getText().toString())
						.append("\n\nI would like to Request Details\nThanks!");

				// ACTION_SENDTO with a mailto URI limits the chooser to email apps; Uri.encode
				// escapes spaces and newlines, so a name of "Ann Lee" gives a subject encoded as
				// Ann%20Lee%20is%20requesting%20details.
				Intent email = new Intent(Intent.ACTION_SENDTO);
				email.setData(Uri.parse("mailto:" + Uri.encode(sTo) + "?subject="
						+ Uri.encode(sSub) + "&body="
						+ Uri.encode(sbBody.toString())));

				startActivity(Intent.createChooser(email, "Send mail..."));
			}

			else if (!Helper.checkInternetConnection(getApplicationContext())) {

				Toast internet_toast = Toast.makeText(ContactTbms.this,
						"Sorry, No internet connectivity found",
						Toast.LENGTH_LONG);
				internet_toast.setGravity(Gravity.CENTER, 0, 0);
				internet_toast.show();

			}

		} else {
			AlertDialog.Builder alertdialog = new AlertDialog.Builder(
					ContactTbms.this);
			alertdialog
					.setMessage("Please Fill Your Inoformation first.");
			// The empty listener only gives the dialog a button; AlertDialog closes itself when
			// that button is pressed.
			alertdialog.setNeutralButton(
					"Ok",
					new DialogInterface.OnClickListener() {

						@Override
						public void onClick(DialogInterface dialog, int which) {

						}
					});
			alertdialog.show();
		}

	}
	public void sendEmail() {
		String sTo = "contact@company.example";
		// Unlike send_msg_Click, no field is required here: an empty name leaves the subject
		// starting with a space.
		String sSub = etName.getText().toString() + " is requesting details";

		if (Helper.checkInternetConnection(getApplicationContext())) {
			StringBuilder sbBody = new StringBuilder();
			sbBody.append("\n\nI would like to Request Details\nThanks!");

			Intent email = new Intent(Intent.ACTION_SENDTO);
			email.setData(Uri.parse("mailto:" + Uri.encode(sTo) + "?subject="
					+ Uri.encode(sSub) + "&body="
					+ Uri.encode(sbBody.toString())));

			startActivity(Intent.createChooser(email, "Send mail..."));
		} else if (!Helper.checkInternetConnection(getApplicationContext())) {

			Toast internet_toast = Toast.makeText(ContactTbms.this,
					"Sorry, No internet connectivity found", Toast.LENGTH_LONG);
			internet_toast.setGravity(Gravity.CENTER, 0, 0);
			internet_toast.show();

		}
	}
	public void showWebsite() {
		
		
		if (Helper.checkInternetConnection(getApplicationContext())) {
		// Opens the page in whichever app handles ACTION_VIEW for that URI, usually a browser.
		Intent i = new Intent(Intent.ACTION_VIEW, Uri.parse("http://www.company.example"));

		startActivity(i);
		}else if(!Helper.checkInternetConnection(getApplicationContext())){
			Toast internet_toast = Toast.makeText(ContactTbms.this,
					"Sorry, No internet connectivity found",
					Toast.LENGTH_LONG);
			internet_toast.setGravity(Gravity.CENTER, 0, 0);
			internet_toast.show();
		}
		
	}
	
	
}
