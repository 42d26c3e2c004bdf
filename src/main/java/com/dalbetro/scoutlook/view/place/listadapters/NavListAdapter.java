package com.dalbetro.scoutlook.view.place.listadapters;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.dalbetro.scoutlook.R;

public class NavListAdapter extends BaseAdapter {

  private int selectedIndex;
  private String[] values;
  private Context context;

  public NavListAdapter(Context context, String[] values) {
    this.values = values;
    this.context = context;

    selectedIndex = 0;
  }

  public int getCount() {
    return values.length;
  }

  public Object getItem(int i) {
    return values[i];
  }

  public long getItemId(int i) {
    return i;
  }

  public void setSelectedIndex(int selectedIndex) {
    this.selectedIndex = selectedIndex;
  }

  public View getView(int position, View view, ViewGroup viewGroup) {
    LayoutInflater inflater = (LayoutInflater) context.getSystemService
        (Context.LAYOUT_INFLATER_SERVICE);
    View rowView = inflater.inflate(R.layout.drawer_list_item, viewGroup, false);

    TextView rowTextView = (TextView) rowView.findViewById(R.id.title_textview);
    rowTextView.setText(values[position]);

    return rowView;
  }

}
