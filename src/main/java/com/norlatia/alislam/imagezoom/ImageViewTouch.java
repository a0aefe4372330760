package com.norlatia.alislam.imagezoom;

import android.content.Context;
import android.util.AttributeSet;

/**
 * The wallpaper pager's zoomable image; the imagezoom library does the zooming.
 */
public class ImageViewTouch extends it.sephiroth.android.library.imagezoom.ImageViewTouch {
    public ImageViewTouch(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
