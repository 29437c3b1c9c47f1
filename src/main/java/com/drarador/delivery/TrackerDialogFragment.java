/*
 * Offers two ways to share the driver's position, given as latitude and longitude at construction,
 * through two buttons in a titleless dialog. The SMS button asks the server for a return link and
 * opens the messaging app, addressed to a stored number, with that link as the body. The system
 * button posts the location for the stored driver id and toasts the server's reply. Both requests
 * go through the shared Retrofit service, run asynchronously and show the progress bar until a
 * response arrives, after which the dialog is dismissed. Office name, driver id and phone number
 * all come from default shared preferences.
 */
package com.drarador.delivery;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.ProgressBar;
import android.widget.Toast;

import com.drarador.delivery.network.ServiceGenerator;
import com.drarador.delivery.utils.Constants;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class TrackerDialogFragment extends Dialog implements
		android.view.View.OnClickListener {
	Button viaSMS, viaSystem;

	private ProgressBar pb;
	String url="";
	Context mContext;

	SharedPreferences sh;
	
	private double lat,lng;

	public TrackerDialogFragment(Context a,double lat, double lng) {
		super(a);
		this.mContext = a;
		this.lat = lat;
		this.lng = lng;
		sh = PreferenceManager.getDefaultSharedPreferences(mContext);
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {

		super.onCreate(savedInstanceState);

		requestWindowFeature(Window.FEATURE_NO_TITLE);

		setContentView(R.layout.dialog_alert);

		viaSMS = (Button) findViewById(R.id.viaSMS);

		pb = (ProgressBar) findViewById(R.id.pb);
		viaSystem = (Button) findViewById(R.id.viaSystem);

		viaSMS.setOnClickListener(this);
		viaSystem.setOnClickListener(this);
	
	}

	public void callReturnLink(String type,String latitude,String longitude,String office_name){
		Call<ResponseUpdateLocation> call = ServiceGenerator.getService()
				.getReturnLink(type,latitude,longitude,office_name);
		call.enqueue(new Callback<ResponseUpdateLocation>() {
			@Override
			public void onResponse(Call<ResponseUpdateLocation>call, Response<ResponseUpdateLocation> response) {
				// Any exception here, including a null body on an error status, is swallowed after
				// the dialog has already been dismissed, so no messaging app opens.
				try {
					pb.setVisibility(View.GONE);
					dismiss();
					// The recipient comes from the preference key number and falls back to "0";
					// for a stored 5551234 the URI is smsto:5551234.
					Uri uri = Uri.parse("smsto:" + sh.getString("number", "0"));
					url = response.body().getdATA();
					Intent intent = new Intent(Intent.ACTION_SENDTO,uri);
					intent.putExtra("sms_body",url);
					mContext.startActivity(intent);
				} catch (Exception e) {
					String sd = e.getMessage();
				}
			}

			@Override
			public void onFailure(Call<ResponseUpdateLocation> call, Throwable t) {
				dismiss();
			}
		});
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.viaSMS:
			pb.setVisibility(View.VISIBLE);
			String officeName = sh.getString("office_name", "");
			// Coordinates are sent in their Java string form, so a latitude of 12.5 becomes
			// "12.5"; an absent office name is sent as an empty string.
			callReturnLink(Constants.return_link,"" + lat,"" + lng,officeName);
			break;
		case R.id.viaSystem:
			pb.setVisibility(View.VISIBLE);
			String driverId = sh.getString("home_driver_id", "");
			String officeName2 = sh.getString("office_name", "");
			// The driver id defaults to an empty string when no home_driver_id has been stored.
			callUpdateLocation(Constants.update_driver_loc,""+lat,""+lng,driverId,officeName2);
			break;

		default:
			break;
		}
	}

	public void callUpdateLocation(String type,String latitude,String longitude,String driver_id,String office_name){
		Call<ResponseUpdateLocation> call = ServiceGenerator.getService()
				.updateLocation(type,latitude,longitude,driver_id,office_name);
		call.enqueue(new Callback<ResponseUpdateLocation>() {
			@Override
			public void onResponse(Call<ResponseUpdateLocation>call, Response<ResponseUpdateLocation> response) {
				pb.setVisibility(View.GONE);
				dismiss();
				// The toast shows whatever text the server put in the reply's data field.
				if (response.body() != null) // no body on an error status
					Toast.makeText(mContext, response.body().getdATA(), Toast.LENGTH_SHORT).show();
			}

			@Override
			public void onFailure(Call<ResponseUpdateLocation> call, Throwable t) {
				dismiss();
			}
		});
	}
}
