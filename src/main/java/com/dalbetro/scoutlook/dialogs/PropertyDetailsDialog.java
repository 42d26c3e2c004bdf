package com.dalbetro.scoutlook.dialogs;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.view.Window;

import butterknife.ButterKnife;

import com.dalbetro.scoutlook.R;
import com.dalbetro.scoutlook.models.reportall.Parcel;
import com.dalbetro.scoutlook.view.reusableviews.TextView;

public class PropertyDetailsDialog extends Dialog {

    private TextView ownerTextView;
    private TextView mailingAddressTextView;
    private TextView propertyAddressTextView;
    private TextView acreageTextView;
    private TextView salePriceTextView;
    private TextView transDateTextView;
    private TextView landValueTextView;
    private TextView buildingValueTextView;
    private TextView marketValueTextView;
    private TextView landUseCodeTextView;
    private TextView landUseTextView;
    private TextView buildingSqftTextView;
    private TextView storyHeightTextView;
    private TextView municipalTextView;
    private TextView schoolTextView;
    private TextView latitudeTextView;
    private TextView longitudeTextView;

    private Parcel parcel;

    public PropertyDetailsDialog(Context context) {
        super(context, R.style.CustomDialogTheme);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.dialog_property_details);

        ownerTextView = ButterKnife.findById(this, R.id.property_dialog_owner_textview);
        mailingAddressTextView = ButterKnife.findById(this, R.id.property_dialog_mailing_address_textview);
        propertyAddressTextView = ButterKnife.findById(this, R.id.property_dialog_property_address_textview);
        acreageTextView = ButterKnife.findById(this, R.id.property_dialog_acreage_textview);
        salePriceTextView = ButterKnife.findById(this, R.id.property_dialog_sale_price_textview);
        transDateTextView = ButterKnife.findById(this, R.id.property_dialog_trans_date_textview);
        landValueTextView = ButterKnife.findById(this, R.id.property_dialog_land_value_textview);
        buildingValueTextView = ButterKnife.findById(this, R.id.property_dialog_building_value_textview);
        marketValueTextView = ButterKnife.findById(this, R.id.property_dialog_market_value_textview);
        landUseCodeTextView = ButterKnife.findById(this, R.id.property_dialog_land_use_code_textview);
        landUseTextView = ButterKnife.findById(this, R.id.property_dialog_land_use_textview);
        buildingSqftTextView = ButterKnife.findById(this, R.id.property_dialog_building_sqft_textview);
        storyHeightTextView = ButterKnife.findById(this, R.id.property_dialog_story_height_textview);
        municipalTextView = ButterKnife.findById(this, R.id.property_dialog_municipal_textview);
        schoolTextView = ButterKnife.findById(this, R.id.property_dialog_school_textview);
        latitudeTextView = ButterKnife.findById(this, R.id.property_dialog_latitude_textview);
        longitudeTextView = ButterKnife.findById(this, R.id.property_dialog_longitude_textview);

        ButterKnife.findById(this, R.id.property_dialog_close_button).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dismiss();
            }
        });
    }

    public void setParcel(Parcel parcel) {
        this.parcel = parcel;

        ownerTextView.setText(parcel.getOwner());
        mailingAddressTextView.setText(parcel.getMailingAddress());
        propertyAddressTextView.setText(parcel.getPropertyAddress());
        acreageTextView.setText(parcel.getAcreage_calc() + " acres");
        salePriceTextView.setText(parcel.getSale_price());
        transDateTextView.setText(parcel.getTrans_date());
        landValueTextView.setText(parcel.getMkt_val_land());
        buildingValueTextView.setText(parcel.getMkt_val_bldg());
        marketValueTextView.setText(parcel.getMkt_val_tot());
        landUseCodeTextView.setText(parcel.getLand_use_code());
        landUseTextView.setText(parcel.getLand_use_class());
        buildingSqftTextView.setText(parcel.getBldg_sqft());
        storyHeightTextView.setText(parcel.getStory_height());
        municipalTextView.setText(parcel.getMuni_name());
        schoolTextView.setText(parcel.getSchool_dist_id());
        latitudeTextView.setText(parcel.getLatitude());
        longitudeTextView.setText(parcel.getLongitude());
    }

}
