/*
 * Decodes the captured JPEG bytes, turns the image 90 degrees in portrait, puts it in the
 * activity's picView and records when it was shown.
 */
package com.baidu.bdg.skyeye.ui;

import android.content.res.Configuration;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;
import android.hardware.Camera;
import android.view.View;

/**
 * Shows the photo taken on lock over the preview, turned upright in portrait.
 */
class PictureTakenCallback implements Camera.PictureCallback {

    final SniffActivity activity;

    PictureTakenCallback(SniffActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onPictureTaken(byte[] data, Camera camera) {
        // Null data or bytes that cannot be decoded give a null bitmap, which clears picView
        // instead of showing a picture.
        Bitmap bitmap = data == null ? null : BitmapFactory.decodeByteArray(data, 0, data.length);
        if (bitmap != null && activity.getResources().getConfiguration().orientation
                == Configuration.ORIENTATION_PORTRAIT) {
            Matrix matrix = new Matrix();
            matrix.postRotate(90);
            // The rotated copy uses the full source size, and the last argument turns on
            // filtering, so a 640x480 capture becomes 480x640.
            bitmap = Bitmap.createBitmap(bitmap, 0, 0, bitmap.getWidth(), bitmap.getHeight(),
                    matrix, true);
        }
        activity.picView.setImageBitmap(bitmap);
        activity.picView.setVisibility(View.VISIBLE);
        // Stores the wall-clock time of the display in the activity's pictureTime.
        activity.pictureTime = System.currentTimeMillis();
    }
}
