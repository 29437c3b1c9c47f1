/*
 * RecyclerView adapter that lists AdioRecordingItem entries as a date and a time, and reports item
 * taps to an OnItemClickListener by adapter position. setList replaces the whole contents and
 * redraws every row.
 */
package com.drarador.delivery.changes;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.drarador.delivery.R;

import java.util.ArrayList;
import java.util.List;

public class AdioAdapter extends RecyclerView.Adapter<AdioAdapter.ViewHolder> {


    public AdioAdapter(OnItemClickListener onItemClickListener) {
        mOnItemClickListener = onItemClickListener;
    }

    public class ViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {

        public LinearLayout llParent;
        public TextView tvdate, tvtime;


        public ViewHolder(View itemView) {
            super(itemView);

            tvdate = (TextView) itemView.findViewById(R.id.date);
            tvtime = (TextView) itemView.findViewById(R.id.time);
            llParent = (LinearLayout) itemView.findViewById(R.id.llParent);

            itemView.setOnClickListener(this);
        }

        @Override
        public void onClick(View v) {
            if (mOnItemClickListener != null) {
                // getAdapterPosition returns RecyclerView.NO_POSITION (-1) while the holder is
                // detached or its position is pending, so the listener may receive -1.
                mOnItemClickListener.onItemClick(getAdapterPosition());


            }
        }
    }


    private List<AdioRecordingItem> adioLIst = new ArrayList<>(0);

    private OnItemClickListener mOnItemClickListener;
    public static final String TAG = AdioAdapter.class.getSimpleName();

    /**
     * Clearing and then copying keeps the adapter's own list separate from the caller's. A null
     * list makes addAll throw.
     */
    public void setList(List<AdioRecordingItem> list) {
        adioLIst.clear();
        adioLIst.addAll(list);
        notifyDataSetChanged();
    }


    private Context mContext;


    @Override
    public AdioAdapter.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {

        // inflate the item Layout
        View v = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.item_adio, parent, false);
        mContext = parent.getContext();

        ViewHolder vh = new ViewHolder(v); // pass the view to View Holder
        return vh;
    }

    @Override
    public void onBindViewHolder(AdioAdapter.ViewHolder holder, int position) {
        // set the data in items
        final AdioRecordingItem obj = adioLIst.get(position);

        // A null entry returns without touching the views, leaving whatever this holder showed
        // before.
        if (obj == null) {
            return;
        }

        String time = obj.getMsgDate();
        if (time != null) {
            // getMsgDate must contain at least one space. "a b c" gives date "a" and time "b",
            // dropping everything after the second space.
            String[] dateTime = time.split(" ");

            String date = dateTime[0];
            String time_ = dateTime[1];

            holder.tvdate.setText(date);
            holder.tvtime.setText(time_);
        }

    }


    @Override
    public int getItemCount() {
        return adioLIst.size();
    }

}
