package com.dradelio.libdroid.selector;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.provider.MediaStore;
import android.util.Log;

import com.dradelio.libdroid.R;

import java.io.InputStream;

/**
 * Lets the user take a photo or pick one from the gallery, for the given activity. The activity's
 * onActivityResult is forwarded to {@link #onActivityResult}, which decodes the picture; then
 * {@link #hasResult} tells whether there is one and {@link #extractImage} hands it over.
 */
public class PictureSelector {
    
    
    // -------------------------------------------------------------------------------------------
    // properties
    private static final String TAG = PictureSelector.class.getSimpleName();
    
    private static final int REQUEST_TAKE_PHOTO = 73537461;
    private static final int REQUEST_SELECT_PHOTO = 73537462;
    
    /**
     * Picked pictures are scaled down until both sides fit this size.
     */
    private static final int MAX_SIZE = 512;
    
    private final Activity activity;
    private Bitmap image;
    
    
    // -------------------------------------------------------------------------------------------
    // constructor
    
    public PictureSelector(Activity activity) {
        this.activity = activity;
    }
    
    
    // -------------------------------------------------------------------------------------------
    // methods
    
    /**
     * Asks "take photo" or "select photo" (R.array.selectorPicture, in that order) and starts the
     * matching activity.
     */
    public void selectPicture() {
        new AlertDialog.Builder(activity)
                .setTitle(R.string.selectorPicture_profileImage)
                .setItems(R.array.selectorPicture, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        if (which == 0) {
                            activity.startActivityForResult(new Intent(MediaStore.ACTION_IMAGE_CAPTURE), REQUEST_TAKE_PHOTO);
                        } else {
                            Intent intent = new Intent(Intent.ACTION_GET_CONTENT);
                            intent.setType("image/*");
                            activity.startActivityForResult(intent, REQUEST_SELECT_PHOTO);
                        }
                    }
                })
                .show();
    }
    
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (isSelectorRequest(requestCode)) {
            image = (resultCode == Activity.RESULT_OK ? decode(requestCode, data) : null);
        }
    }
    
    public boolean hasResult(int requestCode, int resultCode) {
        return isSelectorRequest(requestCode) && resultCode == Activity.RESULT_OK && image != null;
    }
    
    /**
     * The picture decoded by onActivityResult, or null. The caller owns it; a second call gives
     * null.
     */
    public Bitmap extractImage(int requestCode, Intent data) {
        Bitmap result = (isSelectorRequest(requestCode) ? image : null);
        image = null;
        return result;
    }
    
    private static boolean isSelectorRequest(int requestCode) {
        return requestCode == REQUEST_TAKE_PHOTO || requestCode == REQUEST_SELECT_PHOTO;
    }
    
    /**
     * The camera returns a thumbnail in the "data" extra; the gallery returns a content URI.
     */
    private Bitmap decode(int requestCode, Intent data) {
        if (data == null) {
            return null;
        }
        if (requestCode == REQUEST_TAKE_PHOTO) {
            return (data.getExtras() == null ? null : (Bitmap) data.getExtras().get("data"));
        }
        Uri uri = data.getData();
        if (uri == null) {
            return null;
        }
        try {
            BitmapFactory.Options options = new BitmapFactory.Options();
            options.inJustDecodeBounds = true;
            decodeStream(uri, options);
            options.inSampleSize = 1;
            while (options.outWidth / options.inSampleSize > MAX_SIZE
                    || options.outHeight / options.inSampleSize > MAX_SIZE) {
                options.inSampleSize *= 2;
            }
            options.inJustDecodeBounds = false;
            return decodeStream(uri, options);
        } catch (Exception e) {
            Log.d(TAG, "Picture not readable: " + uri, e);
            return null;
        }
    }
    
    private Bitmap decodeStream(Uri uri, BitmapFactory.Options options) throws Exception {
        InputStream in = activity.getContentResolver().openInputStream(uri);
        try {
            return BitmapFactory.decodeStream(in, null, options);
        } finally {
            in.close();
        }
    }
}
