/*
 * Shows a flat list of prescription items grouped by shop, with a shop header above the first row
 * of each group and a footer under the last, and lets the user tick single items or whole shops.
 * The click handlers change the items' select, shop-select and can-select flags in place and then
 * call notifyDataSetChanged, so every row rebinds from those flags. Once an item is clicked, only
 * rows of that shop stay selectable, and when nothing is ticked all rows become selectable again.
 * A refresh listener, if set, is told on every bind whether all items are selected.
 */
package com.ralvarex.android.xuzhou.jiuyi.menzhen.chufang;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.ralvarex.android.xuzhou.R;

import java.util.List;

public class NewChufangAdapter extends RecyclerView.Adapter<NewChufangAdapter.MyViewHolder> {

    /**
     * Kept as the caller's own list reference, so the caller sees every flag change; rows of one
     * shop must sit next to each other, because headers and footers only compare a row with its
     * neighbours.
     */
    private final List<NewChufangItem> data;
    private final Context context;
    private OnItemClickListener mOnItemClickListener = null;
    private OnResfreshListener mOnResfreshListener = null;
    private showDetailListener showDetailListener = null;
    private View headerView;

    public NewChufangAdapter(Context mContext, List<NewChufangItem> mdatas) {
        this.context = mContext;
        this.data = mdatas;
    }

    public View getHeaderView() {
        return headerView;
    }

    /**
     * 有头布局给数量 +1
     */
    @Override
    public int getItemCount() {
        // A null list counts as empty, so with no header view the count is 0; a non-null header
        // view adds one position.
        int headerCount = headerView == null ? 0 : 1;

        return data == null ? headerCount : data.size() + headerCount;
    }

    /**
     * 点击事件回调接口
     */
    public interface OnItemClickListener {
        /**
         * 当RecyclerView某个Item被点击时回调
         *
         * @param view 复用的Item布局（不是某一个）
         */
        void onItemClick(View view, int position);
    }

    /**
     * Receives true only when the list is non-empty and every item is selected, worked out again
     * on each bind.
     */
    public interface OnResfreshListener {
        void onResfresh(boolean allSelected);
    }

    /**
     * Gets the position of the row whose detail view was clicked.
     */
    public interface showDetailListener {
        void showDetail(int position);
    }

    /**
     * 设置Item点击监听
     */
    public void setOnItemClickListener(OnItemClickListener onItemClickListener) {
        this.mOnItemClickListener = onItemClickListener;
    }

    public void setResfreshListener(OnResfreshListener onResfreshListener) {
        this.mOnResfreshListener = onResfreshListener;
    }

    public void setShowDetailListener(showDetailListener listener) {
        this.showDetailListener = listener;
    }

