/*
 * Builds one zoomable page per ImageCategory for a ViewPager. instantiateItem inflates a page
 * holding an ImageViewTouch and a loader image, and makes the loader visible. Picasso then fetches
 * the image from Global.pathmainimag plus the entry's name, and the loader is hidden when that
 * load succeeds. destroyItem removes the page view, and isViewFromObject matches each page against
 * the view instantiateItem returned.
 */
package com.norlatia.alislam.adapters;

import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.net.Uri;
import android.support.v4.view.PagerAdapter;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.squareup.picasso.Callback;
import com.squareup.picasso.Picasso;
import com.norlatia.alislam.R;
import com.norlatia.alislam.global.Global;
import com.norlatia.alislam.imagezoom.ImageViewTouch;
import com.norlatia.alislam.model.ImageCategory;

import java.util.ArrayList;
import java.util.List;

public class WallpaperViewPagerAdapter extends PagerAdapter {
    private List<ImageCategory> images;
    private Context mContext;
    private ArrayList<String> allImagesArrayList = new ArrayList<String>();
    private int REQUEST_ID_SET_AS_WALLPAPER = 11;
    private Bitmap bitmapImage;
    private Activity mActivity;

    public WallpaperViewPagerAdapter(List<ImageCategory> images, Context context,Activity activity)
    {
        super();
        this.images = images;
        this.mContext = context;
        this.mActivity = activity;
    }

    @Override
    public Object instantiateItem(ViewGroup container, final int position) {
        final LayoutInflater inflater = (LayoutInflater) mContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        final View viewLayout = inflater.inflate(R.layout.wallpaper_view_pager_image_item,
                container, false);
        ImageViewTouch imgDisplay = (ImageViewTouch) viewLayout.findViewById(R.id.detailImageView);
        final ImageView imageLoader = (ImageView) viewLayout.findViewById(R.id.image_loader) ;
        // The loader is shown on every new page. It stays visible after a failed load because
        // onError does nothing.
        imageLoader.setVisibility(View.VISIBLE);

        // fit() sizes the request to the ImageViewTouch's measured bounds and waits for layout if
        // needed. centerCrop then fills those bounds and crops the overflowing side.
        Picasso.with(mContext).load(Uri.parse(Global.pathmainimag + images.get(position).getImage()))
                .fit()
                .centerCrop()
                .into(imgDisplay, new Callback() {
                    @Override
                    public void onSuccess() {
                        imageLoader.setVisibility(View.GONE);
                    }

                    @Override
                    public void onError() {

                    }
                });
        // The page must be a child of the container before it is returned, because the pager
        // matches its children against the returned object through isViewFromObject.
        container.addView(viewLayout);

        return viewLayout;
    }

    @Override
    public int getCount() {
        return images.size();
    }

    @Override
    public boolean isViewFromObject(View view, Object o) {
        return view == o;
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        container.removeView((View) object);
    }

}
