/*
 * Lets subclasses pick a photo from the gallery or camera through one chooser, copies the result
 * into a JPEG in the cache directory, shows it in photoView and uploads it at once. uploadingPhoto
 * and the view's uploading state are set when the upload starts and cleared on either outcome;
 * subclasses override photoUploaded to use the returned Media.
 */
package com.dalbetro.scoutlook.view;

import android.content.Intent;
import android.graphics.Bitmap;
import android.provider.MediaStore;
import android.support.v7.app.AppCompatActivity;

import com.dalbetro.scoutlook.api.RestAdapterSingleton;
import com.dalbetro.scoutlook.models.Media;
import com.dalbetro.scoutlook.util.SLToast;
import com.dalbetro.scoutlook.view.reusableviews.PhotoView;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

import retrofit.Callback;
import retrofit.RetrofitError;
import retrofit.client.Response;
import retrofit.mime.TypedFile;

/**
 * Base of the screens with a photo.
 */
public class PhotoActivity extends AppCompatActivity {

    private static final int TAKE_PHOTO = 401;

    /**
     * Subclasses assign this; it must be set before a photo result arrives.
     */
    protected PhotoView photoView;
    protected boolean uploadingPhoto = false;

    protected void takePhoto() {
        Intent gallery = new Intent(Intent.ACTION_GET_CONTENT);
        gallery.setType("image/*");
        Intent chooser = Intent.createChooser(gallery, "Add Photo");
        chooser.putExtra(Intent.EXTRA_INITIAL_INTENTS, new Intent[]{new Intent(MediaStore.ACTION_IMAGE_CAPTURE)});
        startActivityForResult(chooser, TAKE_PHOTO);
    }

    /**
     * Overrides should call super so the flag and the view's uploading state get cleared.
     */
    protected void photoUploaded(Media media) {
        uploadingPhoto = false;
        photoView.setUploading(false);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode != TAKE_PHOTO || resultCode != RESULT_OK || data == null) {
            return;
        }

        // The timestamp gives each pick its own file.
        File image = new File(getCacheDir(), "photo_" + System.currentTimeMillis() + ".jpg");
        try {
            OutputStream out = new FileOutputStream(image);
            try {
                // A content URI means a picked file, whose bytes are copied unchanged.
                if (data.getData() != null) {
                    // a photo from the gallery
                    InputStream in = getContentResolver().openInputStream(data.getData());
                    try {
                        byte[] buffer = new byte[8192];
                        // read returns -1 at the end of the stream, which ends the loop.
                        for (int n; (n = in.read(buffer)) > 0; ) {
                            out.write(buffer, 0, n);
                        }
                    } finally {
                        in.close();
                    }
                } else if (data.getExtras() != null && data.getExtras().get("data") instanceof Bitmap) {
                    // a photo from the camera
                    ((Bitmap) data.getExtras().get("data")).compress(Bitmap.CompressFormat.JPEG, 90, out);
                } else {
                    // Neither a URI nor a bitmap: nothing is shown or uploaded.
                    return;
                }
            } finally {
                // The nested finally blocks close both streams even when a read or write throws.
                out.close();
            }
        } catch (IOException e) {
            // Any read or write failure stops here, before the photo is shown or uploaded.
            SLToast.showError(findViewById(android.R.id.content), "Couldn't read the photo");
            return;
        }

        photoView.setImage(image);
        uploadPhoto(image);
    }

    private void uploadPhoto(File image) {
        uploadingPhoto = true;
        photoView.setUploading(true);
        RestAdapterSingleton.getInstance().apiService.uploadImage(image.getName(), new TypedFile("image/jpeg", image), new Callback<Media>() {
            @Override
            public void success(Media media, Response response) {
                photoUploaded(media);
            }

            @Override
            public void failure(RetrofitError error) {
                // Clears the same state as photoUploaded without calling it, so overrides don't
                // run on failure.
                uploadingPhoto = false;
                photoView.setUploading(false);
                SLToast.showError(findViewById(android.R.id.content), error);
            }
        });
    }
}
