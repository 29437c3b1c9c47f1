/*
 * Shows a dialog where a driver bids on a job or accepts it at the minimum price, along with the
 * estimated route mileage. onCreate binds the views and hides the accept button when the minimum
 * price is "0". getGoogleKey then fetches a key from the server and passes it to callMileageApi,
 * which fills the mileage label from the first route leg. The place and accept buttons both go
 * through acceptDriverBidEntry with a different amount and bid type. A reply with a body dismisses
 * the dialog and passes its data and that type to the registered OnSuccessListener.
 */
package com.drarador.delivery;

import android.app.Activity;
import android.app.Dialog;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.util.Log;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.drarador.delivery.changes.Leg;
import com.drarador.delivery.changes.MileageResponse;
import com.drarador.delivery.changes.Route;
import com.drarador.delivery.network.ServiceGenerator;
import com.drarador.delivery.utils.Constants;

import cz.msebera.android.httpclient.Header;

import org.json.JSONException;
import org.json.JSONObject;

import retrofit2.Call;
import retrofit2.Callback;

public class PlaceBidDialogFragment extends Dialog implements View.OnClickListener {

    Button btnPlaceBid, btnAcceptedJob, btnCancel;
    EditText edtPlaceBid;
    SharedPreferences preferences;
    String url = "",minBidPrice ="",comments="";


    private TextView tvTotalMileage,edtComment;
    private OnSuccessListener onSuccessListener;
    /**
     * totalMileage is filled in by the mileage reply; jobId is sent with every bid.
     */
    private String pickupAddress = "", destinationAddress = "", totalMileage = "",jobId;

    Activity mContext;

    /**
     * Stores the job details for the later callbacks. minBidPrice must not be null, since onCreate
     * calls equalsIgnoreCase on it and it is the amount sent on accept.
     */
    public PlaceBidDialogFragment(Activity mContext, String jobId, String pickupAddress, String destinationAddress,String minBidPrice, String comments) {
        super(mContext);
        this.mContext = mContext;
        this.jobId = jobId;
        preferences = PreferenceManager.getDefaultSharedPreferences(mContext);
        this.pickupAddress = pickupAddress;
        this.destinationAddress = destinationAddress;
        this.minBidPrice = minBidPrice;
        this.comments = comments;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // WithoutTitle Dialog
        this.requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.place_bid_alert);

        btnPlaceBid = findViewById(R.id.btnPlaceBid);
        btnAcceptedJob = findViewById(R.id.btnAcceptedJob);
        tvTotalMileage = findViewById(R.id.tvTotalMileage);
        edtComment = findViewById(R.id.edtComment);
        edtPlaceBid = findViewById(R.id.edtPlaceBid);
        btnCancel = findViewById(R.id.btnCancel);
        btnPlaceBid.setOnClickListener(this);
        btnCancel.setOnClickListener(this);
        btnAcceptedJob.setOnClickListener(this);

        edtComment.setText(comments);

        // Only the exact string "0" hides the accept button; "0.00" or an empty string leaves it
        // shown.
        if(minBidPrice.equalsIgnoreCase("0")){
            btnAcceptedJob.setVisibility(View.GONE);
        }else {
            btnAcceptedJob.setVisibility(View.VISIBLE);
        }
        // For example, a minBidPrice of "12" gives the label "Accept @ £ 12".
        btnAcceptedJob.setText("Accept @ \u00A3 "+minBidPrice);

