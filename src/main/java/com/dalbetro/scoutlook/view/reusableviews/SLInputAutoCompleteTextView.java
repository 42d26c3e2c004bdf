package com.dalbetro.scoutlook.view.reusableviews;

import android.content.Context;
import android.content.res.TypedArray;
import android.text.InputType;
import android.text.method.PasswordTransformationMethod;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.AutoCompleteTextView;
import android.widget.RelativeLayout;

import com.dalbetro.scoutlook.R;
import com.dalbetro.scoutlook.util.Fonts;

import java.util.ArrayList;
import java.util.List;

public class SLInputAutoCompleteTextView extends RelativeLayout {

    private List autoCompleteList;
    private ArrayAdapter adapter;
    private String title, placeHolder;
    private TextView titleTextView;
    private TextView infoButton;
    private AutoCompleteTextView autoCompleteTextView;

    public SLInputAutoCompleteTextView(Context context) {
        super(context);
        autoCompleteList = new ArrayList<>();
        init(null, 0);
    }

    public SLInputAutoCompleteTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
        autoCompleteList = new ArrayList<>();
        init(attrs, 0);
    }

    public SLInputAutoCompleteTextView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        autoCompleteList = new ArrayList<>();
        init(attrs, defStyle);

    }

    private void init(AttributeSet attrs, int defStyle) {
        LayoutInflater.from(getContext()).inflate(R.layout.slinput_autocomplete_text_view, this);

        // Load attributes
        final TypedArray a = getContext().obtainStyledAttributes(
                attrs, R.styleable.SLInputAutoCompleteTextView, defStyle, 0);

        title = a.getString(
                R.styleable.SLInputAutoCompleteTextView_sliactv_title);

        placeHolder = a.getString(R.styleable.SLInputAutoCompleteTextView_sliactv_placeholder);

        titleTextView = (TextView) findViewById(R.id.title_textview);
        autoCompleteTextView = (AutoCompleteTextView) findViewById(R.id.input_edittext);
        infoButton = (TextView) findViewById(R.id.info_button);

        if (!isInEditMode()) {
            autoCompleteTextView.setTypeface(Fonts.getInstance().karlaRegFont);
        }

        switch (a.getInteger(R.styleable.SLInputAutoCompleteTextView_sliactv_input_type, 1)) {
            case 2:
                autoCompleteTextView.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_EMAIL_ADDRESS);
                break;
            case 3:
                autoCompleteTextView.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_FLAG_NO_SUGGESTIONS | InputType.TYPE_TEXT_VARIATION_VISIBLE_PASSWORD);
                autoCompleteTextView.setTransformationMethod(new PasswordTransformationMethod());
                break;
            case 4:
                autoCompleteTextView.setInputType(InputType.TYPE_CLASS_NUMBER | InputType.TYPE_NUMBER_FLAG_DECIMAL | InputType.TYPE_NUMBER_FLAG_SIGNED);
                break;
        }

        if (a.getBoolean(R.styleable.SLInputAutoCompleteTextView_sliactv_show_info_button, false)) {
            infoButton.setVisibility(View.VISIBLE);
        } else {
            infoButton.setVisibility(View.GONE);
        }

        a.recycle();

        titleTextView.setText(title);
        autoCompleteTextView.setHint(placeHolder);

    }

    public void setAutoCompleteList(List list) {
        autoCompleteList = list;
        adapter = new ArrayAdapter(getContext(), android.R.layout.simple_dropdown_item_1line, list);
        autoCompleteTextView.setAdapter(adapter);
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
        autoCompleteTextView.setFocusable(isEditable);
        autoCompleteTextView.setFocusableInTouchMode(isEditable);
        autoCompleteTextView.setEnabled(isEditable);
    }

    public String getText() {
        return autoCompleteTextView.getText().toString();
    }

    public void setText(String input) {
        autoCompleteTextView.setText(input);
    }
}
