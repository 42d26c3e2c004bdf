package com.dalbetro.scoutlook.dialogs;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.DialogFragment;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.android.billingclient.api.BillingClient;
import com.android.billingclient.api.SkuDetails;
import com.android.billingclient.api.SkuDetailsResponseListener;
import com.dalbetro.scoutlook.R;
import com.dalbetro.scoutlook.api.RestAdapterSingleton;
import com.dalbetro.scoutlook.models.Link;
import com.dalbetro.scoutlook.models.Purchase;
import com.dalbetro.scoutlook.util.D;
import com.dalbetro.scoutlook.util.iap.PurchasesUtil;
import com.dalbetro.scoutlook.util.iap.subscriptions.BillingManager;
import com.dalbetro.scoutlook.util.iap.subscriptions.BillingProvider;
import com.dalbetro.scoutlook.view.reusableviews.TextView;

import java.util.ArrayList;
import java.util.List;

import retrofit.Callback;
import retrofit.RetrofitError;
import retrofit.client.Response;

public class PropertyPurchaseDialog extends DialogFragment implements BillingProvider {

    private BillingManager mBillingManager;
    private BillingProvider mBillingProvider;
    private TextView demoButton;
    private TextView purchaseButton;
    private TextView trialButton;
    private TextView cancelButton;
    private TextView termsOfServiceButton;

    private boolean reportAllPurchased;

    private final static int REPORT_ALL_PURCHASED_INTENT = 123;

