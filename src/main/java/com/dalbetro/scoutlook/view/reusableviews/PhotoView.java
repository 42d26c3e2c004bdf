package com.dalbetro.scoutlook.view.reusableviews;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;

import com.dalbetro.scoutlook.R;
import com.dalbetro.scoutlook.models.Media;
import com.dalbetro.scoutlook.util.CircleTransform;
import com.dalbetro.scoutlook.util.D;
import com.dalbetro.scoutlook.util.ImageLoader;
import com.squareup.picasso.Callback;
import com.squareup.picasso.Picasso;

import java.io.File;

public class PhotoView extends RelativeLayout {

    private ImageView photoImageView, backgroundImageView;
    private ProgressBar progressBar;
    private LinearLayout cameraIcon;

    public PhotoView(Context context) {
        super(context);
        init(null, 0);
    }

    public PhotoView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(attrs, 0);
    }

    public PhotoView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init(attrs, defStyle);
    }

    private void init(AttributeSet attrs, int defStyle) {
        LayoutInflater.from(getContext()).inflate(R.layout.photo_view, this);

        backgroundImageView = (ImageView) findViewById(R.id.background_image_view);
        photoImageView = (ImageView) findViewById(R.id.photo_imageview);
        progressBar = (ProgressBar) findViewById(R.id.progressBar);
        cameraIcon = (LinearLayout) findViewById(R.id.camera_icon);
    }

    public void setImage(Media image) {
        Picasso.with(getContext())
            .load(image.full)
            .placeholder(getPhotoImageView().getDrawable())
            .transform(new CircleTransform())
            .into(getPhotoImageView(), new Callback() {
                @Override
                public void onSuccess() {
                    getBackgroundImageView().setAlpha(0.4f);
                    cameraIcon.setVisibility(GONE);
                }

                @Override
                public void onError() {
                    D.debugClass(getClass(), "error");
                }
            });
    }

    public void setImage(File imageFile) {
        Picasso.with(getContext())
                .load(imageFile)
                .transform(new CircleTransform())
                .into(getPhotoImageView(), new Callback() {
                    @Override
                    public void onSuccess() {
                        getBackgroundImageView().setAlpha(0.4f);
                        cameraIcon.setVisibility(GONE);
                    }

                    @Override
                    public void onError() {
                        D.debugClass(getClass(), "error");
                    }
                });
    }

    public void setBackgroundImage(Media image) {
        ImageLoader.loadImage(getContext(), getBackgroundImageView(), image);
    }

    private ImageView getPhotoImageView() {
        return photoImageView;
    }

    private ImageView getBackgroundImageView() {
        return backgroundImageView;
    }

    public void setUploading(boolean uploading) {
        if (uploading) {
            progressBar.setVisibility(View.VISIBLE);

        } else {
            progressBar.setVisibility(View.GONE);
        }
    }
}
