/*
 * Collects an email address, checks it locally, and asks the web service to send the account's
 * login details to it. The send button's click handler runs three checks in order: empty field,
 * then Helper.checkEmail, then Helper.checkInternetConnection. Only when all three pass does it
 * start the forgot_password task. That task shows a blocking progress dialog, calls
 * WebService.forgetPassword off the UI thread and reads the reply's "msg" field. Back on the UI
 * thread it dismisses the dialog and shows either a success alert, whose Ok button opens
 * MainActivity and closes this screen, or a retry alert.
 */
package com.drarador.delivery;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.Gravity;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Toast;

import org.json.JSONObject;

public class Forgot_Password extends Activity {

	EditText email;
	Button send;
	/**
	 * Holds the latest JSON reply from WebService.forgetPassword and is written by the background
	 * task.
	 */
	JSONObject forgetpass;
	WebService w;
	String str;
	/**
	 * Created in onPreExecute and dismissed in onPostExecute of the same task, so each run
	 * replaces the previous dialog reference.
	 */
	private ProgressDialog  mProgress;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.forgot__password);
		// Built once per activity instance and reused by every task that the button launches.
		w= new WebService(Forgot_Password.this);

		email=(EditText)findViewById(R.id.email);
		send=(Button)findViewById(R.id.send);

		send.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View arg0) {

				// length() counts the characters in the field, so a lone space passes this check
				// and goes on to the format check.
				if(email.length() == 0) {

					AlertDialog.Builder alertDialog = new AlertDialog.Builder(
							Forgot_Password.this);
					System.out.println("Alert builder");
					alertDialog.setMessage("Please Enter Email Address.");
					alertDialog.setNeutralButton("Ok", new DialogInterface.OnClickListener() {
						@Override
						public void onClick(DialogInterface dialog, int which) {
							// Puts the cursor back in the empty field after the alert is
							// dismissed.
							email.requestFocus();
						}

					});
					alertDialog.show();
				}
				else if(!((Helper) getApplication()).checkEmail(email.getText().toString())){

					AlertDialog.Builder alertDialog = new AlertDialog.Builder(
							Forgot_Password.this);
					System.out.println("Alert builder");
					alertDialog.setMessage("Please Enter valid Email Address.");
					alertDialog.setNeutralButton("Ok", new DialogInterface.OnClickListener() {

						@Override
						public void onClick(DialogInterface dialog, int which) {

						}
					});
					alertDialog.show();
				}

				else if(Helper.checkInternetConnection(getApplicationContext())){

					// A new task object is created each time because an AsyncTask instance can be
					// executed only once.
					new forgot_password().execute();
				}
				else if(!Helper.checkInternetConnection(getApplicationContext())){

					Toast toast = Toast.makeText(Forgot_Password.this,"Sorry, No internet connectivity found", Toast.LENGTH_LONG);
					toast.setGravity(Gravity.CENTER, 0, 0);
					toast.show();
				}
			}
		});
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		// Inflate the menu; this adds items to the action bar if it is present.
		getMenuInflater().inflate(R.menu.forgot__password, menu);
		return true;
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		int id = item.getItemId();
		if (id == R.id.action_settings) {
			return true;
		}
		return super.onOptionsItemSelected(item);
	}

	class forgot_password extends AsyncTask<String, String, String>{

		/**
		 * Set in doInBackground and read in onPostExecute, which AsyncTask runs on the UI thread
		 * after doInBackground returns.
		 */
		String msg;
		@Override
		protected void onPreExecute() { 
			super.onPreExecute();
			mProgress = new ProgressDialog(Forgot_Password.this);
			mProgress.setMessage("Please wait...");
			mProgress.setIndeterminate(false);
			// Not cancelable, so the user cannot dismiss the dialog while the request is running.
			mProgress.setCancelable(false);
			mProgress.show();

		}
		@Override
		protected String doInBackground(String... arg0) {
			try{
				forgetpass = w.forgetPassword(email.getText().toString());
				msg=forgetpass.getString("msg");	
			}
			catch(Throwable t){
				// on failure msg stays unset
			}
			// The result is not used; onPostExecute reads msg instead.
			return null;
		}
		@Override
		protected void onPostExecute(String file_url) {
			mProgress.dismiss();
			try
			{
				// Only this exact server text counts as success; any other message, including one
				// with different wording or casing, shows the not-authenticated alert.
				if (msg.equals("Username and password sent on your email id."))
				{
					AlertDialog.Builder alertDialog = new AlertDialog.Builder(
							Forgot_Password.this);
					System.out.println("Alert builder");
					alertDialog.setMessage("Username and password sent on your Email Id.");
					alertDialog.setNeutralButton("Ok", new DialogInterface.OnClickListener() {

						@Override
						public void onClick(DialogInterface dialog, int which) {
							startActivity(new Intent(Forgot_Password.this,MainActivity.class));
							// finish closes this screen after MainActivity has been started.
							finish();
						}
					});
					alertDialog.show();
				}
				else
				{
					AlertDialog.Builder alertDialog = new AlertDialog.Builder(
							Forgot_Password.this);
					System.out.println("Alert builder");
					alertDialog.setMessage("Your email id is not authenticated. Please try again.");
					alertDialog.setNeutralButton("Ok", new DialogInterface.OnClickListener() {

						@Override
						public void onClick(DialogInterface dialog, int which) {

						}
					});
					alertDialog.show();
				}
			}
			catch(Throwable tt){					
			}
		}
	}
}
