package com.dalbetro.scoutlook.view.log;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.ListView;

import com.dalbetro.scoutlook.R;
import com.dalbetro.scoutlook.models.Log;
import com.dalbetro.scoutlook.models.species.Animal;
import com.dalbetro.scoutlook.models.species.AnimalMeta;
import com.dalbetro.scoutlook.models.species.Attribute;
import com.dalbetro.scoutlook.view.reusableviews.SLFormCheckbox;
import com.dalbetro.scoutlook.view.reusableviews.SLFormTimePicker;
import com.dalbetro.scoutlook.view.reusableviews.SLInputSpinner;
import com.dalbetro.scoutlook.view.reusableviews.SLInputTextView;
import com.dalbetro.scoutlook.view.reusableviews.TextView;

import java.util.ArrayList;
import java.util.List;

public class WaterfowlView extends LinearLayout {
    private WaterfowlViewInterface waterfowlViewInterface;
    private Log log;
    private SLFormCheckbox landDecoysCheckbox, waterDecoysCheckbox;
    private SLInputSpinner waterfowlHuntingToolSpinner, tideSpinner;
    private SLInputTextView huntLocationDescription;
    private SLFormTimePicker tookFlightPicker, startTimePicker, endTimePicker;
    private TextView addSpeciesButton;
    private boolean editable = true;
    private ListView listView;
    private WaterfowlListAdapter waterfowlListAdapter;

    class WaterfowlListAdapter extends BaseAdapter {
        Context context;
        List<AnimalMeta> animalMetas;

        public WaterfowlListAdapter(Context context, List<AnimalMeta> animalMetas) {
            this.context = context;
            this.animalMetas = animalMetas;
        }


        @Override
        public int getCount() {
            return animalMetas.size();
        }

        @Override
        public AnimalMeta getItem(int position) {
            return animalMetas.get(position);
        }

        public void addItem(AnimalMeta animalMeta) {
            animalMetas.add(animalMeta);
            notifyDataSetChanged();
        }

        public void updateItem(AnimalMeta animalMeta, int position) {
            animalMetas.remove(position);
            animalMetas.add(position, animalMeta);
            notifyDataSetChanged();
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, final View convertView, final ViewGroup parent) {

            View v = convertView;
            ViewHolder holder;
            LayoutInflater vi = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);

            if (v == null) {
                v = vi.inflate(R.layout.species_item_view, parent, false);
                holder = new ViewHolder();
                holder.speciesTextView = (TextView) v.findViewById(R.id.species_textview);
                holder.maleCountTextView = (TextView) v.findViewById(R.id.male_count_textview);
                holder.femaleCountTextView = (TextView) v.findViewById(R.id.female_count_textview);
                v.setTag(holder);
            } else
                holder = (ViewHolder) v.getTag();

            AnimalMeta animalMeta = animalMetas.get(position);

            holder.speciesTextView.setText(animalMeta.getSpecies());
            holder.maleCountTextView.setText(animalMeta.number_males_harvested.toString());
            holder.femaleCountTextView.setText(animalMeta.number_females_harvested.toString());

