package com.theartofdev.edmodo.cropper;

/** Stand-in for Android-Image-Cropper's CropImageView: only the guideline modes that the app sets. */
public class CropImageView {
    public enum Guidelines {
        ON
    }
}
