package com.dalbetro.scoutlook.view.search;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.support.v4.content.ContextCompat;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.dalbetro.scoutlook.R;
import com.dalbetro.scoutlook.models.Annotation;
import com.dalbetro.scoutlook.models.reportall.Parcel;
import com.dalbetro.scoutlook.models.search.RecentSearch;
import com.dalbetro.scoutlook.models.search.SearchLocation;
import com.dalbetro.scoutlook.util.StringUtils;

import java.util.ArrayList;
import java.util.List;

import se.emilsjolander.stickylistheaders.StickyListHeadersAdapter;

public class SearchListAdapter extends BaseAdapter implements StickyListHeadersAdapter {

    private Context context;
    private List<RecentSearch> recentSearches = new ArrayList<>();
    private List<Annotation> annotations;

    private List<Parcel> parcels = new ArrayList<>();
    private List<SearchLocation> searchLocations = new ArrayList<>();

    private Drawable search_place_icon_blind;
    private Drawable search_place_icon_camera;
    private Drawable search_place_icon_flag;
    private Drawable search_place_icon_personal;
    private Drawable search_place_icon_pin;
    private Drawable search_place_icon_treestand;

    public SearchListAdapter(Context context, List<RecentSearch> recentSearches, List<Annotation> annotations) {
        this.context = context;
        this.recentSearches = recentSearches;
        this.annotations = annotations;

        search_place_icon_blind = ContextCompat.getDrawable(context, R.mipmap.search_place_icon_blind);
        search_place_icon_camera = ContextCompat.getDrawable(context, R.mipmap.search_place_icon_camera);
        search_place_icon_flag = ContextCompat.getDrawable(context, R.mipmap.search_place_icon_flag);
        search_place_icon_personal = ContextCompat.getDrawable(context, R.mipmap.search_place_icon_personal);
        search_place_icon_pin = ContextCompat.getDrawable(context, R.mipmap.search_place_icon_pin);
        search_place_icon_treestand = ContextCompat.getDrawable(context, R.mipmap.search_place_icon_treestand);
    }

    public void setRecentSearches(List<RecentSearch> recentSearches) {
        this.recentSearches = recentSearches;
        this.notifyDataSetChanged();
    }

    public void setAnnotations(List<Annotation> annotations) {
        this.annotations = annotations;
        this.notifyDataSetChanged();
    }

    public void setParcels(List<Parcel> parcels) {
        this.parcels = parcels;
        this.notifyDataSetChanged();
    }

    public void setSearchLocations(List<SearchLocation> searchLocations) {
        this.searchLocations = searchLocations;
        this.notifyDataSetChanged();
    }

    /*================================ Header view ============================================= */

    @Override
    public View getHeaderView(int position, View convertView, ViewGroup parent) {
        LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);

        HeaderViewHolder holder;
        if (convertView == null) {
            holder = new HeaderViewHolder();
            convertView = inflater.inflate(R.layout.header_list_item, parent, false);
            holder.titleTextView = (TextView) convertView.findViewById(R.id.title_textview);

            convertView.setTag(holder);
        } else {
            holder = (HeaderViewHolder) convertView.getTag();
        }

        // title names the section holding this position
        if (position < recentSearches.size()) {
            if (recentSearches.size() > 0) {
                holder.titleTextView.setText("Recent Searches");
            } else if (annotations.size() > 0) {
                holder.titleTextView.setText("Saved Places");
            } else if (parcels.size() > 0) {
                holder.titleTextView.setText("Properties");
            } else if (searchLocations.size() > 0) {
                holder.titleTextView.setText("Locations");
            }
        } else if (position < recentSearches.size() + annotations.size()) {
            if (annotations.size() > 0) {
                holder.titleTextView.setText("Saved Places");
            } else if (parcels.size() > 0) {
                holder.titleTextView.setText("Properties");
            } else if (searchLocations.size() > 0) {
                holder.titleTextView.setText("Locations");
            }
        }
        else if (position < recentSearches.size() + annotations.size() + parcels.size()) {
            if (parcels.size() > 0) {
                holder.titleTextView.setText("Properties");
            } else if (searchLocations.size() > 0) {
                holder.titleTextView.setText("Locations");
            }
        } else {
            if (searchLocations.size() > 0) { holder.titleTextView.setText("Locations"); }
        }

