/*
 * Binds each DakeshiItem to a row of the given layout through BaseQuickAdapter. Each row shows the
 * item's dakeshi and detail text, and the name view is styled by the item's isSelect flag.
 */
package com.ralvarex.android.xuzhou.adapter;

import android.graphics.Color;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.ralvarex.android.xuzhou.R;
import com.ralvarex.android.xuzhou.jiuyi.DakeshiItem;

import java.util.List;

public class DakeshiAdapter extends BaseQuickAdapter<DakeshiItem, BaseViewHolder> {
    public DakeshiAdapter(int layoutId, List<DakeshiItem> dakeshiItems){
        super(layoutId,dakeshiItems);
    }
    @Override
    protected void convert(BaseViewHolder helper, DakeshiItem item) {
        helper.setText(R.id.dakeshi_name,item.getDakeshi())
                .setText(R.id.dakeshi_detail,item.getDetail());
        // Both branches set the background and the text colour, so a recycled row never keeps the
        // selected look of an item bound to it earlier. Unselected names use the opaque gray
        // 0xFF757575.
        if(item.isSelect){
            helper.setBackgroundRes(R.id.dakeshi_name,R.color.white)
                    .setTextColor(R.id.dakeshi_name,Color.BLACK);
        }else{
            helper.setBackgroundRes(R.id.dakeshi_name,R.color.unselect)
                    .setTextColor(R.id.dakeshi_name,0xFF757575);
        }
    }
}
