/*
 * Shows a list of GuahaoxinxiItem entries as cards in a RecyclerView, copying each item's text
 * fields into the card's views and using its color and flag for styling. A listener set through
 * setOnItemClickListener is handed to each ViewHolder when the holder is created. Each row click
 * then reports the clicked view and the row's position to that listener.
 */
package com.ralvarex.android.xuzhou.adapter;

import android.content.Context;
import androidx.annotation.NonNull;
import androidx.cardview.widget.CardView;
import androidx.recyclerview.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.ralvarex.android.xuzhou.R;
import com.ralvarex.android.xuzhou.jiuyi.GuahaoxinxiItem;
import com.ralvarex.android.xuzhou.listener.MyItemClickListener;

import java.util.ArrayList;

public class GuahaoxinxiAdapter extends RecyclerView.Adapter<GuahaoxinxiAdapter.ViewHolder> {
    class ViewHolder extends RecyclerView.ViewHolder implements
            View.OnClickListener{
        TextView doctor;
        TextView ghsj;
        TextView hospital;
        TextView keshi;
        TextView zfzt;
        TextView id;
        TextView feiyong;
        TextView pdh;
        CardView mCardView;
        LinearLayout pdh_layout;
        LinearLayout zfzt_layout;
        /**
         * Captured when the holder is built, so setOnItemClickListener only affects holders
         * created after it is called; earlier holders keep null and ignore clicks.
         */
        private MyItemClickListener mListener;
        ViewHolder(View itemView,MyItemClickListener listener) {
            super(itemView);
            mCardView=itemView.findViewById(R.id.ghxx_cv);
            doctor=itemView.findViewById(R.id.gh_item_ys);
            ghsj=itemView.findViewById(R.id.gh_item_ghsj);
            hospital=itemView.findViewById(R.id.gh_item_yy);
            keshi=itemView.findViewById(R.id.gh_item_ks);
            zfzt=itemView.findViewById(R.id.gh_item_zfzt);
            id=itemView.findViewById(R.id.gh_item_id);
            pdh=itemView.findViewById(R.id.pdh_item_zfzt);
            pdh_layout=itemView.findViewById(R.id.pdh_layout);
            zfzt_layout=itemView.findViewById(R.id.zfzt_layout);
            mListener=listener;
            itemView.setOnClickListener(this);
        }

        @Override
        public void onClick(View view) {
            if(mListener!=null){
                // Reports the whole card view and the holder's current adapter position.
                mListener.onItemClick(view,getPosition());
            }
        }
    }
    /**
     * The list passed to the constructor is stored by reference, so a caller that changes it must
     * notify the adapter.
     */
    private ArrayList<GuahaoxinxiItem> mGuahaoxinxiItems;
    private Context mContext;
    public GuahaoxinxiAdapter(Context m_Context,ArrayList<GuahaoxinxiItem> mGuahaoxinxiItems) {
        this.mContext = m_Context;
        this.mGuahaoxinxiItems = mGuahaoxinxiItems;
    }

    @NonNull
    @Override
    public ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view= LayoutInflater.from(parent.getContext()).inflate(R.layout.guahaoxinxi_item,parent,false);
        ViewHolder viewHolder=new ViewHolder(view,mItemClickListener);
        return viewHolder;

    }


    @Override
    public void onBindViewHolder(@NonNull ViewHolder holder, int position) {
        holder.doctor.setText(mGuahaoxinxiItems.get(position).getDoctor());
        holder.ghsj.setText(mGuahaoxinxiItems.get(position).getGhsj());
        holder.hospital.setText(mGuahaoxinxiItems.get(position).getHospital());
        holder.keshi.setText(mGuahaoxinxiItems.get(position).getKeshi());
        holder.zfzt.setText(mGuahaoxinxiItems.get(position).getZfzt());
        holder.id.setText(mGuahaoxinxiItems.get(position).getId());
        holder.pdh.setText(mGuahaoxinxiItems.get(position).getPdh());
        // The payment-status row is tinted with the item's color int.
        holder.zfzt_layout.setBackgroundColor(mGuahaoxinxiItems.get(position).getColor());
        // A flag of 0 shows the queue-number row and any other value hides it. Both branches set
        // visibility, so a recycled holder does not keep the previous item's state.
        if (mGuahaoxinxiItems.get(position).getFlag()==0){
            holder.pdh_layout.setVisibility(View.VISIBLE);
        }else {
            holder.pdh_layout.setVisibility(View.GONE);
        }
    }

    @Override
    public int getItemCount() {

        // An empty list gives zero rows.
        return mGuahaoxinxiItems.size();
    }
    private MyItemClickListener mItemClickListener;
    public void setOnItemClickListener(MyItemClickListener listener){
        this.mItemClickListener=listener;
    }

}
