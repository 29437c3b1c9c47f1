/*
 * Callback that receives the int position of a clicked item.
 */
package com.drarador.delivery.changes;

public interface OnItemClickListener {
    void onItemClick(int position);
}
