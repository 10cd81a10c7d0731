/*
 * Backs an AutoCompleteTextView dropdown with a list of strings, showing those whose lowercase
 * form starts with the lowercase query, at most maxMatch of them. getFilter lazily creates one
 * ArrayFilter; its performFiltering snapshots mOriginalValues under mLock off the UI thread, and
 * publishResults installs the matches as mObjects, which getCount, getItem and getView read.
 * Tapping a row's image deletes that entry from mObjects, mOriginalValues and every
 * comma-terminated occurrence in the saved "history" preference, then notifies the list.
 */
package com.ralvarex.android.xuzhou.base.autoCompleteTextView;

import android.content.Context;
import android.content.SharedPreferences;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Filter;
import android.widget.Filterable;
import android.widget.ImageView;
import android.widget.TextView;

import com.ralvarex.android.xuzhou.R;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class LHJYAutoCompleteAdapter extends BaseAdapter implements Filterable {

    /**
     * Held whenever mOriginalValues is read or changed, since the filter copies it on a worker
     * thread while a delete runs on the UI thread.
     */
    private final Object mLock = new Object();
    private final ArrayList<String> mOriginalValues;
    private final Context context;
    private int maxMatch = 10;//最大匹配个数
    private List<String> mObjects;
    private ArrayFilter mFilter;

    public LHJYAutoCompleteAdapter(Context mContext, String[] items, int maxMatch) {
        context = mContext;
        ArrayList<String> list = new ArrayList<String>();
        // Without items the master list starts with a single empty string, matched only by an
        // empty query, which returns every entry.
        if (items != null)
            list.addAll(Arrays.asList(items));
        else
            list.add("");
        mOriginalValues = list;
        this.maxMatch = maxMatch;
    }

    public LHJYAutoCompleteAdapter(Context mContext, ArrayList<String> items, int maxMatch) {
        context = mContext;
        // Stores the given list itself, so the caller sees each deletion and getAllItems hands the
        // same list back.
        mOriginalValues = items;
        this.maxMatch = maxMatch;
    }

    public ArrayList<String> getAllItems() {
        return mOriginalValues;
    }

    @Override
    public int getCount() {
        // Zero until the first filter result arrives, which keeps getView from reading a null
        // mObjects.
        return (this.mObjects != null) ? this.mObjects.size() : 0;
    }

    @Override
    public Filter getFilter() {
        if (mFilter == null) {
            mFilter = new ArrayFilter();
        }
        return mFilter;
    }

    @Override
    public Object getItem(int position) {
        return (this.mObjects != null) ? this.mObjects.get(position) : "";
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        ViewHolder viewHolder = null;
        if (convertView == null) {
            viewHolder = new ViewHolder();
            LayoutInflater li = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            convertView = li.inflate(R.layout.simple_list_item_for_autocomplete, null);
            viewHolder.tv = convertView.findViewById(R.id.simple_item_0);
            viewHolder.iv = convertView.findViewById(R.id.simple_item_1);
            convertView.setTag(viewHolder);
        } else {
            viewHolder = (ViewHolder) convertView.getTag();
        }
        viewHolder.tv.setText(mObjects.get(position));
        viewHolder.iv.setOnClickListener(view -> {
            // mObjects is the filter's fresh copy, so this removal does not touch the master list;
            // the next line removes the first equal string there.
            String remove = mObjects.remove(position);
            synchronized (mLock) {
                mOriginalValues.remove(remove);
            }
            SharedPreferences history = context.getSharedPreferences("linghuojiuye", Context.MODE_PRIVATE);
            String his = history.getString("history", "");
            String target = "," + his;
            // Loops because one replace pass skips adjacent duplicates sharing a comma: removing
            // a, ",a,a,b," becomes ",a,b," and only the second pass yields ",b,", which
            // substring(1) turns into "b,".
            while (target.contains("," + remove + ",")) {
                target = target.replace("," + remove + ",", ",");
            }
            target = target.substring(1);
            SharedPreferences.Editor editor = history.edit();
            editor.putString("history", target);
            editor.apply();
            notifyDataSetChanged();
        });
        return convertView;
    }

    class ViewHolder {
        TextView tv;
        ImageView iv;
    }

    private class ArrayFilter extends Filter {

        @Override
        protected FilterResults performFiltering(CharSequence target) {
            FilterResults results = new FilterResults();

            if (target == null || target.length() == 0) {
                synchronized (mLock) {
                    ArrayList<String> list = new ArrayList<String>(mOriginalValues);
                    results.values = list;
                    results.count = list.size();
                }
            } else {
                String prefixString = target.toString().toLowerCase();
                final ArrayList<String> values;
                synchronized (mLock) {
                    values = new ArrayList<String>(mOriginalValues);
                }
                final int count = values.size();
                final ArrayList<String> newValues = new ArrayList<String>(count);
                for (int i = 0; i < count; i++) {
                    String value = values.get(i);
                    String valueText = value.toLowerCase();
                    // Lowercasing both sides makes the prefix test case-insensitive, using the
                    // default locale.
                    if (valueText.startsWith(prefixString)) {
                        newValues.add(value);
                    }
                    // Breaks once maxMatch matches are collected, so 5 stops at the fifth; a
                    // maxMatch of zero or less scans the whole list.
                    if (maxMatch > 0) {// if it's
                        // maximum
                        // allow display
                        // match item,
                        // return when
                        // researched
                        // enough items
                        if (newValues.size() > maxMatch - 1) {
                            break;
                        }
                    }
                }

                results.values = newValues;
                results.count = newValues.size();
            }
            return results;
        }

        @SuppressWarnings("unchecked")
        @Override
        protected void publishResults(CharSequence constraint, FilterResults results) {
            // Runs on the UI thread, so mObjects is only replaced where getView and the click
            // listener also use it.
            mObjects = (List<String>) results.values;
            if (results.count > 0) {
                notifyDataSetChanged();
            } else {
                notifyDataSetInvalidated();
            }
        }
    }
}
