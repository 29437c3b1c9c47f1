/*
 * Shows message texts in a RecyclerView, one item_comment row per message, and colours each row's
 * background by the message's recipient type. setList copies the given messages into the adapter's
 * own list and redraws every row. onCreateViewHolder stores the parent's context, and
 * onBindViewHolder uses it to resolve colours, so binding relies on a holder having been created
 * first.
 */
package com.drarador.delivery.changes;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.RecyclerView;

import com.drarador.delivery.R;

import java.util.ArrayList;
import java.util.List;

public class CommentsAdapter extends RecyclerView.Adapter<CommentsAdapter.ViewHolder> {

    public final static String TAG = CommentsAdapter.class.getSimpleName();

    private Context mContext;
    /**
     * Owned by the adapter. setList copies into it, so later changes to the caller's list appear
     * only after setList is called again.
     */
    private List<ResponseMessagesList> messages = new ArrayList<>(0);

    public void setList(List<ResponseMessagesList> messages){

        this.messages.clear();
        this.messages.addAll(messages);
        notifyDataSetChanged();
    }

    public class ViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener{

        public TextView tvComment;
        public LinearLayout llParent;

        public ViewHolder(View view) {
            super(view);

            tvComment = view.findViewById(R.id.tvComment);
            llParent =view.findViewById(R.id.llParent);
            view.setOnClickListener(this);
        }

        @Override
        public void onClick(View v) {

        }
    }

    @Override
    public CommentsAdapter.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {

        View itemView = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_comment, parent, false);

        mContext = parent.getContext();

        return new CommentsAdapter.ViewHolder(itemView);
    }

    @Override
    public int getItemCount() {
        return messages.size();
    }

    @Override
    public void onBindViewHolder(CommentsAdapter.ViewHolder holder, int position) {

        ResponseMessagesList msgslist = messages.get(position);
        holder.tvComment.setText(msgslist.getMsgText());

        // An exact, case-sensitive match on Driver gives row_messages; any other value gets
        // messages.
        if (msgslist.getToType().equals("Driver"))
        {
            holder.llParent.setBackgroundColor(ContextCompat.getColor(mContext,R.color.row_messages));
        }
        else
        {
            holder.llParent.setBackgroundColor(ContextCompat.getColor(mContext,R.color.messages));
        }


    }
}
