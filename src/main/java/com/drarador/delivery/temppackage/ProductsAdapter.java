/*
 * Shows a list of ProductData items in a RecyclerView as one products_item row each, with title,
 * quantity, price and an optional discount. onCreateViewHolder inflates the row, and ViewHolder
 * looks up its four TextViews once. onBindViewHolder then fills them from the list entry at the
 * given position. The constructor keeps the caller's list reference, and getItemCount reads its
 * current size.
 */
package com.drarador.delivery.temppackage;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.drarador.delivery.R;

import java.util.List;

public class ProductsAdapter extends RecyclerView.Adapter<ProductsAdapter.ViewHolder> {
    private List<ProductData> listdata;

    public ProductsAdapter(List<ProductData> listdata) {
        this.listdata = listdata;
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        LayoutInflater layoutInflater = LayoutInflater.from(parent.getContext());
        View listItem= layoutInflater.inflate(R.layout.products_item, parent, false);
        ViewHolder viewHolder = new ViewHolder(listItem);
        return viewHolder;
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, final int position) {
        // A discount of "0" or "" hides the view, and any other text, such as "10", is shown raw.
        // The else branch must set VISIBLE again because a recycled holder may still be hidden
        // from an earlier row. getProduct_discount must not return null, since equalsIgnoreCase is
        // called on it.
        if(listdata.get(position).getProduct_discount().equalsIgnoreCase("0") || listdata.get(position).getProduct_discount().equalsIgnoreCase("")){
            holder.txtDiscount.setVisibility(View.GONE);
        }else {
            holder.txtDiscount.setVisibility(View.VISIBLE);
            holder.txtDiscount.setText(listdata.get(position).getProduct_discount());
        }
        holder.txtProduct.setText(listdata.get(position).getProduct_title());
        // Prefixing "" makes a String whatever the quantity's type. This selects
        // setText(CharSequence), because an int passed directly would select setText(int), which
        // treats the number as a string resource id.
        holder.txtQty.setText(""+listdata.get(position).getProduct_quantity());
        holder.txtPrice.setText(listdata.get(position).getProduct_price());
    }


    @Override
    public int getItemCount() {
        return listdata.size();
    }


    public static class ViewHolder extends RecyclerView.ViewHolder {
        public TextView txtProduct;
        public TextView txtQty;
        public TextView txtDiscount;
        public TextView txtPrice;

        public ViewHolder(View itemView) {
            super(itemView);
            this.txtProduct =  itemView.findViewById(R.id.txtProduct);
            this.txtQty =  itemView.findViewById(R.id.txtOty);
            this.txtDiscount = itemView.findViewById(R.id.txtDiscount);
            this.txtPrice = itemView.findViewById(R.id.txtPrice);

        }
    }
}
