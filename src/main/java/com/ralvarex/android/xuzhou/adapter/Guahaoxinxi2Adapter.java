/*
 * Binds each GuahaoxinxiItem to a row through BaseQuickAdapter. It fills the row's text views from
 * the item, colours zfzt_layout with the item's colour value, and uses the item's flag to switch
 * pdh_layout and ghxx_fy.
 */
package com.ralvarex.android.xuzhou.adapter;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.ralvarex.android.xuzhou.R;
import com.ralvarex.android.xuzhou.jiuyi.GuahaoxinxiItem;

import java.util.List;

public class Guahaoxinxi2Adapter extends BaseQuickAdapter<GuahaoxinxiItem, BaseViewHolder> {
    public Guahaoxinxi2Adapter(int layoutId, List<GuahaoxinxiItem> guahaoxinxiItems) {
        super(layoutId, guahaoxinxiItems);
    }

    @Override
    protected void convert(BaseViewHolder helper, GuahaoxinxiItem item) {
        helper.setText(R.id.gh_item_ys, item.getDoctor())
                .setText(R.id.gh_item_fy, item.getFeiyong())
                .setText(R.id.gh_item_ghsj,item.getGhsj())
                .setText(R.id.gh_item_yy,item.getHospital())
                .setText(R.id.gh_item_ks,item.getKeshi())
                .setText(R.id.gh_item_zfzt,item.getZfzt())
                .setText(R.id.gh_item_id,item.getId())
                .setText(R.id.pdh_item_zfzt,item.getPdh())
                .setBackgroundColor(R.id.zfzt_layout,item.getColor());

        // Each branch gives setGone a value for both views, so a recycled row is always reset.
        // Flag 0 passes true for pdh_layout and false for ghxx_fy. Flag 1 passes false and true.
        // Any other value, such as 2, passes false for both.
        if (item.getFlag()==0) {
            helper.setGone(R.id.pdh_layout, true);
            helper.setGone(R.id.ghxx_fy, false);
        } else {
            helper.setGone(R.id.pdh_layout, false);
            helper.setGone(R.id.ghxx_fy, item.getFlag()==1);
        }
    }
}
