/*
 * Shows a list of KeshiItem records as rows inflated from keshi_item, each showing the item's
 * name, id and dizhi text. The adapter keeps the caller's list by reference, so the caller changes
 * that list in place and then notifies the adapter. A tap on a row goes from its itemView to the
 * ViewHolder, which passes the view and the adapter position to the MyItemClickListener it was
 * given when it was built.
 */
package com.ralvarex.android.xuzhou.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.ralvarex.android.xuzhou.R;
import com.ralvarex.android.xuzhou.jiuyi.KeshiItem;
import com.ralvarex.android.xuzhou.listener.MyItemClickListener;

import java.util.ArrayList;

public class KeshiAdapter extends RecyclerView.Adapter<KeshiAdapter.ViewHolder> {

    private final ArrayList<KeshiItem> mKeshiList;
    /**
     * Only read in onCreateViewHolder, so a listener set after rows exist reaches only holders
     * created later; set it before the adapter is attached.
     */
    private MyItemClickListener mItemClickListener;

    public KeshiAdapter(Context context, ArrayList<KeshiItem> keshiItemList) {
        mKeshiList = keshiItemList;
    }

    @Override
    public int getItemCount() {
        return mKeshiList.size();
    }

    public void setOnItemClickListener(MyItemClickListener mMyItemClickListener){
        this.mItemClickListener = mMyItemClickListener;
    }

    @Override
    public void onBindViewHolder(@NonNull ViewHolder viewHolder, final int position) {
        // Each bind overwrites all three texts, so a recycled row keeps nothing from the item it
        // showed before.
        KeshiItem keshiItem = mKeshiList.get(position);
        viewHolder.keshiName.setText(keshiItem.getKeshiName());
        viewHolder.keshiId.setText(keshiItem.getKeshiId());
        viewHolder.keshiDizhi.setText(keshiItem.getKeshiDizhi());
    }

    @NonNull
    @Override
    public ViewHolder onCreateViewHolder(@NonNull ViewGroup viewGroup, int i) {
        Context context = viewGroup.getContext();
        View view = LayoutInflater.from(context).inflate(R.layout.keshi_item, viewGroup, false);
        // The holder captures whatever listener is current at creation time; later changes to
        // mItemClickListener don't reach it.
        return new ViewHolder(view,mItemClickListener);
    }

    static class ViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {

        RelativeLayout keshi;
        TextView keshiName;
        TextView keshiId;
        TextView keshiDizhi;
        private final MyItemClickListener mListener;

        public ViewHolder(@NonNull View itemView, MyItemClickListener mListener) {
            super(itemView);

            keshi = itemView.findViewById(R.id.keshi_item);
            keshiName = itemView.findViewById(R.id.keshi_name);
            keshiId = itemView.findViewById(R.id.keshi_id);
            keshiDizhi = itemView.findViewById(R.id.keshi_dizhi);
            this.mListener = mListener;
            itemView.setOnClickListener(this);

        }

        @Override
        public void onClick(View v){
            if(mListener!= null){
                // getAdapterPosition can return RecyclerView.NO_POSITION (-1) while a row is being
                // removed or before layout catches up, so a listener that indexes the list needs
                // to check for it.
                mListener.onItemClick(v,getAdapterPosition());
            }
        }
    }

}