        // The mileage lookup starts when the dialog is created and runs asynchronously, so the
        // label may fill in after the dialog is shown.
        getGoogleKey();
    }

    /**
     * Reads the key from the link field of the server reply and passes it on to callMileageApi. A
     * reply without that field shows a toast, and an HTTP failure does nothing.
     */
    public void getGoogleKey() {

        AsyncHttpClient client = new AsyncHttpClient();
        client.get(Constants.SERVER + "/taxi_app/WebServices/vshopv10delivery.php?type=get_google_key", new AsyncHttpResponseHandler() {
            @Override
            public void onSuccess(int statusCode, Header[] headers, byte[] responseBody) {
                try {
                    JSONObject object = new JSONObject(new String(responseBody));

                    String link = object.getString("link");
                    callMileageApi(pickupAddress, destinationAddress, link);

                    Log.e("Error", object.toString());

                } catch (JSONException e) {

                    Toast.makeText(getContext(), "Can't get Milege from Server..", Toast.LENGTH_SHORT).show();
                    e.printStackTrace();
                }

            }

            @Override
            public void onFailure(int statusCode, Header[] headers, byte[] responseBody, Throwable error) {

            }
        });
    }

    /**
     * Requests a driving route between the two addresses and shows the distance text of the first
     * route's first leg. An empty route list or a null body throws inside the try, and the catch
     * leaves the label as it was.
     */
    public void callMileageApi(String pickupaddress, String deliveryaddress, String googleKey) {


        Call<MileageResponse> call = ServiceGenerator.getService().geoDistanceTravelled(pickupaddress, deliveryaddress, "false", "DRIVING", googleKey);
        call.enqueue(new Callback<MileageResponse>() {
            @Override
            public void onResponse(Call<MileageResponse> call, retrofit2.Response<MileageResponse> response) {
                try {

                    Route route = response.body().getRoutes().get(0);
                    Leg leg = route.getLegs().get(0);
                    totalMileage = leg.getDistance().getText();


                    // An empty distance text hides the label instead of showing the prefix alone.
                    if (!totalMileage.equals("")) {
                        tvTotalMileage.setVisibility(View.VISIBLE);
                        tvTotalMileage.setText("Estimated Mileage is:" + totalMileage);

                    } else {
                        tvTotalMileage.setVisibility(View.GONE);

                    }
                } catch (Exception e) {
                    e.getMessage();
                }

            }

            @Override
            public void onFailure(Call<MileageResponse> call, Throwable t) {

            }
        });

    }


    @Override
    public void onClick(View v) {

        switch (v.getId()) {
            case R.id.btnPlaceBid: {
                String driverId = preferences.getString("home_driver_id", "");
                String officeName = preferences.getString("office_name", "");

                // An empty bid field shows a toast and sends nothing; otherwise the text is sent
                // exactly as typed.
                if (edtPlaceBid.getText().toString().equals("")) {

                    Toast.makeText(mContext, "please Enter Bid", Toast.LENGTH_SHORT).show();
                } else {
                    acceptDriverBidEntry(preferences.getString("office_name", ""), Constants.AcceptDriverBidEntry, driverId, jobId, edtPlaceBid.getText().toString(),"Place");
                }
                break;
            }
            case R.id.btnAcceptedJob: {
                // Accepting sends minBidPrice as the amount and "Accpet" as the type the listener
                // receives.
                acceptDriverBidEntry(preferences.getString("office_name", ""), Constants.AcceptDriverBidEntry, preferences.getString("home_driver_id", ""), jobId, minBidPrice,"Accpet");
                break;
            }
            case R.id.btnCancel:{
                // Cancel only dismisses the dialog and sends no request.
                dismiss();
            }
            default:
                break;
        }
    }


    /**
     * Sends the bid through the shared Retrofit service, with Constants.AcceptDriverBidEntry as
     * the action. Only a reply with a body closes the dialog; after a network failure the dialog
     * stays open and shows nothing.
     */
    public void acceptDriverBidEntry(String officeName, String action, String driverId, String jobId, String newValue,String bidType) {


        Call<ResponseUpdateLocation> call = ServiceGenerator.getService().acceptDriverBidEntry(officeName, action, driverId, jobId, newValue);
        call.enqueue(new Callback<ResponseUpdateLocation>() {
            @Override
            public void onResponse(Call<ResponseUpdateLocation> call, retrofit2.Response<ResponseUpdateLocation> response) {
                String data = "";

                // A null body, as with a non-2xx reply, leaves the dialog open to bid again.
                if (response.body() == null) return;
                data = response.body().getdATA();

                // The dialog closes before the listener is told, and it closes whether or not a
                // listener is set.
                dismiss();

                if (onSuccessListener != null) {
                    onSuccessListener.onSuccess(data,bidType);
                }
            }

            @Override
            public void onFailure(Call<ResponseUpdateLocation> call, Throwable t) {

            }
        });

    }

    public OnSuccessListener getOnSuccessListener() {
        return onSuccessListener;
    }

    public void setOnSuccessListener(OnSuccessListener onSuccessListener) {
        this.onSuccessListener = onSuccessListener;
    }

    /**
     * Receives the DATA string from the reply and the bid type, which is "Place" or "Accpet".
     */
    public interface OnSuccessListener {
        public void onSuccess(String value,String type);
    }
}
