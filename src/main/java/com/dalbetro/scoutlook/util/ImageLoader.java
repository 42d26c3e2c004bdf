package com.dalbetro.scoutlook.util;

import android.content.Context;
import android.widget.ImageView;

import com.dalbetro.scoutlook.models.Media;
import com.squareup.picasso.Callback;
import com.squareup.picasso.Picasso;

public class ImageLoader {

    public static void loadImage(Context context, ImageView imageView, Media media) {

        Picasso.with(context).load(media.full).into(imageView);
    }

    public static void loadImage(Context context, ImageView imageView, String urlString) {

        Picasso.with(context).load(urlString).into(imageView);
    }

    public static void loadCircularImage(final Context context, final ImageView imageView, final Media media){

        imageView.post(new Runnable() {
            @Override
            public void run() {
                Picasso.with(context).load(media.thumb).placeholder(null).transform(new CircleTransform()).into(imageView, new Callback() {
                    @Override
                    public void onSuccess() {
                        imageView.post(new Runnable() {
                            @Override
                            public void run() {
                                Picasso.with(context).load(media.full).transform(new CircleTransform()).into(imageView);
                            }
                        });
                    }

                    @Override
                    public void onError() {

                    }
                });
            }
        });
    }
}
