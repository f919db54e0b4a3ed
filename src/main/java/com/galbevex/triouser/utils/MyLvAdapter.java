/*
 * Feeds a ListView one row per string in item_list. Each row is the layout source_id, reused from
 * the recycled view when the list passes one, with its string written into the TextView item_id.
 */
package com.galbevex.triouser.utils;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import java.util.List;

public class MyLvAdapter extends BaseAdapter {

    Context context;
    int source_id, item_id;
    List<String> item_list;
    String which_selected;
    String TAG = "MyLvAdapter";
    boolean background_set = false;

    public MyLvAdapter(Context context, int source_id, List<String> item_list, int item_id, String which_selected) {
        this.context = context;
        this.source_id = source_id;
        this.item_list = item_list;
        this.item_id = item_id;
        this.which_selected = which_selected;
    }

    public MyLvAdapter(Context context, int source_id, List<String> item_list, int item_id) {
        this.context = context;
        this.source_id = source_id;
        this.item_list = item_list;
        this.item_id = item_id;
    }

    @Override
    public int getCount() {
        // item_list must be non-null; its size sets how many rows the list asks for.
        return item_list.size();
    }

    @Override
    public Object getItem(int i) {
        return null;
    }

    @Override
    public long getItemId(int i) {
        return 0;
    }

    @Override
    public View getView(int i, View view, ViewGroup viewGroup) {

        // set the content of the listview with the word list
        View v;
        // Inflating only when no recycled view is given keeps scrolling from creating a new view
        // for every row.
        if (view == null) {
            v = View.inflate(context, source_id, null);
        } else {
            v = view;
        }
        // item_id must name a TextView inside the source_id layout; otherwise the cast fails or
        // setText is called on null.
        TextView tv_item = (TextView) v.findViewById(item_id);
        tv_item.setText(item_list.get(i));
        return v;
    }
}
