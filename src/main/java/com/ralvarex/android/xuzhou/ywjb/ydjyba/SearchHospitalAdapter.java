/*
 * Shows each SearchHospitalItem as one line of text in the hospital_name view of the item layout
 * given to the constructor.
 */
package com.ralvarex.android.xuzhou.ywjb.ydjyba;

import android.text.TextUtils;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.ralvarex.android.xuzhou.R;

import java.util.List;

public class SearchHospitalAdapter extends BaseQuickAdapter<SearchHospitalItem, BaseViewHolder> {


    public SearchHospitalAdapter(int layoutResId, List<SearchHospitalItem> data) {
        super(layoutResId, data);
    }

    @Override
    protected void convert(BaseViewHolder helper, SearchHospitalItem item) {
        // Code "A1", name "N" and an empty or null bz give "A1  N" with two spaces. If bz is "Y"
        // the line becomes "A1  N——Y".
        String msg = TextUtils.isEmpty(item.getBz()) ? item.getHospitalCode() + "  " + item.getHospitalName() : item.getHospitalCode() + "  " + item.getHospitalName() + "——" + item.getBz();
        helper.setText(R.id.hospital_name, msg);
    }
}
