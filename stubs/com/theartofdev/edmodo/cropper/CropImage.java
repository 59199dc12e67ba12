/*
 * Keeps crop options as intent extras for CropImageActivity and rebuilds its result from the
 * returned data and error extra.
 */
package com.theartofdev.edmodo.cropper;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;

/**
 * Stand-in for Android-Image-Cropper's CropImage (the library is not served): builds the intent of
 * the crop screen, CropImageActivity, and reads back its result.
 */
public final class CropImage {
    static final String FIX_ASPECT_RATIO = "fixAspectRatio";
    static final String ASPECT_RATIO_X = "aspectRatioX";
    static final String ASPECT_RATIO_Y = "aspectRatioY";
    static final String ERROR = "error";

    public static ActivityBuilder activity(Uri uri) {
        return new ActivityBuilder(uri);
    }

    public static ActivityResult getActivityResult(Intent data) {
        return data == null ? null : new ActivityResult(data.getData(), (Exception) data.getSerializableExtra(ERROR));
    }

    public static final class ActivityBuilder {
        private final Intent mIntent;

        private ActivityBuilder(Uri source) {
            mIntent = new Intent().setData(source);
        }

        /** The crop window's guidelines only show while the user drags it; this screen has none. */
        public ActivityBuilder setGuidelines(CropImageView.Guidelines guidelines) {
            // Ignores the mode, unlike the library, which stores it in the crop options.
            return this;
        }

        public ActivityBuilder setFixAspectRatio(boolean fixAspectRatio) {
            mIntent.putExtra(FIX_ASPECT_RATIO, fixAspectRatio);
            return this;
        }

        public ActivityBuilder setAspectRatio(int aspectRatioX, int aspectRatioY) {
            mIntent.putExtra(ASPECT_RATIO_X, aspectRatioX).putExtra(ASPECT_RATIO_Y, aspectRatioY);
            return this;
        }

        public Intent getIntent(Context context) {
            return mIntent.setClass(context, CropImageActivity.class);
        }
    }

    public static final class ActivityResult {
        private final Uri mUri;
        private final Exception mError;

        ActivityResult(Uri uri, Exception error) {
            mUri = uri;
            mError = error;
        }

        public Uri getUri() {
            return mUri;
        }

        public Exception getError() {
            return mError;
        }
    }
}
