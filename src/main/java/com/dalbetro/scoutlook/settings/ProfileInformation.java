package com.dalbetro.scoutlook.settings;

import android.os.Bundle;
import android.support.v7.app.ActionBar;
import android.support.v7.widget.Toolbar;
import android.view.MenuItem;
import android.view.View;

import com.dalbetro.scoutlook.R;
import com.dalbetro.scoutlook.api.RestAdapterSingleton;
import com.dalbetro.scoutlook.models.Media;
import com.dalbetro.scoutlook.models.User;
import com.dalbetro.scoutlook.util.SLToast;
import com.dalbetro.scoutlook.view.PhotoActivity;
import com.dalbetro.scoutlook.view.reusableviews.PhotoView;
import com.dalbetro.scoutlook.view.reusableviews.SLInputTextView;
import com.dalbetro.scoutlook.view.reusableviews.TextView;

import retrofit.Callback;
import retrofit.RetrofitError;
import retrofit.client.Response;

public class ProfileInformation extends PhotoActivity {

    private Toolbar toolbar;
    private SLInputTextView firstNameInputTextView;
    private SLInputTextView lastNameInputTextView;
    private SLInputTextView emailInputTextView;
    private SLInputTextView postalCodeInputTextView;

    private TextView saveButton;
    private PhotoView photoButton;

    private User user;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_profile_information);

        user = User.currentUser();

        populateFields();

        saveButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                user.first_name = firstNameInputTextView.getText();
                user.last_name = lastNameInputTextView.getText();
                user.email = emailInputTextView.getText();
                user.postal_code = postalCodeInputTextView.getText();

                if (validateFields()) {
                    SLToast.showProgress(findViewById(android.R.id.content),
                            "Updating Information");

                    RestAdapterSingleton.getInstance().apiService.updateUser(user.id, user, new Callback<User>() {
                        @Override
                        public void success(User user, Response response) {
                            user.saveOrUpdate();
                            SLToast.showSuccess(findViewById(android.R.id.content), "Information Saved");
                            finish();
                        }

                        @Override
                        public void failure(RetrofitError error) {
                            SLToast.showError(findViewById(android.R.id.content), error);
                        }
                    });
                } else {
                    SLToast.showError(findViewById(android.R.id.content), "Looks like you're missing some fields!");
                }

            }
        });

        photoButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                takePhoto();
            }
        });


        toolbar = (Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        ActionBar actionBar = getSupportActionBar();
        if (actionBar != null) {
            actionBar.setDisplayHomeAsUpEnabled(true);
            actionBar.setTitle("Profile Information");
        }
    }

    private void populateFields() {
        firstNameInputTextView = (SLInputTextView) findViewById(R.id.first_name_input_textview);
        lastNameInputTextView = (SLInputTextView) findViewById(R.id.last_name_input_textview);
        emailInputTextView = (SLInputTextView) findViewById(R.id.email_input_textview);
        postalCodeInputTextView = (SLInputTextView) findViewById(R.id.postal_code_input_textview);
        photoButton = (PhotoView) findViewById(R.id.photo_button);
        photoView = photoButton;
        saveButton = (TextView) findViewById(R.id.save_button);

        firstNameInputTextView.setText(user.first_name);
        lastNameInputTextView.setText(user.last_name);
        emailInputTextView.setText(user.email);
        postalCodeInputTextView.setText(user.postal_code);

        if (user.getMedium() != null) {
            photoView.setImage(user.getMedium());
        }
    }

    @Override
    protected void photoUploaded(Media media) {
        super.photoUploaded(media);
        User.currentUser().setMediaId(media.id);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == android.R.id.home) {
            finish();
        }

        return super.onOptionsItemSelected(item);
    }

    private boolean validateFields() {
        boolean valid = true;

        if (firstNameInputTextView.getText().length() == 0) {
            valid = false;
        }

        if (lastNameInputTextView.getText().length() == 0) {
            valid = false;
        }

        if (emailInputTextView.getText().length() == 0) {
            valid = false;
        }

        if (postalCodeInputTextView.getText().length() == 0) {
            valid = false;
        }

        return valid;
    }
}
