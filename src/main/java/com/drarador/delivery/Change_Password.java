/*
 * Lets a driver change the account password through WebService.changePassword. Tapping the button
 * checks the fields in order (office name, user name, old, new, confirm), warns about the first
 * empty one and focuses it, then requires new and confirm to be equal. Once all checks pass, the
 * field texts are copied into the driver fields and a changepasswordAsync is started. Its
 * background step sends them and stores the reply's msg, and onPostExecute shows either a success
 * dialog leading to MainActivity or a warning with that msg. The driver fields and msg are the
 * state shared between the click handler and the task's two threads.
 */
package com.drarador.delivery;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.AsyncTask;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.text.method.PasswordTransformationMethod;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;

import org.json.JSONObject;

public class Change_Password extends Activity{
	 private ProgressDialog mProgress;
	 WebService w;
	 ImageView logo,cart;
	 EditText officename,username,oldpassword,newpassword,confirmnewpassword;
	 JSONObject changepass;
	 Button change_password;
	 SharedPreferences sh;
	 String driverofficename,driverusername,driveroldpassword,drivernewpassword;
	 AlertDialogManager alert = new AlertDialogManager();
	    @Override
	    protected void onCreate(Bundle savedInstanceState) {
	        super.onCreate(savedInstanceState);
	        setContentView(R.layout.change__password);
	        w= new WebService(getBaseContext());
	     
	        sh=PreferenceManager.getDefaultSharedPreferences(this);
	        	    officename=(EditText) findViewById(R.id.office_name);
	    username=(EditText) findViewById(R.id.user_name);
	    oldpassword=(EditText) findViewById(R.id.old_password);
	    // Masks the typed characters in all three password fields.
	    oldpassword.setTransformationMethod(new PasswordTransformationMethod());
	    newpassword=(EditText) findViewById(R.id.new_password);
	    newpassword.setTransformationMethod(new PasswordTransformationMethod());
	    confirmnewpassword=(EditText) findViewById(R.id.confirm_password);
	    confirmnewpassword.setTransformationMethod(new PasswordTransformationMethod());
	    change_password=(Button) findViewById(R.id.change_password);

	        
		    change_password.setOnClickListener(new View.OnClickListener() {
		            @Override
		            public void onClick(View arg0) {
		                // length() counts characters, so a field holding only spaces passes this
		                // check and is sent as typed.
		                if (officename.length() == 0) {

		                    alert.showAlertDialog(Change_Password.this, "Warning",
		                            "Please Enter Office Name", false);

		                    officename.requestFocus();

		                }else if (username.length() == 0) {

		                    alert.showAlertDialog(Change_Password.this, "Warning",
		                            "Please Enter User Name",false);

		                    username.requestFocus();

		                }
			              else if (oldpassword.length() == 0) {

			                    alert.showAlertDialog(Change_Password.this, "Warning",
			                            "Please Enter Old Password",false);

			                   oldpassword.requestFocus();

			              }
				              else if (newpassword.length() == 0) {

				                    alert.showAlertDialog(Change_Password.this, "Warning",
				                            "Please Enter New Password",false);

				                    newpassword.requestFocus();

				              }
					              else if (confirmnewpassword.length() == 0) {

					                    alert.showAlertDialog(Change_Password.this, "Warning",
					                            "Please Enter Confirm Password",false);

					                    confirmnewpassword.requestFocus();

					              }else if (!newpassword.getText().toString().equals(confirmnewpassword.getText().toString())){

				                  alert.showAlertDialog(Change_Password.this, "Warning",
				                            "New Password and Confirm New Password are not matching",false);

					              confirmnewpassword.requestFocus();
		                   
		                } else {
		                	 // Copied here on the main thread because doInBackground reads these
		                	 // fields instead of the views.
		                	 driverofficename  = officename.getText().toString();
		                	 driverusername =  username.getText().toString();
		                	 driveroldpassword = oldpassword.getText().toString();
		                	 drivernewpassword =  newpassword.getText().toString();
				     
						     // A new task is created per tap, since an AsyncTask instance can be
						     // executed only once.
						     new changepasswordAsync().execute();
		                    
		             
		                }
		            }

		        });
	    }

	    @Override
	    public boolean onCreateOptionsMenu(Menu menu) {
	        // Inflate the menu; this adds items to the action bar if it is present.
	        getMenuInflater().inflate(R.menu.change__password, menu);
	        return true;
	    }

	    @Override
	    public boolean onOptionsItemSelected(MenuItem item) {
	        // Handle action bar item clicks here. The action bar will
	        // automatically handle clicks on the Home/Up button, so long
	        // as you specify a parent activity in AndroidManifest.xml.
	        int id = item.getItemId();
	        // The settings item is consumed without doing anything.
	        if (id == R.id.action_settings) {
	            return true;
	        }
	        return super.onOptionsItemSelected(item);
	    }
	
	    class changepasswordAsync extends AsyncTask<String, String, String>{
	    	
	    	/**
	    	 * Written in doInBackground and read in onPostExecute, which AsyncTask runs only after
	    	 * the background step finishes.
	    	 */
	    	String msg;
	    	@Override
	        protected void onPreExecute() {
	            super.onPreExecute();
	          
	                mProgress = new ProgressDialog(Change_Password.this);
	                mProgress.setMessage("Please wait while loading data....");
	                mProgress.setIndeterminate(false);
	                // Not cancelable, so the dialog blocks the screen until onPostExecute
	                // dismisses it, which keeps the button from starting a second request
	                // meanwhile.
	                mProgress.setCancelable(false);
	                mProgress.show();
	           
	        }
	    	

	    	@Override
		    protected String doInBackground(String... str) {
		    // Making a request to url and getting response
		    try {
		    	// Any failure here, including a reply without "msg", is reported as a password
		    	// that could not be changed.
		    	changepass = w.changePassword(driverusername, driverofficename, driveroldpassword, drivernewpassword);
				    	msg = changepass.getString("msg");
		    } catch (Throwable t) {
		    	msg = "Password can not be changed.";
		    }

			// The result travels through msg instead of the return value.
			return null;
		}
	    	
		    /**
		     * Has the onPostExecute signature, so it overrides it even without the annotation and
		     * runs on the main thread.
		     */
		    protected void onPostExecute(String result) {

				mProgress.dismiss();
				try{
						// Success is recognised only by this exact, case-sensitive server text;
						// anything else, including the fallback, is shown with " Please try
						// again." appended, e.g. "Password can not be changed. Please try again."
						if(msg.equals("Your password change successfully")){

							AlertDialog.Builder builder = new AlertDialog.Builder(
									Change_Password.this);
							System.out.println("Alert builder");
							builder.setMessage("Your password changed successfully.");
							builder.setNeutralButton("Ok", new DialogInterface.OnClickListener() {
								
								@Override
								public void onClick(DialogInterface arg0, int arg1) {
									// Confirming the success dialog opens MainActivity and
									// finishes this screen, so Back does not return to the form.
									startActivity(new Intent(Change_Password.this,MainActivity.class));
									Change_Password.this.finish();
								}
							});
							builder.show();

		
						}else{
							alert.showAlertDialog(Change_Password.this, "Warning",
		                           msg+" Please try again.",false);
						}
	            
				}catch(Throwable t){
				

				}

			                 

		}
	    	
	    }

	}
