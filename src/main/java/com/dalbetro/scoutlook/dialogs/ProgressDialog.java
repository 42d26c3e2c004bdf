package com.dalbetro.scoutlook.dialogs;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.Window;
import android.widget.TextView;

import com.dalbetro.scoutlook.R;

public class ProgressDialog extends Dialog {


    private String title;

    public ProgressDialog(Context context) {
        super(context, 0); // 0 for default style
    }

    public ProgressDialog(Context context, String title) {
        super(context, 0); // 0 for default style
        this.title = title;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.progress_dialog);

        if (title != null) {
            ((TextView) findViewById(R.id.title)).setText(title);
        }
    }
}
