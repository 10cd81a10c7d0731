/*
 * Shows HospitalItem entries in a RecyclerView and keeps the rows in step with a changing list,
 * either by animating the difference with animateTo or by replacing the whole list with setFilter.
 * animateTo runs removals, then additions, then moves, and each step edits the list and sends the
 * matching notify call so RecyclerView can animate it. When a row is bound, its name and level go
 * through StringFormatUtil with the key from setKey, and its photo is loaded with Glide.
 */
package com.ralvarex.android.xuzhou.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.cardview.widget.CardView;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.RequestOptions;
import com.ralvarex.android.xuzhou.R;
import com.ralvarex.android.xuzhou.jiuyi.HospitalItem;
import com.ralvarex.android.xuzhou.listener.MyItemClickListener;
import com.ralvarex.android.xuzhou.listener.MyItemLongClickListener;
import com.ralvarex.android.xuzhou.util.StringFormatUtil;

import java.util.ArrayList;
import java.util.List;

public class HospitalListAdapter extends RecyclerView.Adapter<HospitalListAdapter.ViewHolder> {
    /**
     * Starts as the caller's own list, so add, remove and move calls change that list too, until
     * setFilter swaps in a fresh copy.
     */
    private ArrayList<HospitalItem> mHospitalItemsList;
    private final Context mContext;
    private MyItemClickListener mItemClickListener;
    private MyItemLongClickListener mItemLongClickListener;
    /**
     * The key is passed to StringFormatUtil on every bind of a name and level. setKey sends no
     * notify call, so a new key shows only on rows bound after it is set.
     */
    private String mkey;
    public HospitalListAdapter(Context context, ArrayList<HospitalItem> hospitalItems) {
        mContext=context;
        mHospitalItemsList=hospitalItems;
    }
    public void setKey(String key){
        mkey=key;
    }
    public void addItem(int position, HospitalItem model) {
        mHospitalItemsList.add(position,model);
        notifyItemInserted(position);
    }

    public HospitalItem removeItem(int position) {
        final HospitalItem model=mHospitalItemsList.remove(position);
        notifyItemRemoved(position);
        return model;
    }

    /**
     * Removing first shifts every later index down by one. The item is then inserted at toPosition
     * in the shortened list, and notifyItemMoved is sent with the same two positions.
     */
    public void moveItem(int fromPosition, int toPosition) {

        final HospitalItem model = mHospitalItemsList.remove(fromPosition);

        mHospitalItemsList.add(toPosition, model);
        notifyItemMoved(fromPosition, toPosition);
    }

    /**
     * Worked example with current list [A, B, C] and models [C, D, A]. Removals drop B, giving [A,
     * C]. Additions insert D at index 1, giving [A, D, C]. Moves run from the end: A moves from 0
     * to 2, giving [D, C, A]; then D moves from 0 to 1, giving [C, D, A]; and C is already at 0.
     * Matching uses HospitalItem equality through contains and indexOf.
     */
    public void animateTo(List<HospitalItem> models) {
        applyAndAnimateRemovals(models);
        applyAndAnimateAdditions(models);
        applyAndAnimateMovedItems(models);
    }

    private void applyAndAnimateRemovals(List<HospitalItem> newModels) {
        // Walks backward, so removing index i leaves the indices still to be visited unchanged.
        for (int i = mHospitalItemsList.size() - 1; i >= 0; i--) {
            final HospitalItem model = mHospitalItemsList.get(i);
            if (!newModels.contains(model)) {
                removeItem(i);
            }
        }
    }

    private void applyAndAnimateAdditions(List<HospitalItem> newModels) {
        // By the time index i is reached, every earlier entry of newModels is already in the list.
        // With distinct entries, i is therefore never past the end of the list.
        for (int i = 0, count = newModels.size(); i < count; i++) {

            final HospitalItem model = newModels.get(i);
            if (!mHospitalItemsList.contains(model)) {
                addItem(i, model);
            }
        }
    }

    private void applyAndAnimateMovedItems(List<HospitalItem> newModels) {
        for (int toPosition = newModels.size() - 1; toPosition >= 0; toPosition--) {
            final HospitalItem model = newModels.get(toPosition);
            // indexOf finds the first equal item, so an item that appears twice in the list is
            // matched by its first occurrence.
            final int fromPosition = mHospitalItemsList.indexOf(model);
            if (fromPosition >= 0 && fromPosition != toPosition) {
                moveItem(fromPosition, toPosition);
            }
        }
    }

