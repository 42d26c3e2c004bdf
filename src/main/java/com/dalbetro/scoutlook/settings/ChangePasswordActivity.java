package com.dalbetro.scoutlook.settings;

import android.os.Bundle;
import android.support.v7.app.ActionBar;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.view.MenuItem;
import android.view.View;

import com.dalbetro.scoutlook.R;
import com.dalbetro.scoutlook.api.RestAdapterSingleton;
import com.dalbetro.scoutlook.models.User;
import com.dalbetro.scoutlook.util.SLToast;
import com.dalbetro.scoutlook.view.reusableviews.SLInputTextView;
import com.dalbetro.scoutlook.view.reusableviews.TextView;

import retrofit.Callback;
import retrofit.RetrofitError;
import retrofit.client.Response;

public class ChangePasswordActivity extends AppCompatActivity {

    private Toolbar toolbar;
    private SLInputTextView newPasswordTextView;
    private SLInputTextView confirmPasswordTextView;

    private TextView saveButton;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_change_password);

        initToolbar();
        setupUI();

        saveButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if(newPasswordTextView.getText().length() == 0 || confirmPasswordTextView.getText().length() == 0) {
                    SLToast.showError(findViewById(android.R.id.content), "Oops! Looks like you're missing some fields!");
                } else {
                    if (!newPasswordTextView.getText().equals(confirmPasswordTextView.getText())) {
                        SLToast.showError(findViewById(android.R.id.content), "Oops! Looks your passwords don't match!");
                    } else {
                        final User currentUser = User.currentUser();

                        currentUser.password = newPasswordTextView.getText();
                        currentUser.password_confirmation = confirmPasswordTextView.getText();

                        SLToast.showProgress(findViewById(android.R.id.content), "Updating password");
                        RestAdapterSingleton.getInstance().apiService.updateUser(currentUser.id, currentUser, new Callback<User>() {
                            @Override
                            public void success(User user, Response response) {
                                currentUser.saveModel();
                                SLToast.showSuccess(findViewById(android.R.id.content), "Password Saved");
                                finish();
                            }

                            @Override
                            public void failure(RetrofitError error) {
                                SLToast.showError(findViewById(android.R.id.content), error);
                            }
                        });
                    }
                }
            }
        });
    }

    private void initToolbar() {
        toolbar = (Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        ActionBar actionBar = getSupportActionBar();
        if (actionBar != null) {
            actionBar.setDisplayHomeAsUpEnabled(true);
        }

        setTitle("Change Password");
    }

    private void setupUI() {
        saveButton = (TextView) findViewById(R.id.save_button);

        newPasswordTextView = (SLInputTextView) findViewById(R.id.new_password_textview);
        confirmPasswordTextView = (SLInputTextView) findViewById(R.id.confirm_password_textview);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == android.R.id.home) {
            finish();
        }

        return super.onOptionsItemSelected(item);
    }
}
