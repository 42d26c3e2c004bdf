package com.dalbetro.scoutlook.dialogs;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.dalbetro.scoutlook.R;
import com.dalbetro.scoutlook.api.RestAdapterSingleton;
import com.dalbetro.scoutlook.dialogs.widgets.ButtonSetup;
import com.dalbetro.scoutlook.models.Promo;
import com.dalbetro.scoutlook.models.PromoResult;
import com.dalbetro.scoutlook.util.ImageLoader;
import com.dalbetro.scoutlook.util.SLApplication;
import com.dalbetro.scoutlook.view.reusableviews.TextView;

import java.util.ArrayList;
import java.util.List;

import retrofit.Callback;
import retrofit.RetrofitError;
import retrofit.client.Response;

public class PromoDialog extends Dialog {

    private Promo mPromo;

    private List<ButtonSetup> mButtonSetups;

    private LinearLayout mButtonContainer;

    public PromoDialog(Context context, Promo promo) {
        super(context, R.style.CustomDialogTheme);
        mPromo = promo;
        ArrayList<ButtonSetup> buttonSetups = new ArrayList<>();
        buttonSetups.add(new ButtonSetup(mPromo.optInString,
                new ButtonSetup.Callback<PromoDialog>() {
                    @Override
                    public void onClick(ButtonSetup buttonSetup, PromoDialog dialog) {
                        sendResponse(true);
                        dialog.dismiss();
                    }
                }));
        buttonSetups.add(new ButtonSetup(mPromo.optOutString,
                new ButtonSetup.Callback<PromoDialog>() {
                    @Override
                    public void onClick(ButtonSetup buttonSetup, PromoDialog dialog) {
                        sendResponse(false);
                        dialog.dismiss();
                    }
                }));
        mButtonSetups = buttonSetups;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.dialog_promo);

        ImageView imageView = (ImageView) findViewById(R.id.image_view);
        ImageLoader.loadImage(getContext(), imageView, mPromo.mobileImageUrlString);

        TextView termsTextView = (TextView) findViewById(R.id.terms_text_view);
        if (mPromo.termsUrlString == null) {
            termsTextView.setVisibility(View.GONE);
        } else {
            termsTextView.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View view) {
                    Intent browserIntent = new Intent(Intent.ACTION_VIEW, Uri.parse(mPromo.termsUrlString));
                    getContext().startActivity(browserIntent);
                }
            });
        }

        mButtonContainer = (LinearLayout) findViewById(R.id.button_container);

        if (mButtonSetups != null) {
            setupButtonViews();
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
            textView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    bs.getCallback().onClick(bs, PromoDialog.this);
                }
            });
            mButtonContainer.addView(textView);
            i++;
        }
    }

    protected void sendResponse(boolean optedIn) {
        PromoResult promoResult = new PromoResult();
        promoResult.promoId = mPromo.id;
        promoResult.optedIn = optedIn;

        RestAdapterSingleton.getInstance().apiService.savePromoResponse(promoResult, new Callback<Promo>() {
            @Override
            public void success(Promo s, Response response) {
                //no-op
            }

            @Override
            public void failure(RetrofitError error) {
                //no-op
            }
        });
    }
}
