/*
 * Shows ImageCategory wallpapers in a RecyclerView. onCreateViewHolder inflates
 * wallpaper_list_item and keeps its drawee and loader image in a WallpaperRVHolder.
 * onBindViewHolder passes the loader image and a URI, built from Global.pathmainimag plus the
 * entry's image name, to ImageLoaderController.getImageController, then sets the returned
 * controller on the drawee.
 */
package com.norlatia.alislam.adapters;

import android.content.Context;
import android.net.Uri;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.facebook.drawee.backends.pipeline.Fresco;
import com.facebook.drawee.view.SimpleDraweeView;
import com.norlatia.alislam.R;
import com.norlatia.alislam.global.Global;
import com.norlatia.alislam.model.ImageCategory;
import com.norlatia.alislam.utilities.ImageLoaderController;

import java.util.List;

/**
 *  This is a adapter used for showing sub category wallpaper images in a RecyclerView.
 */

public class WallpaperRVAdapter extends RecyclerView.Adapter<WallpaperRVAdapter.WallpaperRVHolder>{

    private List<ImageCategory> images;
    private Context context;

    public WallpaperRVAdapter(List<ImageCategory> images,Context context)
    {
        this.images = images;
        this.context = context;
        // Fresco has to be initialized before any wallpaper_list_item drawee is inflated in
        // onCreateViewHolder.
        Fresco.initialize(context);
    }

    @Override
    public WallpaperRVHolder onCreateViewHolder(ViewGroup viewGroup, int i) {
        // Inflating against viewGroup with attachToRoot false applies the RecyclerView's layout
        // params without adding the view, since RecyclerView attaches it itself.
        View view = LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.wallpaper_list_item, viewGroup, false);
        return new WallpaperRVHolder(view);
    }

    @Override
    public void onBindViewHolder(final WallpaperRVHolder wallpaperRVHolder, final int i) {

        // For an entry named "w1.jpg", the URI is Global.pathmainimag followed by "w1.jpg".
        // Binding a recycled holder sets a new controller for the new position.
        wallpaperRVHolder.image.setController(ImageLoaderController.getImageController(wallpaperRVHolder.imageLoader
                ,Uri.parse(Global.pathmainimag + images.get(i).getImage())));

    }

    @Override
    public int getItemCount() {
        return images.size();
    }

    public class WallpaperRVHolder extends RecyclerView.ViewHolder
    {   public ImageView imageLoader;
        public SimpleDraweeView image;

        public WallpaperRVHolder(View itemView) {
            super(itemView);
            image = (SimpleDraweeView)itemView.findViewById(R.id.wallpaper_image);
            imageLoader = (ImageView)itemView.findViewById(R.id.image_loader);
        }
    }

}