        return convertView;
    }

    @Override
    public long getHeaderId(int position) {
        if (position < recentSearches.size()) {
            return 0;
        } else if (position < recentSearches.size() + annotations.size()) {
            return 1;
        } else if (position < recentSearches.size() + annotations.size() + parcels.size()) {
            return 2;
        }
        return 3;
    }

    @Override
    public int getCount() {
        return recentSearches.size() + searchLocations.size() + annotations.size() + parcels.size();
    }

    @Override
    public Object getItem(int index) {
        if (index < 0) {
            return null;
        } else if (index < recentSearches.size()) {
            return recentSearches.get(index);
        } else if (index < recentSearches.size() + annotations.size()) {
            return annotations.get(index - recentSearches.size());
        } else if (index < recentSearches.size() + annotations.size() + parcels.size()) {
            return parcels.get(index - recentSearches.size() - annotations.size());
        }
        return searchLocations.get(index - recentSearches.size() - annotations.size() - parcels.size());
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);

        ItemViewHolder holder;
        if (convertView == null) {
            holder = new ItemViewHolder();
            convertView = inflater.inflate(R.layout.search_list_item, parent, false);
            holder.iconView = (ImageView) convertView.findViewById(R.id.icon);
            holder.titleTextView = (TextView) convertView.findViewById(R.id.title_textview);
            holder.locationTextView = (TextView) convertView.findViewById(R.id.location_textview);

            convertView.setTag(holder);
        } else {
            holder = (ItemViewHolder) convertView.getTag();
        }

        if (position < recentSearches.size()) {
            // this is a recent search
            RecentSearch search = recentSearches.get(position);
            if (search.object_type.equals("search")) {
                displaySearchLocation(holder, SearchLocation.retrieveFromDB(search.object_id));
            } else {
                displayAnnotation(holder, Annotation.find(Annotation.class, search.object_id));
            }
        } else if (position < annotations.size() + recentSearches.size()) {
            // this is an annotation
            displayAnnotation(holder ,annotations.get(position - recentSearches.size()));
        } else if (position < annotations.size() + recentSearches.size() + parcels.size()) {
            // this is a parcel
            displayParcel(holder, parcels.get(position - recentSearches.size() - annotations.size()));
        } else {
            // this is a current search
            int searchLocationIndex = position - recentSearches.size() - annotations.size() - parcels.size();
            if (searchLocationIndex > -1 && searchLocationIndex < searchLocations.size()) {
                displaySearchLocation(holder, searchLocations.get(searchLocationIndex));
            }
        }

        return convertView;
    }

    private void displaySearchLocation(ItemViewHolder holder, SearchLocation location) {
        holder.iconView.setImageDrawable(search_place_icon_pin);
        holder.titleTextView.setText(location.getText());
        holder.locationTextView.setText(location.getName());
    }

    private void displayAnnotation(ItemViewHolder holder, Annotation annotation) {
        if (annotation == null) { return; }
        holder.titleTextView.setText(annotation.getTitle());
        holder.locationTextView.setText(StringUtils.formatLocation(annotation.latitude.doubleValue(), annotation.longitude.doubleValue()));

        if (annotation.getCategory().toLowerCase().equals("blind")) {
            holder.iconView.setImageDrawable(search_place_icon_blind);
        } else if (annotation.getCategory().toLowerCase().equals("trail camera") || annotation.getCategory().toLowerCase().equals("trail camera")) {
            holder.iconView.setImageDrawable(search_place_icon_camera);
        } else if (annotation.getCategory().toLowerCase().equals("personal")) {
            holder.iconView.setImageDrawable(search_place_icon_personal);
        } else if (annotation.getCategory().toLowerCase().equals("stand")) {
            holder.iconView.setImageDrawable(search_place_icon_treestand);
        } else if (annotation.getCategory().toLowerCase().contains("general")) {
            holder.iconView.setImageDrawable(search_place_icon_flag);
        }
    }

    private void displayParcel(ItemViewHolder holder, Parcel parcel) {
        holder.iconView.setImageDrawable(search_place_icon_pin);
        holder.titleTextView.setText(parcel.getOwner());
        holder.locationTextView.setText(parcel.getPropertyAddress());
    }

    //remember that these have to be static, postion=1 should always return the same Id that is.
    @Override
    public long getItemId(int position) {
        return position;
    }

    private static class HeaderViewHolder {
        TextView titleTextView;
    }

    private static class ItemViewHolder {
        ImageView iconView;
        TextView titleTextView;
        TextView locationTextView;
    }

}
