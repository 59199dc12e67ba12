/*
 * Lets JavaScript crop a base64 image. crop decodes the image, writes it as a JPEG to the cache
 * directory, and opens the cropper activity with a fixed aspect ratio. When that activity returns,
 * the listener reads the cropped file, scales it to the requested width, and resolves the stored
 * promise with the result as base64 JPEG. The promise, width and square flag are kept in fields
 * between the two steps. Each crop call replaces them, so a result settles the promise of the
 * latest call.
 */
package com.evvelin.patientapp.modules.UMImagePicker;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.util.Base64;

import com.facebook.react.bridge.ActivityEventListener;
import com.facebook.react.bridge.BaseActivityEventListener;
import com.facebook.react.bridge.Promise;
import com.facebook.react.bridge.ReactApplicationContext;
import com.facebook.react.bridge.ReactContextBaseJavaModule;
import com.facebook.react.bridge.ReactMethod;
import com.theartofdev.edmodo.cropper.CropImage;
import com.theartofdev.edmodo.cropper.CropImageView;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.UUID;

public class UMImagePickerModule extends ReactContextBaseJavaModule {
    private ReactApplicationContext _context;
    private Promise _promise;
    private int _width;
    private Boolean _isSquare;
    private boolean _crop;

    private static final int REQUEST_CODE_CROP = 2729;

    public UMImagePickerModule(ReactApplicationContext reactContext) {
        super(reactContext);
        _context = reactContext;

        reactContext.addActivityEventListener(activityEventListener);
    }

    /**
     * Registered in the constructor, so it sees every activity result. It acts only on the crop
     * request code.
     */
    private final ActivityEventListener activityEventListener = new BaseActivityEventListener() {
        @Override
        public void onActivityResult(Activity activity, int requestCode, int resultCode, Intent data) {
            if (requestCode == REQUEST_CODE_CROP) {
                try {
                    CropImage.ActivityResult result = CropImage.getActivityResult(data);
                    // Any other outcome rejects the promise with the cropper's error.
                    if (resultCode == Activity.RESULT_OK && data != null) {
                        Uri resultUri = result.getUri();
                        InputStream imageStream = _context
                                .getCurrentActivity()
                                .getContentResolver()
                                .openInputStream(resultUri);

                        Bitmap currentBitmap = BitmapFactory.decodeStream(imageStream);
                        // The stream is closed before resizing, since the decoded bitmap no longer
                        // needs it.
                        imageStream.close();
                        currentBitmap = resizeImage(currentBitmap);

                        _promise.resolve(encodeImage(currentBitmap));
                    }
                    else {
                        _promise.reject(result.getError());
                    }
                }
                catch (Exception e) {
                    // Catches failures such as an unreadable result Uri or a missing current
                    // activity, so the promise is always settled here.
                    _promise.reject(e);
                }
            }
        }
    };

    @Override
    public String getName() {
        return "UMImagePicker";
    }

    @ReactMethod
    public void crop(String base64Image, int width, Boolean isSquare, Promise promise) {
        // Stored before the cropper starts, because the result arrives later in the activity
        // listener, which needs all three values.
        _promise = promise;
        _width = width;
        _isSquare = isSquare;

        try {
            // Invalid base64 throws here. Bytes that are not an image make decodeByteArray return
            // null, and saving that null throws. Both cases end in the reject below.
            byte[] imageBytes = Base64.decode(base64Image, Base64.DEFAULT);

            Bitmap currentBitmap = BitmapFactory.decodeByteArray(imageBytes, 0, imageBytes.length);
            Uri uri = saveImage(currentBitmap);

            startImageCrop(uri);
        } catch (Exception e) {
            promise.reject(e);
        }
    }

    private String encodeImage(Bitmap bitmap) {
        ByteArrayOutputStream byteArrayOutputStream = new ByteArrayOutputStream();
        // Quality 100 keeps JPEG loss to a minimum. Base64.DEFAULT wraps the output into lines
        // with newline characters.
        bitmap.compress(Bitmap.CompressFormat.JPEG, 100, byteArrayOutputStream);

        return Base64.encodeToString(byteArrayOutputStream.toByteArray(), Base64.DEFAULT);
    }

    private void startImageCrop(Uri resultUri) throws Exception {
        // The square flag picks the ratio: true gives 1:1, false gives width 3 to height 4.
        Intent cropIntent = CropImage.activity(resultUri)
                .setGuidelines(CropImageView.Guidelines.ON)
                .setFixAspectRatio(true)
                .setAspectRatio(
                        _isSquare ? 1 : 3,
                        !_isSquare ? 4 : 1
                )
                .getIntent(_context.getCurrentActivity());

        // The result comes back through activityEventListener under request code 2729.
        _context.getCurrentActivity().startActivityForResult(
                cropIntent,
                REQUEST_CODE_CROP
        );
    }

    /**
     * Writes the bitmap as a JPEG named DA_ plus a random UUID in the app cache directory and
     * returns a file Uri for the cropper. Each call creates a new file.
     */
    private Uri saveImage(Bitmap image) throws IOException {
        File storageDir = _context.getCacheDir();

        File file = new File(
                storageDir,
                "DA_" + UUID.randomUUID().toString() + ".jpg"
        );

        FileOutputStream output = new FileOutputStream(file);

        image.compress(Bitmap.CompressFormat.JPEG, 100, output);

        output.flush();
        output.close();

        return Uri.fromFile(file);
    }

    /**
     * Scales the bitmap down to the requested width, either as a square
     * or keeping its aspect ratio; narrower bitmaps are returned unchanged.
     */
    private Bitmap resizeImage(Bitmap currentBitMap) {
        // Example without square: a 2000x2400 crop with _width 500 gives a scale factor of 0.25
        // and a result of 500x600. The height is truncated, so 2401 would also give 600. With
        // square, a 1000x1000 crop becomes 300x300 when _width is 300.
        int photoW = currentBitMap.getWidth();
        int photoH = currentBitMap.getHeight();

        if (_isSquare) {
            photoH = _width;
        }
        else {
            double scaleFactor = (double) _width / photoW;
            photoH = (int) (photoH * scaleFactor);
        }

        photoW = _width;
        // The target height is worked out before this check, but it is used only when the bitmap
        // is wider than _width. createScaledBitmap runs with filtering turned off.
        if (currentBitMap.getWidth() > photoW) {
            currentBitMap = Bitmap
                    .createScaledBitmap(
                            currentBitMap,
                            photoW,
                            photoH,
                            false
                    );
        }

        return currentBitMap;
    }
}
