package com.dalbetro.scoutlook.view.place.listadapters;

import android.content.Context;
import android.support.v4.content.ContextCompat;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.dalbetro.scoutlook.R;
import com.dalbetro.scoutlook.models.Log;
import com.dalbetro.scoutlook.util.DateSingleton;
import com.squareup.picasso.Picasso;

import java.util.List;

public class LogListAdapter extends BaseAdapter {

  private List<Log> logs;
  private Context context;

  public LogListAdapter(Context context, List<Log> logs) {
    this.context = context;
    this.logs = logs;
  }

  public int getCount() {
    return logs.size();
  }

  public Log getItem(int i) {
    return logs.get(i);
  }

  public long getItemId(int i) {
    return i;
  }

  public void setLogs(List<Log> arrayList) {
    this.logs = arrayList;
    notifyDataSetChanged();
  }

  public View getView(int position, View view, ViewGroup viewGroup) {
    LayoutInflater inflater = (LayoutInflater) context.getSystemService
        (Context.LAYOUT_INFLATER_SERVICE);

    if (view == null) {
      view = inflater.inflate(R.layout.log_list_item, viewGroup, false);

      LogViewHolder vh = new LogViewHolder();
      vh.imageView = (ImageView) view.findViewById(R.id.image);
      vh.dateTextView = (TextView) view.findViewById(R.id.date_textview);
      vh.titleTextView = (TextView) view.findViewById(R.id.title_textview);
      vh.subtitleTextView = (TextView) view.findViewById(R.id.subtitle_textview);
      vh.subtitleTextView.setVisibility(View.VISIBLE);
      view.setTag(vh);
    }

    LogViewHolder holder = (LogViewHolder) view.getTag();
    Log log = logs.get(position);
    if (log.getMedia() != null) {
      Picasso.with(context).load(log.getMedia().thumb).into(holder.imageView);
    } else {
      holder.imageView.setImageDrawable(ContextCompat.getDrawable(context, R.mipmap
          .cell_placeholder_image));
    }
    if (log.time_zone_offset != null && log.time_zone_name != null) {
      holder.dateTextView.setText(DateSingleton.getInstance().formattedDate(log.start_time, log.timeZone()));
    } else {
      holder.dateTextView.setText(DateSingleton.getInstance().formattedDate(log.start_time));
    }
    holder.titleTextView.setText(log.titleString());
    holder.subtitleTextView.setText(log.harvestedString());

    return view;
  }

  static class LogViewHolder {
    TextView titleTextView;
    TextView dateTextView;
    TextView subtitleTextView;
    ImageView imageView;
  }
}
