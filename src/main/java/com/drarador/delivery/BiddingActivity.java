/*
 * Shows the jobs open for bidding for the office name kept in default shared preferences and lets
 * the driver bid on them. onCreate binds the views and the adapter, then callMessagesAPI fetches
 * the list. Each response that has a body replaces biddings and rebuilds jobIds from it. It then
 * triggers getBiddingCheck, which reports those ids with the office name and home_driver_id and
 * only logs the reply. A row tap picks a dialog from that row's enableBidding value, and the
 * place-bid dialog's success callback shows an alert, reloads the list, or moves to Live_Jobs
 * while closing this task's activities.
 */
package com.drarador.delivery;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.drarador.delivery.changes.BiddingAdapter;
import com.drarador.delivery.changes.OnItemClickListener;
import com.drarador.delivery.network.ServiceGenerator;
import com.drarador.delivery.utils.Constants;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import okhttp3.ResponseBody;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class BiddingActivity
extends Activity
implements OnItemClickListener {
    /**
     * Built once in initializeAdapterView, which has to run before any showList call.
     */
    private BiddingAdapter mAdapter;
    private LinearLayoutManager mLayoutManager;
    private RecyclerView recyclerView;
    /**
     * Rows from the last response whose data list was not null; onItemClick reads rows from it by
     * the tapped position.
     */
    private List<Bidding> biddings = new ArrayList<Bidding>(0);
    private SharedPreferences sh;

    private ProgressBar pb;
    /**
     * Job ids of the current rows in list order, cleared and refilled on each list response before
     * getBiddingCheck joins them.
     */
    List<String> jobIds = new ArrayList<>();
    private String totalMileage = "";

    TextView data_not_available;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_bidding);

        recyclerView = findViewById(R.id.rv);

        pb = findViewById(R.id.pb);

        data_not_available = findViewById(R.id.data_not_available);
        data_not_available.setVisibility(View.GONE);

        pb.setVisibility(View.VISIBLE);

        // The adapter is set up before the request is queued, so the response callback can hand
        // its rows straight to mAdapter.
        initializeAdapterView();

        // Kept in sh because getBiddingCheck and the bid callback read office_name and
        // home_driver_id again later; a missing office name is sent as an empty string.
        sh = PreferenceManager.getDefaultSharedPreferences(this);
        String offName = sh.getString("office_name", "");
        callMessagesAPI(offName, Constants.biddinglist);

    }

    public void initializeAdapterView() {
        mLayoutManager = new LinearLayoutManager(this);
        recyclerView.setLayoutManager(mLayoutManager);

        mAdapter = new BiddingAdapter(this);
        recyclerView.setAdapter(mAdapter);
    }


    private void showList(List<Bidding> list) {
        mAdapter.setList(list);
    }

    /**
     * Queues getBiddingList with the office and list type; the result arrives later in the
     * callback, which Retrofit runs on the main thread on Android, so it can update views
     * directly.
     */
    public void callMessagesAPI(String office, String msg) {

        // hide loader progressbar
        pb.setVisibility(View.GONE);

        ServiceGenerator.getService()
                .getBiddingList(office, msg)
                .enqueue(new Callback<ResponseBiddingList>() {
                    @Override
                    public void onResponse(Call<ResponseBiddingList> call, Response<ResponseBiddingList> response) {

                        // Retrofit yields a null body for unsuccessful responses; in that case the
                        // current rows and jobIds stay as they are and no check request is sent.
                        if (response.body() == null) {
                            return;
                        }

                        biddings = response.body().getdATA();
                        jobIds.clear();

                        // Three outcomes: rows are shown and the empty notice hidden; an empty
                        // list is shown with the notice; a null list shows a fresh empty list with
                        // the notice while biddings itself stays null.
                        if (biddings != null) {
                            if (biddings.size() > 0) {
                                showList(biddings);

                                data_not_available.setVisibility(View.GONE);

                                // For rows with job ids 7 and 9, jobIds becomes [7, 9].
                                for (int i = 0; i < biddings.size(); i++) {

                                    jobIds.add(biddings.get(i).getJobId());


                                }



                            } else {
                                showList(biddings);
                                data_not_available.setVisibility(View.VISIBLE);
                            }
                        } else {
                            showList(new ArrayList<Bidding>(0));
                            data_not_available.setVisibility(View.VISIBLE);
                        }

                        // Runs after every response with a body, also when there are no rows, in
                        // which case the id list sent is empty.
                        getBiddingCheck();

                    }

                    @Override
                    public void onFailure(Call<ResponseBiddingList> call, Throwable t) {
                        Toast.makeText(BiddingActivity.this, t.getMessage(), Toast.LENGTH_SHORT).show();

                    }
                });

    }

    /**
     * Sends the BiddingViewCheck action with the comma-joined job ids, the office name and
     * home_driver_id; the reply is only logged and changes nothing on screen.
     */
    public void getBiddingCheck() {

        String list = "";
        if (jobIds != null && jobIds.size() > 0) {
            // For ids 7 and 9 the list sent is "7,9"; with no ids it stays "".
            list = TextUtils.join(",", jobIds);
        }

        Log.v("jobIds", list);

        ServiceGenerator.getService()
                .getBiddingCheck(Constants.BiddingViewCheck, list,
                        sh.getString("office_name", ""),
                        sh.getString("home_driver_id", ""))
                .enqueue(new Callback<ResponseBody>() {
                    @Override
                    public void onResponse(Call<ResponseBody> call, Response<ResponseBody> response) {

                        try {
                            if (response.body() != null) {
                                // string() reads the whole body stream and can throw IOException,
                                // which is caught below.
                                Log.v("JORDANSUCCESS",response.body().string());
                            }
                        } catch (IOException e) {
                            e.printStackTrace();
                        }

                    }

                    @Override
                    public void onFailure(Call<ResponseBody> call, Throwable t) {
                        Toast.makeText(BiddingActivity.this, t.getMessage(), Toast.LENGTH_SHORT).show();

                    }
                });

    }

    @Override
    public void onItemClick(int position) {
        // The comparison ignores case, so "YES" also opens the bid dialog; any value other than
        // yes or no leaves the tap without effect.
        String enableBidding = biddings.get(position).getEnableBidding();
        if (enableBidding.equalsIgnoreCase("yes")) {
            showPlaceBidDialog(biddings.get(position).getJobId(),
                    biddings.get(position).getPickup(),
                    biddings.get(position).getDestination(),
                    biddings.get(position).getMinBidPrice(),
                    biddings.get(position).getComments());
        } else if (enableBidding.equalsIgnoreCase("no")) {
            showNoPlaceBidDialog();
        }
    }

    private void showNoPlaceBidDialog() {
        NotPlaceBidDialogFragment fragment = new NotPlaceBidDialogFragment(this);
        fragment.show();
    }

    private void showPlaceBidDialog(String jobId, String pickup, String destination, String minBidPrice, String comments) {
        PlaceBidDialogFragment f = new PlaceBidDialogFragment(this, jobId, pickup, destination, minBidPrice, comments);
        f.show();
        f.setOnSuccessListener(new PlaceBidDialogFragment.OnSuccessListener() {
            @Override
            public void onSuccess(String message, String type) {
                // For type Place the server message is matched case-insensitively against two
                // fixed texts: the accept text leads to the congratulations alert, the insert text
                // to a thank-you alert, and any other message reloads the list with the stored
                // office name.
                if (type.equalsIgnoreCase("Place")) {
                    if (message.equalsIgnoreCase("Your bid has been accepted and job allocated.")) {
                        Log.v("meadsadad",message);
                        showAlert("Congratulations! jobs is accepted and allocated to yourself");
                    } else if (message.equalsIgnoreCase("Bid Inserted")) {
                        showAlert("Thank you, your bid has been recored, please bid the lowest amount you can do the job for to get it auto allocated.");
                    } else {
                        callMessagesAPI(sh.getString("office_name", ""), Constants.biddinglist);
                    }

                } else {
                    // Any other type shows its message and opens Live_Jobs with CLEAR_TOP and
                    // NEW_TASK, and finishAffinity closes this activity and those below it in the
                    // task.
                    Toast.makeText(BiddingActivity.this, message, Toast.LENGTH_SHORT).show();
                    Intent intent=new Intent(BiddingActivity.this, Live_Jobs.class);
                    intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP| Intent.FLAG_ACTIVITY_NEW_TASK);
                    BiddingActivity.this.startActivity(intent);
                    BiddingActivity.this.finishAffinity();
                }
            }
        });
    }

    /**
     * Done always dismisses the dialog, then compares the message text to decide what follows; of
     * the two texts this class passes in, only the congratulations text opens Live_Jobs and clears
     * the task, and the thank-you text just closes the dialog.
     */
    void showAlert(final String message) {
        AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(this);
        alertDialogBuilder.setTitle(CommonUtilities.TAG);
        alertDialogBuilder.setMessage(message);
        alertDialogBuilder.setPositiveButton("Done", new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int id) {
                dialog.dismiss();
                if (message.equalsIgnoreCase("Bid inserted")) {
                } else if (message.equalsIgnoreCase("Your bid has been accepted and job allocated")) {
                    Intent intent=new Intent(BiddingActivity.this, Live_Jobs.class);
                    intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP| Intent.FLAG_ACTIVITY_NEW_TASK);
                    BiddingActivity.this.startActivity(intent);
                    BiddingActivity.this.finishAffinity();

                }
                if (message.equalsIgnoreCase("Congratulations! jobs is accepted and allocated to yourself")) {
                    Intent intent=new Intent(BiddingActivity.this, Live_Jobs.class);
                    intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP| Intent.FLAG_ACTIVITY_NEW_TASK);
                    BiddingActivity.this.startActivity(intent);
                    BiddingActivity.this.finishAffinity();
                }
            }
        });
        AlertDialog alert = alertDialogBuilder.create();
        alert.show();
    }
}
