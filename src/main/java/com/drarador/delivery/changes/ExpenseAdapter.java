/*
 * Lists driver expenses in a RecyclerView, one item_expense row per entry, writing the name,
 * amount, date, time, note and attachment into separate TextViews. setList copies the given list
 * into the adapter's own list and redraws all rows. getItemCount and onBindViewHolder both read
 * that copy, so the row count and the bound data stay consistent between setList calls.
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
import com.drarador.delivery.activities.DriverExpenseList;

import java.util.ArrayList;
import java.util.List;

public class ExpenseAdapter  extends RecyclerView.Adapter<ExpenseAdapter.ViewHolder> {

    public final static String TAG = ExpenseAdapter.class.getSimpleName();

    private Context mContext;
    /**
     * Owned copy that changes only through setList.
     */
    private List<DriverExpenseList> expensesList = new ArrayList<>(0);

    /**
     * Clears before copying, so an empty argument empties the list. notifyDataSetChanged then
     * rebinds every row instead of animating single changes.
     */
    public void setList(List<DriverExpenseList> expenses){

        this.expensesList.clear();
        this.expensesList.addAll(expenses);
        notifyDataSetChanged();
    }

    public class ViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener{

        public TextView expense_name,expense_amount,expense_date,expense_time,expense_note,expense_attachment;
        public LinearLayout llParent;

        public ViewHolder(View view) {
            super(view);

            expense_name = view.findViewById(R.id.expense_name);
            expense_amount = view.findViewById(R.id.expense_amount);
            expense_date = view.findViewById(R.id.expense_date);
            expense_time = view.findViewById(R.id.expense_time);
            expense_note = view.findViewById(R.id.expense_note);
            expense_attachment = view.findViewById(R.id.expense_attachment);

            llParent =view.findViewById(R.id.llParent);
            view.setOnClickListener(this);
        }

        @Override
        public void onClick(View v) {

        }
    }

    @Override
    public ExpenseAdapter.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {

        View itemView = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_expense, parent, false);

        // Stored for the adapter, though binding here needs only the holder's views.
        mContext = parent.getContext();

        return new ExpenseAdapter.ViewHolder(itemView);
    }

    @Override
    public int getItemCount() {
        return expensesList.size();
    }

    @Override
    public void onBindViewHolder(ExpenseAdapter.ViewHolder holder, int position) {

        // Each row's text is fully overwritten here, so a recycled holder never keeps values from
        // an earlier row.
        DriverExpenseList expenseList = expensesList.get(position);
        holder.expense_name.setText(expenseList.getExpenseName());
        holder.expense_amount.setText(expenseList.getExpenseAmount());
        holder.expense_date.setText(expenseList.getExpenseDate());
        holder.expense_time.setText(expenseList.getExpenseTime());
        holder.expense_note.setText(expenseList.getExpenseNote());
        holder.expense_attachment.setText(expenseList.getExpenseAttachment());


    }
}
