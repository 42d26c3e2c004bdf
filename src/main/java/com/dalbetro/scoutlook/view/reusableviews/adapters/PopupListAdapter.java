package com.dalbetro.scoutlook.view.reusableviews.adapters;

import android.content.Context;
import android.support.v7.widget.AppCompatTextView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;

import butterknife.ButterKnife;

import com.dalbetro.scoutlook.R;

import java.util.ArrayList;
import java.util.HashMap;

public class PopupListAdapter extends BaseAdapter {
    private LayoutInflater mInflater;
    private Context mContext;

    private ArrayList<HashMap<String, Object>> items;

    public PopupListAdapter(Context context, ArrayList<HashMap<String, Object>> data) {
        mContext = context;
        items = data;
        mInflater = (LayoutInflater) mContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
    }

    @Override
    public int getCount() {
        return items.size();
    }

    @Override
    public HashMap<String, Object> getItem(int position) {
        return items.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        View rowView = mInflater.inflate(R.layout.list_item_object, parent, false);

        ((ImageView) ButterKnife.findById(rowView, R.id.list_item_object_image_view)).setImageResource((Integer) getItem(position).get("icon"));

        ((AppCompatTextView) ButterKnife.findById(rowView, R.id.list_item_object_text_view)).setText(getItem(position).get("title").toString());

        return rowView;
    }
}
