package com.dalbetro.scoutlook.view.reusableviews;

import android.content.Context;
import android.content.res.TypedArray;
import android.text.InputType;
import android.text.method.PasswordTransformationMethod;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.RelativeLayout;

import com.dalbetro.scoutlook.R;
import com.dalbetro.scoutlook.util.Fonts;

/**
 * SLInputTextView shows a text input with a given title string.
 */
public class SLInputTextView extends RelativeLayout {
    private TextView titleTextView;
    private EditText inputEditText;
    private String title;
    private String placeHolder;

    public SLInputTextView(Context context) {
        super(context);
        init(null, 0);
    }

    public SLInputTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(attrs, 0);
    }

    public SLInputTextView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init(attrs, defStyle);
    }

    /**
     * A convenience constructor that sets the title and text initially.
     */
    public SLInputTextView(Context context, String title, String text) {
        super(context);
        init(null, 0);
        titleTextView.setText(title);
        inputEditText.setText(text);
    }

    /**
     * Set up the initial state of views and attributes of the object.
     *
     * @param attrs    The attributes in the XML tag.
     * @param defStyle The default style to apply to the custom view.
     */
    private void init(AttributeSet attrs, int defStyle) {
        // Load the layout.
        LayoutInflater.from(getContext()).inflate(R.layout.slinput_text_view, this);

        // Load attributes.
        final TypedArray a = getContext().obtainStyledAttributes(
                attrs, R.styleable.SLInputTextView, defStyle, 0);
        title = a.getString(R.styleable.SLInputTextView_slitv_title);
        placeHolder = a.getString(R.styleable.SLInputTextView_slitv_placeholder);

        titleTextView = (TextView) findViewById(R.id.title_textview);
        inputEditText = (EditText) findViewById(R.id.input_edittext);
        if (!this.isInEditMode()) {
            inputEditText.setTypeface(Fonts.getInstance().karlaRegFont);
        }

        final int inputType = a.getInteger(R.styleable.SLInputTextView_slitv_input_type, 1);
        switch (inputType) {
            case 1:
                break;
            case 2:
                inputEditText.setInputType(InputType.TYPE_CLASS_TEXT |
                        InputType.TYPE_TEXT_VARIATION_EMAIL_ADDRESS);
                break;
            case 3:
                inputEditText.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_VISIBLE_PASSWORD |
                        InputType.TYPE_TEXT_FLAG_NO_SUGGESTIONS);
                inputEditText.setTransformationMethod(new PasswordTransformationMethod());
                break;
            case 4:
                inputEditText.setInputType(InputType.TYPE_CLASS_NUMBER |
                        InputType.TYPE_NUMBER_FLAG_SIGNED |
                        InputType.TYPE_NUMBER_FLAG_DECIMAL);
                break;
            default:
                break;
        }

        final int style = a.getInteger(R.styleable.SLInputTextView_slitv_style, 1);
        switch (style) {
            case 1:
                inputEditText.setTextColor(getResources().getColor(R.color.brown));
                inputEditText.setHintTextColor(getResources().getColor(R.color.hint_light));
                break;
            case 2:
                inputEditText.setTextColor(getResources().getColor(R.color.white));
                inputEditText.setHintTextColor(getResources().getColor(R.color.hint_dark));
                titleTextView.setTextColor(getResources().getColor(R.color.hint_dark));
                break;
            default:
                break;
        }

        boolean multiline = a.getBoolean(R.styleable.SLInputTextView_slitv_multiline, false);
        if (multiline) {
            inputEditText.setSingleLine(false);
            inputEditText.setImeOptions(EditorInfo.IME_FLAG_NO_ENTER_ACTION);
        }

        boolean editable = a.getBoolean(R.styleable.SLInputTextView_slitv_editable, true);
        setEditable(editable);

        a.recycle();

        titleTextView.setText(title);
        inputEditText.setHint(placeHolder);
    }

    public String getText() {
        return inputEditText.getText().toString();
    }

    public void setText(String text) {
        inputEditText.setText(text);
    }

    public void setEditable(boolean editable) {
        inputEditText.setEnabled(editable);
    }

    public void setHint(String hint) {
        inputEditText.setHint(hint);
    }

    @Override
    public void setOnClickListener(View.OnClickListener l) {
        super.setOnClickListener(l);
        inputEditText.setFocusable(false);
        inputEditText.setOnClickListener(l);
    }
}
