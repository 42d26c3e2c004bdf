package com.dalbetro.scoutlook.view.place.listadapters;

import android.content.Context;
import android.support.v4.content.ContextCompat;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;

import butterknife.ButterKnife;

import com.dalbetro.scoutlook.R;
import com.dalbetro.scoutlook.models.Annotation;
import com.dalbetro.scoutlook.models.Media;
import com.dalbetro.scoutlook.view.reusableviews.TextView;
import com.squareup.picasso.Picasso;

import java.util.List;

public class LocationListAdapter extends BaseAdapter {
  private List<Annotation> annotations;
  private Context context;

  public LocationListAdapter(Context context, List<Annotation> annotations) {
    this.context = context;
    this.annotations = annotations;
  }

  public int getCount() {
    return annotations.size();
  }

  public Annotation getItem(int i) {
    return annotations.get(i);
  }

  public long getItemId(int i) {
    return i;
  }

  public void setAnnotations(List<Annotation> arrayList) {
    this.annotations = arrayList;
    notifyDataSetChanged();
  }

  public View getView(int position, View view, ViewGroup viewGroup) {
    LayoutInflater inflater = (LayoutInflater) context.getSystemService
        (Context.LAYOUT_INFLATER_SERVICE);

    if (view == null) {
      view = inflater.inflate(R.layout.place_list_item, viewGroup, false);

      PlaceViewHolder vh = new PlaceViewHolder();
      vh.imageView = ButterKnife.findById(view, R.id.image);
      vh.titleTextView = ButterKnife.findById(view, R.id.title_textview);
      vh.subtitleTextView = ButterKnife.findById(view, R.id.subtitle_textview);
      vh.logCountTextView = ButterKnife.findById(view, R.id.log_count_textview);
      vh.sharedByTextView = ButterKnife.findById(view, R.id.shared_by_textview);
      view.setTag(vh);
    }

    PlaceViewHolder holder = (PlaceViewHolder) view.getTag();
    Annotation ann = annotations.get(position);

    holder.titleTextView.setText(ann.getTitle());
    holder.subtitleTextView.setText("Hunting | " + ann.getCategory());

    if (ann.getLogs().size() == 0) {
      holder.logCountTextView.setText("No Logs");
    } else if (ann.getLogs().size() == 1) {
      holder.logCountTextView.setText(ann.getLogs().size() + " Log");
    } else {
      holder.logCountTextView.setText(ann.getLogs().size() + " Logs");
    }

    Media media = ann.getMedia();
    if (media != null) {
      Picasso.with(context).load(media.thumb).into(holder.imageView);
    } else {
      holder.imageView.setImageDrawable(ContextCompat.getDrawable(context, R.mipmap
          .cell_placeholder_image));
    }

    if (ann.getShared_by_user() != null) {
      holder.sharedByTextView.setText(" " + (char) 8226 + " " + ann.getShared_by_user()
          .fullName());
    } else {
      holder.sharedByTextView.setText("");
    }

    return view;
  }

  static class PlaceViewHolder {
    TextView titleTextView;
    TextView subtitleTextView;
    TextView sharedByTextView;
    TextView logCountTextView;
    ImageView imageView;
  }
}