    /**Search*/
    public void setFilter(List<HospitalItem> models) {
        // A new list replaces the reference, so later edits change neither the caller's list nor
        // models. notifyDataSetChanged redraws every row without item animations.
        mHospitalItemsList = new ArrayList<>();
        mHospitalItemsList.addAll(models);
        notifyDataSetChanged();
    }

    public HospitalItem getItem(int position) {
        return mHospitalItemsList.get(position);
    }

    @Override
    public int getItemCount() {
        return mHospitalItemsList.size();
    }

    public void setItemLongClickListener(MyItemLongClickListener itemLongClickListener) {
        mItemLongClickListener = itemLongClickListener;
    }

    public  void setOnItemClickListener(MyItemClickListener listener) {
        this.mItemClickListener = listener;
    }

    @Override
    public void onBindViewHolder(@NonNull ViewHolder holder, final int position) {

        StringFormatUtil nameFormat=new StringFormatUtil(mContext,mHospitalItemsList.get(position).getHospitalName(),mkey,
                R.color.rred).fillColor();
        StringFormatUtil levelFormat=new StringFormatUtil(mContext,mHospitalItemsList.get(position).getHospitalLevel(),mkey,
                R.color.rred).fillColor();
        // When fillColor returns null, the plain hospital name or level is shown instead of the
        // formatted result.
        if (nameFormat != null) {
            holder.hospitalName.setText(nameFormat.getResult());
        } else {
            holder.hospitalName.setText(mHospitalItemsList.get(position).getHospitalName());
        }
        if (levelFormat != null) {
            holder.hospitalLevel.setText(levelFormat.getResult());
        } else {
            holder.hospitalLevel.setText(mHospitalItemsList.get(position).getHospitalLevel());
        }

        holder.hospitalNumber.setText(mHospitalItemsList.get(position).getHospitalNumber());
        holder.hospitalImgUrl.setText(mHospitalItemsList.get(position).getHospitalImageUrl());
        holder.hospitalId.setText(mHospitalItemsList.get(position).getHospitalId());
        // Glide shows loading while fetching and background if the load fails, and scales the
        // photo with centerCrop.
        RequestOptions options = new RequestOptions()
                .centerCrop()
                .error(R.mipmap.background)
                .placeholder(R.mipmap.loading);
        Glide.with(mContext)
                .load(mHospitalItemsList.get(position).getPhotoId())
                .apply(options)
                .into(holder.hospitalImg);
    }

    /**
     * Listeners are captured here, so setOnItemClickListener and setItemLongClickListener must run
     * before rows are created for those rows to reach them.
     */
    @NonNull
    @Override
    public ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View v = LayoutInflater.from(parent.getContext()).inflate(R.layout.hospital_item, parent, false);
        return new ViewHolder(v, mItemClickListener,mItemLongClickListener);
    }

    class ViewHolder extends RecyclerView.ViewHolder implements
            View.OnClickListener, View.OnLongClickListener{
        CardView mCardView;
        TextView hospitalName;
        TextView hospitalLevel;
        TextView hospitalNumber;
        ImageView hospitalImg;
        TextView hospitalImgUrl;
        TextView hospitalId;

        private final MyItemClickListener mListener;
        private final MyItemLongClickListener mLongClickListener;

        ViewHolder(View itemView, MyItemClickListener listener,
                   MyItemLongClickListener longClickListener) {
            super(itemView);
            mCardView = itemView.findViewById(R.id.cardView_hospital);
            hospitalName = itemView.findViewById(R.id.name_hospital);
            hospitalLevel = itemView.findViewById(R.id.level_hospital);
            hospitalNumber = itemView.findViewById(R.id.number_hospital);
            hospitalImg = itemView.findViewById(R.id.img_hospital);
            hospitalImgUrl = itemView.findViewById(R.id.hospital_image_url);
            hospitalId = itemView.findViewById(R.id.hospital_id);
            mListener = listener;
            mLongClickListener = longClickListener;
            itemView.setOnClickListener(this);
            itemView.setOnLongClickListener(this);
        }
        /**
         * The position may be RecyclerView.NO_POSITION (-1) while the row is being removed, for
         * example during animateTo, and it is passed on as it is.
         */
        @Override
        public void onClick(View v) {
            if(mListener != null) {
                mListener.onItemClick(v, getAdapterPosition());
            }
        }
        /**
         * Returns true to consume the long press only when a listener is set.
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
