package com.dalbetro.scoutlook.view.reusableviews;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.RelativeLayout;
import android.widget.Spinner;

import com.dalbetro.scoutlook.R;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class SLInputSpinner extends RelativeLayout {

    private ArrayList<CharSequence> entries;
    private ArrayAdapter adapter;
    private String title, placeHolder;
    private TextView titleTextView;
    private Spinner inputSpinner;
    private TextView infoButton;
    private AdapterView.OnItemSelectedListener onItemSelectedListener;

    public SLInputSpinner(Context context) {
        super(context);
        init(null, 0);
    }

    public SLInputSpinner(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(attrs, 0);
    }

    public SLInputSpinner(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init(attrs, defStyle);
    }

    private void init(AttributeSet attrs, int defStyle) {
        LayoutInflater.from(getContext()).inflate(R.layout.slinput_spinner, this);

        // Load attributes
        final TypedArray a = getContext().obtainStyledAttributes(
                attrs, R.styleable.SLInputSpinner, defStyle, 0);

        title = a.getString(
                R.styleable.SLInputSpinner_slis_title);

        placeHolder = a.getString(R.styleable.SLInputSpinner_slis_placeholder);

        titleTextView = (TextView) findViewById(R.id.title_textview);
        inputSpinner = (Spinner) findViewById(R.id.input_spinner);
        infoButton = (TextView) findViewById(R.id.info_button);

        inputSpinner.setTag(title);

        CharSequence[] extractedEntries = a.getTextArray(R.styleable.SLInputSpinner_android_entries);

        if (a.getBoolean(R.styleable.SLInputSpinner_slis_show_info_button, false)) {
            infoButton.setVisibility(View.VISIBLE);
        } else {
            infoButton.setVisibility(View.GONE);
        }

        a.recycle();

        if (extractedEntries != null) {
            entries = new ArrayList<CharSequence>(Arrays.asList(extractedEntries));
        } else {
            entries = new ArrayList<CharSequence>();
        }

        adapter = new ArrayAdapter<CharSequence>(getContext(), R.layout.simple_spinner_item, entries);
        adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);

        inputSpinner.setAdapter(adapter);

        titleTextView.setText(title);
    }

    public void setTitle(String title) {
        this.title = title;
        titleTextView.setText(title);
    }

    public void setSelectedText(String selectedText) {

        inputSpinner.setSelection(adapter.getPosition(selectedText));
    }

    public void setSelectedIndex(int index) {
        inputSpinner.setSelection(index);
    }

    public Object getSelectedItem() {
        return inputSpinner.getSelectedItem();
    }

    public void setSelectedItem(Object item) {

        if (item == null) {
            return;
        }

        if (adapter.getCount() == 0) {
            adapter.add(item);

        }

        if (adapter.getPosition(item) >= 0)
            inputSpinner.setSelection(adapter.getPosition(item));
    }

    public void setEntries(ArrayList<CharSequence> entries) {
        this.entries = entries;
        adapter.clear();
        adapter.addAll(entries);
        adapter.notifyDataSetChanged();
    }

    public void setEntries(List list) {

        if (list == null) {
            return;
        }
        adapter.clear();
        adapter.addAll(list);
        adapter.notifyDataSetChanged();
    }

    public void setEntries(String[] entries) {
        adapter.clear();
        adapter.addAll(entries);
        adapter.notifyDataSetChanged();
    }

    public void setOnInfoButtonClickedListener(OnClickListener onInfoButtonClickedListener) {
        infoButton.setOnClickListener(onInfoButtonClickedListener);
    }

    public void hideInfoButton(boolean hide) {
        if (hide) {
            infoButton.setVisibility(View.GONE);
        } else {
            infoButton.setVisibility(View.VISIBLE);
        }
    }

    public void setEditable(boolean isEditable) {
        inputSpinner.setEnabled(isEditable);
    }

    public Integer entryCount() {
        return adapter.getCount();
    }

    public String getText() {
        if (inputSpinner.getSelectedItem() != null && inputSpinner.getSelectedItem().toString() != null) {
            return inputSpinner.getSelectedItem().toString();
        } else{
            return null;
        }

    }

    public void setOnItemSelectedListener(AdapterView.OnItemSelectedListener onItemSelectedListener) {
        this.onItemSelectedListener = onItemSelectedListener;
        inputSpinner.setOnItemSelectedListener(onItemSelectedListener);
    }
}
