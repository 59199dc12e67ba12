package com.theartofdev.edmodo.cropper;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Bundle;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;

/**
 * Stand-in for Android-Image-Cropper's crop screen: crops the image in the intent's data to the
 * crop window that the screen starts with (with a fixed aspect ratio, the largest centred region
 * of that ratio; else the whole image), writes it as a JPEG to the cache and returns its Uri. A
 * failure returns its error.
 */
public class CropImageActivity extends Activity {
    private static final int RESULT_ERROR = 204;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Intent intent = getIntent();
        try (InputStream input = getContentResolver().openInputStream(intent.getData())) {
            Bitmap image = BitmapFactory.decodeStream(input);
            int width = image.getWidth();
            int height = image.getHeight();
            if (intent.getBooleanExtra(CropImage.FIX_ASPECT_RATIO, false)) {
                int aspectRatioX = intent.getIntExtra(CropImage.ASPECT_RATIO_X, 1);
                int aspectRatioY = intent.getIntExtra(CropImage.ASPECT_RATIO_Y, 1);
                // A ratio value of 0 throws here and comes back as the error result, where the
                // library rejects it before the screen opens.
                width = Math.min(width, height * aspectRatioX / aspectRatioY);
                height = Math.min(height, width * aspectRatioY / aspectRatioX);
            }
            Bitmap cropped = Bitmap.createBitmap(image, (image.getWidth() - width) / 2,
                    (image.getHeight() - height) / 2, width, height);
            File file = File.createTempFile("cropped", ".jpg", getCacheDir());
            try (OutputStream output = new FileOutputStream(file)) {
                cropped.compress(Bitmap.CompressFormat.JPEG, 90, output);
            }
            setResult(RESULT_OK, new Intent().setData(Uri.fromFile(file)));
        } catch (Exception e) {
            setResult(RESULT_ERROR, new Intent().putExtra(CropImage.ERROR, e));
        }
        finish();
    }
}
