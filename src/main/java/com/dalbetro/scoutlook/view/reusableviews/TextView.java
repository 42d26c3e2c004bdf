package com.dalbetro.scoutlook.view.reusableviews;

import android.content.Context;
import android.content.res.TypedArray;
import android.support.v7.widget.AppCompatTextView;
import android.util.AttributeSet;

import com.dalbetro.scoutlook.R;
import com.dalbetro.scoutlook.util.Fonts;

/**
 * Custom textview with font specified by the tv_font attribute.
 */

public class TextView extends AppCompatTextView {
    public TextView(Context context) {
        super(context);
        init(null, 0);
    }

    public TextView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(attrs, 0);
    }

    public TextView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init(attrs, defStyle);
    }


    /**
     * Set up the initial state of views and attributes of the object.
     * @param attrs The attributes in the XML tag.
     * @param defStyle The default style to apply to the custom view.
     */
    private void init(AttributeSet attrs, int defStyle) {
        // Load attributes.
        final TypedArray a = getContext().obtainStyledAttributes(
                attrs, R.styleable.TextView, defStyle, 0);

        if (!this.isInEditMode()) {
            final int tvFont = a.getInteger(R.styleable.TextView_tv_font, 1);
            switch (tvFont) {
                case 1:
                    setTypeface(Fonts.getInstance().karlaRegFont);
                    break;
                case 2:
                    setTypeface(Fonts.getInstance().karlaItalicFont);
                    break;
                case 3:
                    setTypeface(Fonts.getInstance().karlaBoldFont);
                    break;
                case 4:
                    setTypeface(Fonts.getInstance().karlaBoldItalicFont);
                    break;
                case 5:
                    setTypeface(Fonts.getInstance().libreCaslonRegFont);
                    break;
                case 6:
                    setTypeface(Fonts.getInstance().libreCaslonItalicFont);
                    break;
                case 7:
                    setTypeface(Fonts.getInstance().libreCaslonBoldFont);
                    break;
                case 8:
                    setTypeface(Fonts.getInstance().iconFont);
                    break;
                default:
                    break;
            }
        }

        a.recycle();
    }


}
