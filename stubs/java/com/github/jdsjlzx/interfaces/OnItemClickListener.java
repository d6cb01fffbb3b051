/*
 * Replaces com.github.jdsjlzx.interfaces.OnItemClickListener of the LRecyclerView library
 * (com.github.jdsjlzx, not served by any registry). Only what the app calls.
 */
package com.github.jdsjlzx.interfaces;

import android.view.View;

public interface OnItemClickListener {
    /** position indexes the wrapped adapter's list. */
    void onItemClick(View view, int position);

    void onItemLongClick(View view, int position);
}
