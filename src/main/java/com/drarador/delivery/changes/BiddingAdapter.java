/*
 * RecyclerView adapter for Bidding jobs, one row per job. Each row shows the job id, date, pickup,
 * destination, minimum bid and vehicle type. A lock icon appears when bidding is disabled for that
 * job. Taps reach the OnItemClickListener as adapter positions, and setList swaps in a new list
 * and redraws every row.
 */
package com.drarador.delivery.changes;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.drarador.delivery.Bidding;
import com.drarador.delivery.R;

import java.util.ArrayList;
import java.util.List;

public class BiddingAdapter  extends RecyclerView.Adapter<BiddingAdapter.ViewHolder> {


    public BiddingAdapter(OnItemClickListener onItemClickListener) {
        this.onItemClickListener = onItemClickListener;
    }

    public class ViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {


        public TextView tvPrice, tvVehicleType, tvRefrence,tvDate, tvOtherRefrences, tvAddress, tvBidding,
                        tvHeighteBid, tvMileages;
        public LinearLayout llParent, llHeighestBid;
        public ImageView ivLock;

        public ViewHolder(View v) {
            super(v);
            tvPrice = v.findViewById(R.id.tvPrice);
            tvVehicleType = v.findViewById(R.id.tvVehicleType);
            tvRefrence = v.findViewById(R.id.tvRefrence);
            tvDate = v.findViewById(R.id.tvDate);
            tvOtherRefrences = v.findViewById(R.id.tvOtherRefrences);
            tvAddress = v.findViewById(R.id.tvAddress);
            tvBidding = v.findViewById(R.id.tvBidding);
            tvHeighteBid = v.findViewById(R.id.tvHeighteBid);
            tvMileages = v.findViewById(R.id.tvMileages);
            llParent = v.findViewById(R.id.llParent);
            llHeighestBid = v.findViewById(R.id.llHeighestBid);
            ivLock = v.findViewById(R.id.ivLock);
            v.setOnClickListener(this);
        }

        @Override
        public void onClick(View v) {
            if (onItemClickListener != null) {
                // getAdapterPosition can be RecyclerView.NO_POSITION (-1) if the row is detached
                // or its position is pending, so the listener must accept -1.
                onItemClickListener.onItemClick(getAdapterPosition());
            }
        }
    }

    /**
     * Clearing and copying leaves the caller's list untouched. A null argument makes addAll throw.
     */
    public void setList(List<Bidding> list) {
        biddings.clear();
        biddings.addAll(list);
        notifyDataSetChanged();
    }

    public static final String TAG = BiddingAdapter.class.getSimpleName();
    private Context mContext;
    private List<Bidding> biddings = new ArrayList<>(0);
    private OnItemClickListener onItemClickListener;

    @Override
    public BiddingAdapter.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {

        // inflate the item Layout
        View v = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.item_bidding, parent, false);
        mContext = parent.getContext();

        ViewHolder vh = new ViewHolder(v); // pass the view to View Holder
        return vh;
    }

    @Override
    public void onBindViewHolder(BiddingAdapter.ViewHolder holder, int position) {
        // set the data in items
        final Bidding bidding = biddings.get(position);


        holder.tvRefrence.setText(bidding.getJobId());
        holder.tvDate.setText(bidding.getJobDate());
        holder.tvOtherRefrences.setText(bidding.getPickup());
        holder.tvAddress.setText(bidding.getDestination());
        holder.tvBidding.setText(bidding.getMinBidPrice());
        // The check ignores case: "No" or "NO" also shows the lock, and every other value hides
        // it. getEnableBidding must be non-null. Both branches set the visibility because holders
        // are recycled, and a row reused after a locked job would otherwise keep the lock.
        if (bidding.getEnableBidding().equalsIgnoreCase("no")) {
            holder.ivLock.setVisibility(View.VISIBLE);
        } else {
            holder.ivLock.setVisibility(View.GONE);
        }
        holder.tvVehicleType.setText(bidding.getVehicle_type());
        // The bid gets a pound-sign prefix, so a minimum bid of "25" displays as "£25", while
        // tvBidding above shows the bare "25".
        holder.tvPrice.setText("\u00A3"+bidding.getMinBidPrice());

    }


    @Override
    public int getItemCount() {
        return biddings.size();
    }
}