            return v;
        }
    }

    static class ViewHolder {
        private TextView speciesTextView;
        private TextView femaleCountTextView;
        private TextView maleCountTextView;
        private AnimalMeta animalMeta;
    }

    public static boolean setListViewHeightBasedOnItems(ListView listView) {

        WaterfowlListAdapter listAdapter = (WaterfowlListAdapter) listView.getAdapter();
        if (listAdapter != null) {

            int numberOfItems = listAdapter.getCount();

            // Get total height of all items.
            int totalItemsHeight = 0;
            for (int itemPos = 0; itemPos < numberOfItems; itemPos++) {
                View item = listAdapter.getView(itemPos, null, listView);
                item.measure(0, 0);
                totalItemsHeight += item.getMeasuredHeight();
            }

            // Get total height of all item dividers.
            int totalDividersHeight = listView.getDividerHeight() *
                    Math.max(0, numberOfItems - 1);

            // Set list height.
            ViewGroup.LayoutParams params = listView.getLayoutParams();
            params.height = totalItemsHeight + totalDividersHeight;
            listView.setLayoutParams(params);
            listView.requestLayout();

            return true;

        } else {
            return false;
        }

    }

    public WaterfowlView(Context context) {
        super(context);
        init(null, 0);
    }

    public WaterfowlView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(attrs, 0);
    }

    public WaterfowlView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init(attrs, defStyle);
    }

    private void init(AttributeSet attrs, int defStyle) {
        LayoutInflater.from(getContext()).inflate(R.layout.waterfowl_view, this);


        addSpeciesButton = (TextView) findViewById(R.id.add_species_button);
        landDecoysCheckbox = (SLFormCheckbox) findViewById(R.id.land_decoys_checkbox);
        waterDecoysCheckbox = (SLFormCheckbox) findViewById(R.id.water_decoys_checkbox);
        huntLocationDescription = (SLInputTextView) findViewById(R.id.hunt_location_description_textview);
        waterfowlHuntingToolSpinner = (SLInputSpinner) findViewById(R.id.waterfowl_weapon_spinner);
        tideSpinner = (SLInputSpinner) findViewById(R.id.tide_spinner);
        listView = (ListView) findViewById(R.id.listview);
        waterfowlListAdapter = new WaterfowlListAdapter(getContext(), new ArrayList<AnimalMeta>());
        listView.setAdapter(waterfowlListAdapter);

        startTimePicker = (SLFormTimePicker) findViewById(R.id.start_time_form);
        endTimePicker = (SLFormTimePicker) findViewById(R.id.end_time_form);
        tookFlightPicker = (SLFormTimePicker) findViewById(R.id.took_flight_form);
        addSpeciesButton.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                waterfowlViewInterface.addSpecies();
            }
        });


        Animal waterfowl = Animal.globalAnimal();
        if (waterfowl != null) {
            waterfowlHuntingToolSpinner.setEntries(Attribute.attributeList(waterfowl, "hunting_tool"));
            tideSpinner.setEntries(Attribute.attributeList(waterfowl, "tide"));
        }

        if (!editable) {
            addSpeciesButton.setVisibility(GONE);
        } else {
            addSpeciesButton.setVisibility(VISIBLE);
        }

        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position,
                                    long id) {
                if (editable) {
                    AnimalMeta harvestedAnimal = waterfowlListAdapter.getItem(position);
                    waterfowlViewInterface.editSpecies(harvestedAnimal, position);

                }
            }
        });
    }

    public void setEditable(boolean _editable) {
        editable = _editable;
        landDecoysCheckbox.setEditable(editable);
        waterDecoysCheckbox.setEditable(editable);
        waterfowlHuntingToolSpinner.setEditable(editable);
        tideSpinner.setEditable(editable);
        huntLocationDescription.setEditable(editable);
        tookFlightPicker.setEditable(editable);
        startTimePicker.setEditable(editable);
        endTimePicker.setEditable(editable);
        if (!editable) {
            addSpeciesButton.setVisibility(GONE);
        } else {
            addSpeciesButton.setVisibility(VISIBLE);
        }
    }

    public void setLog(final Log log) {
        if (log != null) {
            post(new Runnable() {
                @Override
                public void run() {

                    Animal animal = Animal.globalAnimal();
                    landDecoysCheckbox.setChecked(log.getLog_meta().land_based_decoys_used);
                    waterDecoysCheckbox.setChecked(log.getLog_meta().water_based_decoys_used);
                    waterfowlHuntingToolSpinner.setSelectedItem(Attribute.attribute(animal, "hunting_tool", log.getLog_meta().hunting_tool));
                    tideSpinner.setSelectedItem(Attribute.attribute(animal, "tide", log.getLog_meta().tide));
                    huntLocationDescription.setText(log.getLog_meta().hunt_location);
                    tookFlightPicker.setText(log.getLog_meta().took_flight_at, log.timeZone());
                    startTimePicker.setText(log.start_time, log.timeZone());
                    endTimePicker.setText(log.end_time, log.timeZone());

                    waterfowlListAdapter.animalMetas = log.getAnimal_meta();
                    waterfowlListAdapter.notifyDataSetChanged();
                    setListViewHeightBasedOnItems(listView);
                }
            });
        }

    }


    public String getTide() {
        return tideSpinner.getText();
    }

    public boolean waterDecoysUsed() {
        return waterDecoysCheckbox.isChecked();
    }

    public boolean landDecoysUsed() {
        return landDecoysCheckbox.isChecked();
    }

    public String getHuntingLocation() {
        return huntLocationDescription.getText();
    }

    public String getTookFlight() {
        return tookFlightPicker.getAPIFormattedDate();
    }

    public String getStartTime() {
        return startTimePicker.getAPIFormattedDate();
    }

    public String getEndTime() {
        return endTimePicker.getAPIFormattedDate();
    }

    public String getHuntingTool() {
        return waterfowlHuntingToolSpinner.getText();
    }

    public void addAnimalMeta(AnimalMeta animalMeta) {
        waterfowlListAdapter.addItem(animalMeta);
        setListViewHeightBasedOnItems(listView);
    }

    public void updateAnimalMeta(AnimalMeta animalMeta, int position) {
        waterfowlListAdapter.updateItem(animalMeta, position);

    }

    public void removeAnimalMeta(int position) {
        waterfowlListAdapter.animalMetas.remove(position);
        waterfowlListAdapter.notifyDataSetChanged();
        setListViewHeightBasedOnItems(listView);

    }

    public void setWaterfowlViewInterface(WaterfowlViewInterface _waterfowlViewInterface) {
        waterfowlViewInterface = _waterfowlViewInterface;
    }

    public interface WaterfowlViewInterface {
        void addSpecies();

        void editSpecies(AnimalMeta animalMeta, int position);
    }
}