    /**
     * 绑定holder
     */
    @Override
    public void onBindViewHolder(@NonNull final MyViewHolder holder, int position) {


        // The shop header shows on row 0 and on any row whose shop id differs from the row before;
        // for shops A, A, B the headers show on rows 0 and 2.
        if (position > 0) {
            if (data.get(position).getShopId().equals(data.get(position - 1).getShopId())) {
                holder.llShopCartHeader.setVisibility(View.GONE);
            } else {
                holder.llShopCartHeader.setVisibility(View.VISIBLE);
            }
        } else {
            holder.llShopCartHeader.setVisibility(View.VISIBLE);
        }

        // Between two rows of the same shop the item separator shows, and the last row of a shop
        // group gets the group footer instead; for A, A, B row 0 gets the separator and rows 1 and
        // 2 get footers.
        if (position < data.size() - 1) {
            if (data.get(position).getShopId().equals(data.get(position + 1).getShopId())) {
                holder.itemFooter.setVisibility(View.VISIBLE);
                holder.footer.setVisibility(View.GONE);
            } else {
                holder.itemFooter.setVisibility(View.GONE);
                holder.footer.setVisibility(View.VISIBLE);
            }
        } else {
            holder.itemFooter.setVisibility(View.GONE);
            holder.footer.setVisibility(View.VISIBLE);
        }

        holder.tvShopCartClothName.setText(data.get(position).getProductName());
        holder.tvShopCartShopName.setText(data.get(position).getShopName());
        holder.tvShopCartClothPrice.setText(data.get(position).getPrice());


        if (mOnResfreshListener != null) {

            // Stays false for an empty list, and the loop stops at the first unselected item, so
            // true means every item is selected.
            boolean isall = false;

            for (int i = 0; i < data.size(); i++) {
                if (!data.get(i).getIsSelect()) {
                    isall = false;
                    break;
                } else {
                    isall = true;
                }
            }

            mOnResfreshListener.onResfresh(isall);
        }
        holder.checkBox.setChecked(data.get(position).getIsSelect());
        holder.checkBox_shop.setChecked(data.get(position).getIsShopSelect());

        //切换商品选中状态，更新门店选中状态，并只允许选择同一门店的商品
        holder.checkBox.setOnClickListener(v -> {
            // The item is toggled first, so the shop flags and lock state below are rebuilt from
            // the new state of the whole list.
            data.get(position).setSelect(!data.get(position).getIsSelect());
            int x = 0;
            String shopId = data.get(position).getShopId();
            for (int i = 0; i < data.size(); i++) {
                // For each shop's lead row (isFirst 1) the shop box ends up ticked only if no item
                // of that shop is unticked: the break keeps false once one is found, otherwise the
                // last pass leaves true.
                if (data.get(i).getIsFirst() == 1) {
                    for (int j = 0; j < data.size(); j++) {
                        if (data.get(j).getShopId().equals(data.get(i).getShopId()) && !data.get(j).getIsSelect()) {
                            data.get(i).setShopSelect(false);
                            break;
                        } else {
                            data.get(i).setShopSelect(true);

                        }
                    }
                }
                // Rows of the clicked item's shop stay selectable and all others are locked,
                // whether the click ticked or unticked it; x counts unticked rows.
                data.get(i).setCanSelect(data.get(i).getShopId().equals(shopId));
                if (!data.get(i).getIsSelect()) {
                    x++;
                }
            }
            // When every row is unticked, for example 3 of 3, the lock is lifted from all rows.
            if (x == data.size()) {
                for (int j = 0; j < data.size(); j++) {
                    data.get(j).setCanSelect(true);
                }
            }
            notifyDataSetChanged();
        });

        holder.checkBox_shop.setOnClickListener(v -> {
            int x = 0;
            String shopId = data.get(position).getShopId();
            // A shop-box click only acts on a shop's lead row; on other rows it changes nothing.
            if (data.get(position).getIsFirst() == 1) {
                data.get(position).setShopSelect(!data.get(position).getIsShopSelect());
                for (int i = 0; i < data.size(); i++) {
                    // Every item of this shop takes the new shop-box state, so ticking the shop
                    // ticks all its items and unticking clears them.
                    if (data.get(i).getShopId().equals(data.get(position).getShopId()))
                        data.get(i).setSelect(data.get(position).getIsShopSelect());
                    data.get(i).setCanSelect(data.get(i).getShopId().equals(shopId));
                    if (!data.get(i).getIsSelect()) {
                        x++;
                    }
                }
                if (x == data.size()) {
                    for (int j = 0; j < data.size(); j++) {
                        data.get(j).setCanSelect(true);
                    }
                }
                notifyDataSetChanged();
            }
        }


        );

        // Reports the position captured when this row was bound.
        holder.showDetail.setOnClickListener(view -> {
            showDetailListener.showDetail(position);
        });

        // Locked rows hide both boxes and ignore clicks, so only rows of the chosen shop can be
        // ticked.
        if (data.get(position).isCanSelect()) {
            holder.checkBox.setClickable(true);
            holder.checkBox_shop.setClickable(true);
            holder.checkBox.setVisibility(View.VISIBLE);
            holder.checkBox_shop.setVisibility(View.VISIBLE);
        } else {
            holder.checkBox.setClickable(false);
            holder.checkBox_shop.setClickable(false);
            holder.checkBox.setVisibility(View.GONE);
            holder.checkBox_shop.setVisibility(View.GONE);
        }


    }

    /**
     * 创建ViewHolder
     */
    @NonNull
    @Override
    public MyViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        // One layout serves every row; viewType is not used.
        View inflate = LayoutInflater.from(context).inflate(R.layout.item_new_chufang, parent, false);

        return new MyViewHolder(inflate);
    }

    /**
     * 继承RecyclerView.ViewHolder类
     */
    class MyViewHolder extends RecyclerView.ViewHolder {
        private final TextView tvShopCartShopName;//店铺名称
        private final TextView tvShopCartClothName;//商品名
        private final TextView tvShopCartClothPrice;//商品价格
        private final LinearLayout llShopCartHeader;//头部
        private final CheckBox checkBox;
        private final CheckBox checkBox_shop;
        private final TextView showDetail;
        /**
         * Separator shown between two rows of the same shop.
         */
        private final View itemFooter;
        /**
         * Footer shown under the last row of a shop group.
         */
        private final View footer;


        /**
         * 初始化
         */
        public MyViewHolder(@NonNull View itemView) {
            super(itemView);
            llShopCartHeader = itemView.findViewById(R.id.ll_shopcart_header);
            tvShopCartShopName = itemView.findViewById(R.id.tv_item_shopcart_shopname);
            tvShopCartClothName = itemView.findViewById(R.id.tv_item_shopcart_clothname);
            tvShopCartClothPrice = itemView.findViewById(R.id.tv_item_shopcart_cloth_price);
            checkBox = itemView.findViewById(R.id.checkbox);
            checkBox_shop = itemView.findViewById(R.id.checkbox_shop);
            showDetail = itemView.findViewById(R.id.show_detail);
            itemFooter = itemView.findViewById(R.id.item_footer);
            footer = itemView.findViewById(R.id.footer);
        }
    }
}
