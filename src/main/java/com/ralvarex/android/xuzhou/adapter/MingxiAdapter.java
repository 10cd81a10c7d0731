/*
 * Shows MingxiItem records as rows inflated from mingxi_item, binding six text fields, a
 * background color on time_jf_layout and a checked state. The row's CheckBox only displays state:
 * a tap lands on the itemView, and the ViewHolder passes the view and adapter position to the
 * MyItemClickListener it was given at creation. The box changes on screen only after the item's
 * xuanze value changes and the adapter rebinds that row. The list is kept by reference, so callers
 * change it in place and then notify the adapter.
 */
package com.ralvarex.android.xuzhou.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.cardview.widget.CardView;
import androidx.recyclerview.widget.RecyclerView;

import com.ralvarex.android.xuzhou.R;
import com.ralvarex.android.xuzhou.jingrong.jiaofei.MingxiItem;
import com.ralvarex.android.xuzhou.listener.MyItemClickListener;

import java.util.ArrayList;

public class MingxiAdapter extends RecyclerView.Adapter<MingxiAdapter.ViewHolder> {

    private final Context mContext;
    private final ArrayList<MingxiItem> mMingxiItems;
    /**
     * Only read in onCreateViewHolder, so a listener set after holders exist reaches only holders
     * created later; set it before the list is shown.
     */
    private MyItemClickListener mItemClickListener;

    public MingxiAdapter(Context mContext, ArrayList<MingxiItem> mingxiItems) {
        this.mContext = mContext;
        mMingxiItems = mingxiItems;
    }

    @Override
    public int getItemCount() {
        return mMingxiItems.size();
    }

    public void setOnItemClickListener(MyItemClickListener mMyItemClickListener){
        this.mItemClickListener = mMyItemClickListener;
    }

    @Override
    public void onBindViewHolder(@NonNull ViewHolder viewHolder, final int position) {
        // Every field is set on each bind, including the color and the checked state, because a
        // recycled holder still shows its previous item's values.
        viewHolder.ksny.setText(mMingxiItems.get(position).getKsny());
        viewHolder.zzny.setText(mMingxiItems.get(position).getZzny());
        viewHolder.jfjs.setText(mMingxiItems.get(position).getJfjs());
        viewHolder.xianzhong.setText(mMingxiItems.get(position).getXianzhong());
        viewHolder.zjje.setText(mMingxiItems.get(position).getZjje());
        viewHolder.qzznj.setText(mMingxiItems.get(position).getQzznj());
        viewHolder.time_jf_layout.setBackgroundColor(mMingxiItems.get(position).getColor());
        viewHolder.xuanze.setChecked(mMingxiItems.get(position).isXuanze());
    }

    @NonNull
    @Override
    public ViewHolder onCreateViewHolder(@NonNull ViewGroup viewGroup, int i) {
        Context context = viewGroup.getContext();
        View view = LayoutInflater.from(context).inflate(R.layout.mingxi_item, viewGroup, false);
        // Each holder keeps the listener current at this moment, not a live link to
        // mItemClickListener.
        return new ViewHolder(view,mItemClickListener);
    }

    class ViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {

        RelativeLayout mRelativeLayout;
        CardView mCardView;
        TextView ksny;
        TextView zzny;
        TextView jfjs;
        TextView zjje;
        TextView qzznj;
        TextView xianzhong;
        ImageView zhankai;
        TextView info;
        CheckBox xuanze;
        LinearLayout time_jf_layout;
        private final MyItemClickListener mListener;

        ViewHolder(@NonNull View itemView, MyItemClickListener mListener) {
            super(itemView);

            mRelativeLayout = itemView.findViewById(R.id.mingxi_RL);
            mCardView = itemView.findViewById(R.id.mingxi_CV);
            ksny = itemView.findViewById(R.id.ksny);
            zzny = itemView.findViewById(R.id.zzny);
            jfjs = itemView.findViewById(R.id.jfjs);
            zjje = itemView.findViewById(R.id.zjje);
            qzznj = itemView.findViewById(R.id.qzznj);
            xianzhong = itemView.findViewById(R.id.xianzhong);
            zhankai = itemView.findViewById(R.id.zhankai);
            info = itemView.findViewById(R.id.info_mingxi);
            xuanze = itemView.findViewById(R.id.checkBox_jiaofei_xinxi);
            // Without this, the CheckBox would take the tap and toggle itself, out of step with
            // the item's xuanze value, and the row click listener would not fire.
            xuanze.setClickable(false);
            time_jf_layout = itemView.findViewById(R.id.time_jf_layout);
            this.mListener = mListener;
            itemView.setOnClickListener(this);

        }

        @Override
        public void onClick(View v){
            if(mListener!= null){
                // getAdapterPosition can be RecyclerView.NO_POSITION (-1) while the row is being
                // removed or before layout catches up, so a listener that indexes the list needs
                // to check for it.
                mListener.onItemClick(v,getAdapterPosition());
            }
        }
    }

}
