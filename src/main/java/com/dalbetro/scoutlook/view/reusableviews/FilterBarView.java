/*
 * Builds the map's filter panel in code: five checkboxes that all start checked, then spinners for
 * groups, scouttracks and mapmarks. Each time the panel is made visible, the spinner choices are
 * read again, with groups being clusters followed by outfitters. Any checkbox toggle or spinner
 * pick calls filterChanged, which reads every control and hands the whole filter to the registered
 * FilterBarViewInterface, turning a spinner's first "All" row into null. The lists kept in fields
 * are the same ones the spinners were filled from, which keeps spinner rows and list items
 * aligned.
 */
package com.dalbetro.scoutlook.view.reusableviews;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.LinearLayout;
import android.widget.Spinner;

import com.dalbetro.scoutlook.R;
import com.dalbetro.scoutlook.models.Cluster;
import com.dalbetro.scoutlook.models.Outfitter;
import com.dalbetro.scoutlook.models.SLModel;
import com.dalbetro.scoutlook.models.map.Breadcrumb;
import com.dalbetro.scoutlook.models.map.Perimeter;

import java.util.ArrayList;
import java.util.List;

/**
 * The map's filter panel.
 */
public class FilterBarView extends LinearLayout implements CompoundButton.OnCheckedChangeListener, AdapterView.OnItemSelectedListener {
    private CheckBox logsCheckbox, scoutmarksCheckbox, scouttracksCheckbox, mapmarksCheckbox, allPlacesCheckbox;
    private Spinner groupSpinner, scouttrackSpinner, mapmarkSpinner;
    /**
     * Spinner row n+1 shows item n of this list, and row 0 is the "All" entry. The list is
     * replaced, not edited, when the panel is shown.
     */
    private List<SLModel> groups = new ArrayList<>();
    private List<Breadcrumb> breadcrumbs = new ArrayList<>();
    private List<Perimeter> perimeters = new ArrayList<>();
    /**
     * May be null; filterChanged then does nothing.
     */
    private FilterBarViewInterface filterBarViewInterface;

    public FilterBarView(Context context) {
        super(context);
        init();
    }

    public FilterBarView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    /**
     * Controls are added in this order, which sets their top-to-bottom order in the vertical
     * layout.
     */
    private void init() {
        setOrientation(VERTICAL);
        logsCheckbox = checkbox("Logs");
        scoutmarksCheckbox = checkbox(getContext().getString(R.string.scoutmarx));
        scouttracksCheckbox = checkbox(getContext().getString(R.string.scouttrax));
        mapmarksCheckbox = checkbox(getContext().getString(R.string.mapmarx));
        allPlacesCheckbox = checkbox("Outfitter places");
        groupSpinner = spinner();
        scouttrackSpinner = spinner();
        mapmarkSpinner = spinner();
    }

    private CheckBox checkbox(String title) {
        CheckBox checkBox = new CheckBox(getContext());
        checkBox.setText(title);
        // Checked before the listener is attached, so building the panel does not trigger
        // filterChanged.
        checkBox.setChecked(true);
        checkBox.setOnCheckedChangeListener(this);
        addView(checkBox);
        return checkBox;
    }

    private Spinner spinner() {
        Spinner spinner = new Spinner(getContext(), Spinner.MODE_DROPDOWN);
        addView(spinner);
        return spinner;
    }

    // The groups, tracks and marks to choose from are read again each time the panel is shown.
    @Override
    public void setVisibility(int visibility) {
        super.setVisibility(visibility);
        if (visibility == View.VISIBLE) {
            // A new list is built so the list returned by Cluster.groups() is not appended to.
            // Outfitters follow the clusters, and selected() relies on this same combined order.
            groups = new ArrayList<SLModel>(Cluster.groups());
            groups.addAll(Outfitter.filterList());
            breadcrumbs = Breadcrumb.breadcrumbs();
            perimeters = Perimeter.perimeters();
            fill(groupSpinner, "All groups", groups);
            fill(scouttrackSpinner, "All " + getContext().getString(R.string.scouttrax), breadcrumbs);
            fill(mapmarkSpinner, "All " + getContext().getString(R.string.mapmarx), perimeters);
        }
    }

    private void fill(Spinner spinner, String all, List<?> items) {
        List<String> titles = new ArrayList<>();
        titles.add(all);
        for (Object item : items) {
            // Breadcrumbs and perimeters show their names; any other item, the groups included,
            // shows its String.valueOf text.
            titles.add(item instanceof Breadcrumb ? ((Breadcrumb) item).getName() : item instanceof Perimeter ? ((Perimeter) item).getName() : String.valueOf(item));
        }
        // The listener is detached while the adapter is replaced and the selection is reset to row
        // 0, then attached again for later picks.
        spinner.setOnItemSelectedListener(null);
        spinner.setAdapter(new ArrayAdapter<>(getContext(), android.R.layout.simple_spinner_item, titles));
        spinner.setSelection(0, false);
        spinner.setOnItemSelectedListener(this);
    }

    /**
     * Maps a spinner row back to its item: row 0, or a row outside the list, gives null, and row k
     * gives item k-1. For example, with three groups row 2 returns groups.get(1), and row 0 ("All
     * groups") returns null.
     */
    private static <T> T selected(Spinner spinner, List<T> items) {
        int position = spinner.getSelectedItemPosition();
        return position > 0 && position <= items.size() ? items.get(position - 1) : null;
    }

    private void filterChanged() {
        if (filterBarViewInterface != null) {
            // Argument order must match filterBy: logs, scoutmarks, scouttracks, mapmarks and
            // outfitter places, then the group, scouttrack and mapmark choices.
            filterBarViewInterface.filterBy(logsCheckbox.isChecked(), scoutmarksCheckbox.isChecked(), scouttracksCheckbox.isChecked(),
                    mapmarksCheckbox.isChecked(), allPlacesCheckbox.isChecked(), selected(groupSpinner, groups),
                    selected(scouttrackSpinner, breadcrumbs), selected(mapmarkSpinner, perimeters));
        }
    }

    @Override
    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
        filterChanged();
    }

    @Override
    public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
        filterChanged();
    }

    @Override
    public void onNothingSelected(AdapterView<?> parent) {
    }

    public void setFilterBarViewInterface(FilterBarViewInterface filterBarViewInterface) {
        this.filterBarViewInterface = filterBarViewInterface;
    }

    public interface FilterBarViewInterface {
        void filterBy(boolean showLogs, boolean showScoutmarks, boolean showScouttracks, boolean showMapmarks, boolean showAll,
                      SLModel selectedOutfitter, Breadcrumb selectedBreadcrumb, Perimeter selectedPerimeter);
    }
}
