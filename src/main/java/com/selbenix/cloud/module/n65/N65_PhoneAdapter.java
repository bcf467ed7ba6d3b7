/*
 * Binds the given WD3CallPhone list to rows and routes taps on a row or its delete button to one
 * listener, tagged with which part was hit and the row's current position. The list is kept by
 * reference and never edited here, so the owner changes it and then notifies the adapter.
 */
package com.selbenix.cloud.module.n65;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.hichip.R;
import com.selbenix.sdk.entity.WD3CallPhone;

import java.util.List;

/**
 * Rows of N65_PhoneActivity's alarm numbers: slot and number, with a delete button. A tap on the
 * row (ITEM) or on delete (DELETE) reaches the click listener with the row's position.
 */
public class N65_PhoneAdapter extends RecyclerView.Adapter<N65_PhoneAdapter.ViewHolder> {

    /**
     * Tells the listener which part of the row was tapped, so one callback serves both actions.
     */
    public enum ViewName {
        ITEM, DELETE
    }

    public interface OnItemClickListener {
        void onItemClick(View view, ViewName viewName, int position);
    }

    private final Context context;
    private final List<WD3CallPhone> phones;
    /**
     * May stay null; taps are then dropped in click.
     */
    private OnItemClickListener itemClickListener;

    public N65_PhoneAdapter(Context context, List<WD3CallPhone> phones) {
        this.context = context;
        this.phones = phones;
    }

    public void setItemClickListener(OnItemClickListener itemClickListener) {
        this.itemClickListener = itemClickListener;
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new ViewHolder(LayoutInflater.from(context).inflate(R.layout.n65_item_phone, parent, false));
    }

    @Override
    public void onBindViewHolder(final ViewHolder holder, int position) {
        WD3CallPhone phone = phones.get(position);
        // Row text is the slot index, a dot and the number, e.g. idx 2 with number 5550100 gives
        // "2. 5550100".
        holder.tv_phone.setText(phone.getIdx() + ". " + phone.getPhone());
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The position is read at tap time rather than captured at bind, so a row shifted
                // by later inserts or removals reports where it is now.
                click(v, ViewName.ITEM, holder.getAdapterPosition());
            }
        });
        holder.btn_delete.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                click(v, ViewName.DELETE, holder.getAdapterPosition());
            }
        });
    }

    private void click(View view, ViewName viewName, int position) {
        // getAdapterPosition gives NO_POSITION for a holder whose item was removed or whose
        // position awaits a pending update; such taps are ignored.
        if (itemClickListener != null && position != RecyclerView.NO_POSITION) {
            itemClickListener.onItemClick(view, viewName, position);
        }
    }

    @Override
    public int getItemCount() {
        return phones.size();
    }

    static class ViewHolder extends RecyclerView.ViewHolder {
        final TextView tv_phone;
        final View btn_delete;

        ViewHolder(View itemView) {
            super(itemView);
            tv_phone = (TextView) itemView.findViewById(R.id.tv_phone);
            btn_delete = itemView.findViewById(R.id.btn_delete);
        }
    }
}
