package com.dalbetro.scoutlook.dialogs;

import android.app.Dialog;
import android.content.Context;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.dalbetro.scoutlook.R;
import com.dalbetro.scoutlook.dialogs.widgets.ButtonSetup;
import com.dalbetro.scoutlook.util.SLApplication;
import com.dalbetro.scoutlook.util.SizeUtils;
import com.dalbetro.scoutlook.view.reusableviews.TextView;

import java.util.ArrayList;
import java.util.List;

public class GenericDialog extends Dialog {

    private String mTitle;

    private List<String> mDescriptions;

    private Drawable mDrawable;

    private List<ButtonSetup> mButtonSetups;

    private TextView mTitleTextView;
    private LinearLayout mDescriptionsContainer;
    private ImageView mImageView;
    private LinearLayout mButtonContainer;

    /**
     * A simple use case in which the dialog only needs a few basics like a basic description and a
     * confirmation button that only needs to dismiss the dialog when clicked.
     */
    public GenericDialog(Context context, String title,
                         String description,
                         String confirmButtonLabelString) {
        super(context, R.style.CustomDialogTheme);
        mTitle = title;
        mDescriptions = new ArrayList<>();
        mDescriptions.add(description);
        mButtonSetups = new ArrayList<>();
        mButtonSetups.add(
                new ButtonSetup(confirmButtonLabelString, new ButtonSetup.Callback<GenericDialog>() {
                    @Override
                    public void onClick(ButtonSetup buttonSetup, GenericDialog dialog) {
                        dialog.dismiss();
                    }
                }));
    }

    /**
     * Constructor that allows flexibility in terms of setting up individual options storing and the
     * ability to create custom callbacks for button clicks.
     */
    public GenericDialog(Context context, String title,
                         ArrayList<String> descriptions,
                         Drawable drawable,
                         ArrayList<ButtonSetup> buttonSetups) {
        super(context, R.style.CustomDialogTheme);
        mTitle = title;
        mDescriptions = descriptions;
        mDrawable = drawable;
        mButtonSetups = buttonSetups;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.dialog_generic);

        mTitleTextView = (com.dalbetro.scoutlook.view.reusableviews.TextView) findViewById(R.id.title);
        mDescriptionsContainer = (LinearLayout) findViewById(R.id.descriptions_container);
        mImageView = (ImageView) findViewById(R.id.image_view);
        mButtonContainer = (LinearLayout) findViewById(R.id.button_container);

        mTitleTextView.setText(mTitle);
        if (mDrawable != null) {
            mImageView.setImageDrawable(mDrawable);
        } else {
            mImageView.setVisibility(View.GONE);
        }

        if (mDescriptions != null) {
            setupDescriptionViews();
        }

        if (mButtonSetups != null) {
            setupButtonViews();
        }
    }

    protected void setupDescriptionViews() {
        LinearLayout.LayoutParams layoutParams
                = new LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.MATCH_PARENT,
                LinearLayout.LayoutParams.WRAP_CONTENT);

        Context context = SLApplication.getAppContext();
        int paddingPx = SizeUtils.covertDptoPx(context, 10);
        layoutParams.setMargins(paddingPx, paddingPx, paddingPx, paddingPx);

        for (String s : mDescriptions) {
            com.dalbetro.scoutlook.view.reusableviews.TextView textView
                    = new com.dalbetro.scoutlook.view.reusableviews.TextView(context);

            textView.setTextColor(context.getResources().getColor(R.color.title_dark));
            textView.setLayoutParams(layoutParams);
            textView.setText(s);
            mDescriptionsContainer.addView(textView);
        }
    }

    protected void setupButtonViews() {
        int i = 0;
        LinearLayout.LayoutParams layoutParams
                = new LinearLayout.LayoutParams(
                0,
                LinearLayout.LayoutParams.MATCH_PARENT,
                1);
        Context context = SLApplication.getAppContext();

        for (final ButtonSetup bs : mButtonSetups) {
            com.dalbetro.scoutlook.view.reusableviews.TextView textView =
                    new TextView(context);
            if (Build.VERSION.SDK_INT < 23) {
                textView.setTextAppearance(context, R.style.subtitle_white);
            } else {
                textView.setTextAppearance(R.style.subtitle_white);
            }
            if (i > 0) {
                textView.setBackgroundResource(R.drawable.button_with_divider);
            } else {
                textView.setBackgroundResource(R.drawable.button_without_divider);
            }
            textView.setGravity(Gravity.CENTER);

            textView.setLayoutParams(layoutParams);
            textView.setText(bs.getLabelString());
            if (bs.getFontSize() > 0) {
                textView.setTextSize(bs.getFontSize());
            }
            textView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    bs.getCallback().onClick(bs, GenericDialog.this);
                }
            });
            mButtonContainer.addView(textView);
            i++;
        }
    }
}
