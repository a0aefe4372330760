/*
 * Builds Fresco controllers that pair an image request with a separate loading-indicator view.
 */
package com.norlatia.alislam.utilities;

import android.graphics.drawable.Animatable;
import android.net.Uri;
import android.view.View;
import android.widget.ImageView;

import com.facebook.drawee.backends.pipeline.Fresco;
import com.facebook.drawee.controller.BaseControllerListener;
import com.facebook.drawee.interfaces.DraweeController;
import com.facebook.imagepipeline.image.ImageInfo;

public class ImageLoaderController {
    /**
     * A Fresco controller for the image at uri that hides the loader view once the image is set.
     */
    public static DraweeController getImageController(final ImageView imageLoader, Uri uri) {
        // The caller sets the returned controller on a Drawee view. The loader view is passed
        // separately and stays visible until the final image arrives.
        return Fresco.newDraweeControllerBuilder()
                .setUri(uri)
                .setControllerListener(new BaseControllerListener<ImageInfo>() {
                    // Only the final image hides the loader. onFailure is not overridden, so the
                    // loader stays visible when a load fails.
                    @Override
                    public void onFinalImageSet(String id, ImageInfo imageInfo, Animatable animatable) {
                        imageLoader.setVisibility(View.GONE);
                    }
                })
                .build();
    }
}
