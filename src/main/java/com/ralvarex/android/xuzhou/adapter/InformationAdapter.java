/*
 * Lists InformationItem entries in a RecyclerView, each an inflated infomation_listview_item
 * showing its title and date. The list is the caller's reference, held in a final field, so
 * changes the caller makes show only after it notifies the adapter. Click and long-click listeners
 * given to the adapter are copied into each ViewHolder when it is created, and they are called
 * with the row's adapter position.
 */
package com.ralvarex.android.xuzhou.adapter;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.cardview.widget.CardView;
import androidx.recyclerview.widget.RecyclerView;

import com.ralvarex.android.xuzhou.R;
import com.ralvarex.android.xuzhou.fragment.InformationItem;
import com.ralvarex.android.xuzhou.listener.MyItemClickListener;
import com.ralvarex.android.xuzhou.listener.MyItemLongClickListener;

import java.util.ArrayList;

public class InformationAdapter extends RecyclerView.Adapter<InformationAdapter.ViewHolder> {
    /**
     * Final fixes only the reference; the contents of the caller's list can still change.
     */
    private final ArrayList<InformationItem> mInfomationItemsList;
    private MyItemClickListener mItemClickListener;
    private MyItemLongClickListener mItemLongClickListener;
    public InformationAdapter(ArrayList<InformationItem> infomationItems) {
        mInfomationItemsList=infomationItems;
    }
    @Override
    public int getItemCount() {
        return mInfomationItemsList.size();
    }
    public void setItemLongClickListener(MyItemLongClickListener itemLongClickListener) {
        mItemLongClickListener = itemLongClickListener;
    }
    /**
     * Call this before rows are created, because existing ViewHolders keep the listener they were
     * built with.
     */
    public  void setOnItemClickListener(MyItemClickListener listener) {
        this.mItemClickListener = listener;
    }
    @Override
    public void onBindViewHolder(@NonNull ViewHolder holder, final int position) {
        holder.title.setText(mInfomationItemsList.get(position).getTitle());
        holder.date.setText(mInfomationItemsList.get(position).getDate());
    }
    @NonNull
    @Override
    public ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View v = LayoutInflater.from(parent.getContext()).inflate(R.layout.infomation_listview_item, parent, false);
        return new ViewHolder(v, mItemClickListener,mItemLongClickListener);
    }
    public  class ViewHolder extends RecyclerView.ViewHolder implements
            View.OnClickListener, View.OnLongClickListener{
        CardView mCardView;
        TextView title;
        TextView date;
        private final MyItemClickListener mListener;
        private final MyItemLongClickListener mLongClickListener;
        public ViewHolder(View itemView, MyItemClickListener listener,
                          MyItemLongClickListener longClickListener) {
            super(itemView);
            mCardView = itemView.findViewById(R.id.information_cardview);
            title = itemView.findViewById(R.id.title);
            date = itemView.findViewById(R.id.date);
            mListener = listener;
            mLongClickListener = longClickListener;
            itemView.setOnClickListener(this);
            itemView.setOnLongClickListener(this);
        }
        /**
         * getAdapterPosition returns RecyclerView.NO_POSITION (-1) for a row that is no longer in
         * the adapter, and the listener receives that value too.
         */
        @Override
        public void onClick(View v) {
            if(mListener != null) {
                mListener.onItemClick(v, getAdapterPosition());
            }
        }
        /**
         * Returning true consumes the long press, so no click follows it. With no listener set,
         * false leaves the event to the view's normal handling.
         */
        @Override
        public boolean onLongClick(View v) {
            if (mLongClickListener != null) {
                mLongClickListener.onItemLongClick(v, getAdapterPosition());
                return true;
            }
            return false;
        }
    }
}
