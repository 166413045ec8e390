package com.torvitia.android.rolling;

public final class GalleryAttrs {
    public static final int Gallery1_android_galleryItemBackground = 0;
    public static final int[] Gallery1={
    	android.R.attr.galleryItemBackground
    };
}
