/*
 * Base of the list adapters. The row count follows dataList, and a null list counts as zero rows.
 * The click listener is only stored here; subclasses create and bind the rows and call the
 * listener themselves, checking it for null.
 */
package com.ixlelio.common.adapter;

import android.content.Context;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import java.util.ArrayList;
import java.util.List;

/**
 * RecyclerView adapter over a list of items (dataList, one row each) with an optional item
 * click listener; subclasses create and bind the rows.
 */
public abstract class BaseRecyclerAdapter<T, VH extends RecyclerView.ViewHolder> extends RecyclerView.Adapter<VH> {

    /** Receives a tapped row and its position. */
    public interface OnRecyclerItemClickListener {
        void onItemClick(View view, int position);
    }

    public Context context;
    /**
     * Public and replaceable. After changing it, a caller must call the adapter's notify methods,
     * because nothing here does.
     */
    public List<T> dataList = new ArrayList<>();
    public OnRecyclerItemClickListener itemClickListener;

    public BaseRecyclerAdapter(Context context) {
        this.context = context;
    }

    public void setOnRecyclerItemClickListener(OnRecyclerItemClickListener listener) {
        this.itemClickListener = listener;
    }

    @Override
    public int getItemCount() {
        return dataList == null ? 0 : dataList.size();
    }
}