    public static PropertyPurchaseDialog newInstance() {
        PropertyPurchaseDialog f = new PropertyPurchaseDialog();

        return f;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        View rootView = inflater.inflate(R.layout.dialog_report_all_purchase, container, false);
        getDialog().setTitle("Simple Dialog");
        return rootView;
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        setCancelable(true);

        mBillingManager = new BillingManager(getActivity(), new UpdateListener());

        demoButton = (TextView) view.findViewById(R.id.report_all_dialog_demo_video_button);
        trialButton = (TextView) view.findViewById(R.id.report_all_dialog_trial_button);
        purchaseButton = (TextView) view.findViewById(R.id.report_all_dialog_purchase_button);
        cancelButton = (TextView) view.findViewById(R.id.report_all_dialog_cancel_button);
        termsOfServiceButton = (TextView) view.findViewById(R.id.report_all_dialog_terms_of_service_button);

        Purchase purchase = PurchasesUtil.retrievePurchaseLocally("com_scoutlookweather_report_all_monthly");

        View.OnClickListener clickListener = new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if(v == demoButton) {
                    openVideo();
                } else if(v == trialButton) {
                    D.logEvent(D.Category.PROPERTY, D.Action.TRIAL_STARTED, new Long(0));
                    saveToApi("com_scoutlookweather_report_all_monthly",  null);
                } else if(v == purchaseButton) {
                    D.logEvent(D.Category.PROPERTY, D.Action.PURCHASED, new Long(0));
                    reportAllPurchased = true;
                    getBillingManager().initiatePurchaseFlow("com_scoutlookweather_report_all_monthly", BillingClient.SkuType.SUBS);
                } else if (v == cancelButton) {
                    dismiss();
                } else if(v == termsOfServiceButton) {
                    openTermsLink();
                }
            }
        };

        if(purchase.isOnTrial() && purchase.isExpired()) {
            trialButton.setVisibility(View.GONE);
        }

        demoButton.setOnClickListener(clickListener);
        trialButton.setOnClickListener(clickListener);
        purchaseButton.setOnClickListener(clickListener);
        cancelButton.setOnClickListener(clickListener);
        termsOfServiceButton.setOnClickListener(clickListener);

        // Give the billing client a moment to connect before querying SKU details
        demoButton.postDelayed(new Runnable() {
            @Override
            public void run() {
                if(mBillingManager != null && mBillingManager.getBillingClientResponseCode() > -1) {
                    onManagerReady(PropertyPurchaseDialog.this);
                }
            }
        }, 400);
    }

    @Override
    public void onStart() {
        super.onStart();
    }

    private void openVideo() {

        D.logEvent(D.Category.PROPERTY, D.Action.VIDEO_VIEWED, new Long(0));

        final ProgressDialog progressDialog = new ProgressDialog(getContext());
        progressDialog.show();

        RestAdapterSingleton.getInstance().apiService.getPropertyDemoLink(new retrofit.Callback<Link>() {
            @Override
            public void success(Link link, retrofit.client.Response response) {

                if(link != null) {
                    String href = link.getUrl();

                    if (!href.startsWith("http://") && !href.startsWith("https://")) {
                        href = "http://" + href;
                    }

                    Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(href));
                    startActivity(intent);
                }

                progressDialog.dismiss();
            }

            @Override
            public void failure(RetrofitError error) {
                D.debugClass(getClass(), error.getMessage());
                progressDialog.dismiss();
            }
        });
    }

    private void openTermsLink() {

        RestAdapterSingleton.getInstance().apiService.getPropertyTermsOfServiceLink(new retrofit.Callback<Link>() {
            @Override
            public void success(Link link, retrofit.client.Response response) {

                if(link != null) {
                    String href = link.getUrl();

                    if (!href.startsWith("http://") && !href.startsWith("https://")) {
                        href = "http://" + href;
                    }

                    Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(href));
                    startActivity(intent);
                }
            }

            @Override
            public void failure(RetrofitError error) {
                D.debugClass(getClass(), "here");
            }
        });
    }

    @Override
    public void onStop() {
        super.onStop();
        if (mBillingManager != null) {
            mBillingManager.destroy();
        }
    }

    public void onManagerReady(BillingProvider billingProvider) {
        mBillingProvider = billingProvider;
        handleManagerAndUiReady();
    }

    private void handleManagerAndUiReady() {
        final List<String> skuList = new ArrayList<>();
        skuList.add("com_scoutlookweather_report_all_monthly");

        getSubsFromGoogle(skuList, BillingClient.SkuType.SUBS, new Runnable() {
            @Override
            public void run() {
            }
        });
    }

    private void getSubsFromGoogle(final List<String> skuList, final String billingType, final Runnable executeWhenFinished) {
        mBillingProvider.getBillingManager().querySkuDetailsAsync(billingType, skuList,
                new SkuDetailsResponseListener() {
                    @Override
                    public void onSkuDetailsResponse(int responseCode,
                                                     final List<SkuDetails> skuDetailsList) {

                        if (responseCode != BillingClient.BillingResponse.OK) {
                            // something bad happened
                            Log.w(getClass().toString(), "Unsuccessful query for type: " + billingType + ". Error code: " + responseCode);
                        } else {
                            if(skuDetailsList != null && skuDetailsList.size() > 0) {
                                purchaseButton.setText("purchase for " + skuDetailsList.get(0).getPrice() + " Monthly");
                            }
                        }

                        // Continue to the next step in our sequence, regardless
                        if (executeWhenFinished != null) {
                            executeWhenFinished.run();
                        }
                    }
                });
    }

    @Override
    public BillingManager getBillingManager() {
        return mBillingManager;
    }

    @Override
    public boolean isReportAllSubscribed() {
        return false;
    }

    private class UpdateListener implements BillingManager.BillingUpdatesListener {
        @Override
        public void onBillingClientSetupFinished() {
            D.debugClass(getClass(), "here");
        }

        @Override
        public void onConsumeFinished(String token, int result) {
            D.debugClass(getClass(), "here");
        }

        @Override
        public void onPurchasesUpdated(List<com.android.billingclient.api.Purchase> purchaseList) {
            D.debugClass(getClass(), "here");

            for (com.android.billingclient.api.Purchase purchase : purchaseList) {
                switch (purchase.getSku()) {
                    case "com_scoutlookweather_report_all_monthly":
                        if(reportAllPurchased) {
                            saveToApi(purchase.getSku(), purchase.getPurchaseToken());
                        }
                        break;
                }
            }

            if(reportAllPurchased) {
                dismissAllowingStateLoss();
            }
        }
    }

    private void saveToApi(final String code, String androidReceipt) {
        com.dalbetro.scoutlook.models.Purchase purchase = new com.dalbetro.scoutlook.models.Purchase();
        purchase.code = code;

        if(androidReceipt != null) {
            purchase.android_receipt = androidReceipt;
            purchase.type = "purchase";
        } else {
            purchase.type = "trial";
        }

        RestAdapterSingleton.getInstance().apiService.savePurchase(purchase, new Callback<com.dalbetro.scoutlook.models.Purchase>() {
            @Override
            public void success(com.dalbetro.scoutlook.models.Purchase purchase, Response response) {
                PurchasesUtil.savePurchaseLocally(purchase);
                dismiss();
            }

            @Override
            public void failure(RetrofitError error) {
                dismiss();
            }
        });
    }
}
