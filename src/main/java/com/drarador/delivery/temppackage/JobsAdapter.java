package com.drarador.delivery.temppackage;

import android.content.Intent;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.drarador.delivery.Job_Detail_New;
import com.drarador.delivery.Live_Jobs;
import com.drarador.delivery.R;
import com.drarador.delivery.activities.ArrivedActivity;
import com.drarador.delivery.activities.CompletedActivity;
import com.drarador.delivery.activities.OnRouteActivity;
import com.drarador.delivery.activities.PickedUpActivity;

import java.util.List;

/**
 * Lists live jobs. Tapping a row opens a screen chosen by job status and dispatch, then finishes
 * the hosting Live_Jobs screen.
 */
public class JobsAdapter extends RecyclerView.Adapter<JobsAdapter.MyViewHolder> {
    Live_Jobs live_jobs;
    private List<LiveJobsData> mDataset;
    // Provide a suitable constructor (depends on the kind of dataset)
    public JobsAdapter(List<LiveJobsData> myDataset, Live_Jobs liveJobs) {
        // Keeps the caller's list itself, so later edits to it show only after a notify call on
        // this adapter.
        mDataset = myDataset;
        live_jobs = liveJobs;
    }

    // Create new views (invoked by the layout manager)
    @Override
    public MyViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // create a new view
        View v = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.row_item_jobs_list, parent, false);
        return new MyViewHolder(v);
    }

    // Replace the contents of a view (invoked by the layout manager)
    @Override
    public void onBindViewHolder(final MyViewHolder holder, final int position) {

        holder.txtPickUp.setText(mDataset.get(position).getPickup());
        holder.txtDropOff.setText(mDataset.get(position).getDestination());
        holder.txtJobDataTime.setText(mDataset.get(position).getJob_date() + " " + mDataset.get(position).getJob_time());
        // TextUtils.isEmpty treats null as empty. Visibility is set on both branches because
        // recycled holders keep the previous row's state.
        if (!TextUtils.isEmpty(mDataset.get(position).getMobile())) {
            holder.txtMobile.setVisibility(View.VISIBLE);
            holder.txtMobile.setText("Mobile : " + mDataset.get(position).getMobile());
        } else
            holder.txtMobile.setVisibility(View.GONE);

        // Fare shows only when non-empty and not exactly "0.00", ignoring case. For example,
        // "12.50" gives "Total Fare : 12.50", while "0" or "0.0" would still show.
        if (!TextUtils.isEmpty(mDataset.get(position).getFare()) && !mDataset.get(position).getFare().equalsIgnoreCase("0.00")) {
            holder.txtTotalFare.setText("Total Fare : " + mDataset.get(position).getFare());
            holder.txtTotalFare.setVisibility(View.VISIBLE);
        } else
            holder.txtTotalFare.setVisibility(View.GONE);


        holder.itemView.setOnClickListener(v -> {

            String status = mDataset.get(position).getDispatch();
            // Accepted jobs open the screen for their dispatch stage, others open the job details
            Intent i = new Intent(live_jobs, Job_Detail_New.class);

            // job_status must be non-null here. For accepted jobs dispatch must be non-null too,
            // because a switch on null throws.
            if (mDataset.get(position).getJob_status().equalsIgnoreCase("Accepted")) {

                 // This is the default for accepted jobs: any dispatch value not listed below,
                 // such as "1" or "3", opens OnRouteActivity.
                 i = new Intent(holder.itemView.getContext(), OnRouteActivity.class);
                switch (status) {
                    // Empty and "0" both lead to PickedUpActivity.
                    case "":
                        i = new Intent(holder.itemView.getContext(), PickedUpActivity.class);
                        break;
                    case "0":
                        i = new Intent(holder.itemView.getContext(), PickedUpActivity.class);
                        break;
                    case "4":
                        i = new Intent(holder.itemView.getContext(), ArrivedActivity.class);
                        break;
                    case "2":
                        i = new Intent(holder.itemView.getContext(), CompletedActivity.class);
                        break;
                }
                i.putExtra("job_id", mDataset.get(position).getJob_id());
                holder.itemView.getContext().startActivity(i);
            }else {
                // This intent was built from the Live_Jobs context and is started from it with a
                // new-task flag. The accepted path builds and starts its intent from the row
                // view's context instead.
                i.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                i.putExtra("job_id", mDataset.get(position).getJob_id());
                live_jobs.startActivity(i);
            }
            // Runs after either start call, so the list screen is finished whichever screen opens.
            live_jobs.finish();
        });
    }

    // Return the size of your dataset (invoked by the layout manager)
    @Override
    public int getItemCount() {
        return mDataset.size();
    }

    // Provide a reference to the views for each data item
    // Complex data items may need more than one view per item, and
    // you provide access to all the views for a data item in a view holder
    public static class MyViewHolder extends RecyclerView.ViewHolder {

        public TextView txtPickUp;
        public TextView txtDropOff;
        public TextView txtJobDataTime;
        public TextView txtMobile;
        public TextView txtTotalFare;

        public MyViewHolder(View v) {
            super(v);
            txtPickUp = v.findViewById(R.id.txtPickUp);
            txtDropOff = v.findViewById(R.id.txtDropOff);
            txtJobDataTime = v.findViewById(R.id.txtJobDataTime);
            txtMobile = v.findViewById(R.id.txtMobile);
            txtTotalFare = v.findViewById(R.id.txtTotalFare);
        }
    }
}
