/*
 * Shows DoctorItem entries in a RecyclerView, one inflated doctor_info_item card per entry,
 * filling its text views and loading the doctor's image with Glide. The adapter reads the caller's
 * list directly, so a caller that changes the list must notify the adapter itself. Click and
 * long-click listeners set on the adapter are handed to each ViewHolder when it is created, and
 * they are called back with the row's adapter position.
 */
package com.ralvarex.android.xuzhou.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.cardview.widget.CardView;
import androidx.recyclerview.widget.RecyclerView;

import com.ralvarex.android.xuzhou.R;
import com.ralvarex.android.xuzhou.base.GlideApp;
import com.ralvarex.android.xuzhou.jiuyi.DoctorItem;
import com.ralvarex.android.xuzhou.listener.MyItemClickListener;
import com.ralvarex.android.xuzhou.listener.MyItemLongClickListener;

import java.util.ArrayList;

public class DoctorAdapter extends RecyclerView.Adapter<DoctorAdapter.ViewHolder> {
    /**
     * Holds the caller's list itself, not a copy; getItemCount and onBindViewHolder read it on
     * every call.
     */
    public ArrayList<DoctorItem> mDoctorItemsList;
    public Context mContext;
    private MyItemClickListener mItemClickListener;
    private MyItemLongClickListener mItemLongClickListener;
    public DoctorAdapter(Context context, ArrayList<DoctorItem> doctorItems) {
        mContext=context;
        mDoctorItemsList=doctorItems;
    }
    @Override
    public int getItemCount() {
        return mDoctorItemsList.size();
    }
    /**
     * Set both listeners before the RecyclerView creates its rows. Each ViewHolder keeps the
     * listener it was given in onCreateViewHolder, so a later call does not reach rows that
     * already exist.
     */
    public void setItemLongClickListener(MyItemLongClickListener itemLongClickListener) {
        mItemLongClickListener = itemLongClickListener;
    }
    public void setOnItemClickListener(MyItemClickListener listener) {
        this.mItemClickListener = listener;
    }
    @Override
    public void onBindViewHolder(@NonNull ViewHolder holder, final int position) {
        holder.doctorId.setText(mDoctorItemsList.get(position).getDoctorId());
        holder.doctorName.setText(mDoctorItemsList.get(position).getDoctorName());
        holder.doctorLevel.setText(mDoctorItemsList.get(position).getDoctorLevel());
        holder.jiezhunliang.setText(mDoctorItemsList.get(position).getDoctorJiezhenliang());
        holder.shanchang.setText(mDoctorItemsList.get(position).getDoctorShanchang());
        // Glide shows the loading image until the request finishes and doctor_img if it fails.
        // centerCrop scales the image to fill the view and crops whatever overflows.
        GlideApp.with(mContext)
                .load(mDoctorItemsList.get(position).getDoctorImageUrl())
                .centerCrop()//扩大图片
                .error(R.mipmap.doctor_img)
                .placeholder(R.mipmap.loading)
                .into(holder.doctorImg);
    }
    @NonNull
    @Override
    public ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View v = LayoutInflater.from(parent.getContext()).inflate(R.layout.doctor_info_item, parent, false);
        return new ViewHolder(v, mItemClickListener,mItemLongClickListener);
    }

    public class ViewHolder extends RecyclerView.ViewHolder implements
            View.OnClickListener, View.OnLongClickListener{
        CardView mCardView;
        TextView doctorId;
        TextView doctorName;
        TextView doctorLevel;
        ImageView doctorImg;
        TextView doctorImgUrl;
        TextView jiezhunliang;
        TextView shanchang;
        private final MyItemClickListener mListener;

        private final MyItemLongClickListener mLongClickListener;

        public ViewHolder(View itemView, MyItemClickListener listener,
                          MyItemLongClickListener longClickListener) {
            super(itemView);
            mCardView = itemView.findViewById(R.id.cardView_doctor);
            doctorId = itemView.findViewById(R.id.doctor_id);
            doctorName = itemView.findViewById(R.id.name_doctor);
            doctorLevel = itemView.findViewById(R.id.level_doctor);
            jiezhunliang = itemView.findViewById(R.id.jiezhunliang);
            shanchang = itemView.findViewById(R.id.shanchang);
            // Long shanchang text is cut at its end with an ellipsis rather than at its start or
            // middle.
            shanchang.setEllipsize(TextUtils.TruncateAt.END);
            doctorImg = itemView.findViewById(R.id.img_doctor);
            doctorImgUrl = itemView.findViewById(R.id.doctor_image_url);
            mListener = listener;
            mLongClickListener = longClickListener;
            itemView.setOnClickListener(this);
            itemView.setOnLongClickListener(this);
        }
        /**
         * getAdapterPosition can return RecyclerView.NO_POSITION (-1) while the row is being
         * removed or the data change is not yet laid out, and that value is passed on unchanged.
         */
        @Override
        public void onClick(View v) {
            if(mListener != null) {
                mListener.onItemClick(v, getAdapterPosition());
            }
        }
        /**
         * The long press is consumed only when a listener handled it. With no listener set,
         * returning false lets the view's normal handling continue.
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
