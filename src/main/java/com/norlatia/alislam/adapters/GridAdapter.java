/*
 * Fills a grid with one image cell per Subcategory. Each getView inflates the gridcolum layout and
 * has Picasso fetch that entry's image, named by getImage and prefixed with
 * Global.pathsubcategoryimag, into the cell's ImageView.
 */
package com.norlatia.alislam.adapters;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;

import com.squareup.picasso.Picasso;
import com.norlatia.alislam.R;
import com.norlatia.alislam.global.Global;
import com.norlatia.alislam.model.Subcategory;

import java.util.List;

public class GridAdapter extends BaseAdapter {
    private Context context;
    ImageView imageView;
    private List<Subcategory> mcatagoriesList;

    /*
        GridAdapter Adapter Constructor
     */
    public GridAdapter(Context context, List<Subcategory> mcatagoriesList){this.context=context;
        this.mcatagoriesList = mcatagoriesList;
    }

    @Override
    public int getCount() {
        // The cell count follows the list's current size, so the list passed to the constructor
        // must be non-null.
        return mcatagoriesList.size();
    }

    @Override
    public Object getItem(int position) {
        return null;
    }

    @Override
    public long getItemId(int position) {
        return 0;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        LayoutInflater layoutInflater = (LayoutInflater)context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        // Inflating with a null parent leaves out gridcolum's root layout params, and the passed
        // convertView is replaced by a fresh row on every call.
        convertView = layoutInflater.inflate(R.layout.gridcolum, null);
            imageView = (ImageView)convertView.findViewById(R.id.gridimg);
            // For an entry whose image is "a.png", Picasso is asked for Global.pathsubcategoryimag
            // followed by "a.png".
            String url = Global.pathsubcategoryimag + mcatagoriesList.get(position).getImage();
            Picasso.with(context).load(url).into(imageView);

        return convertView;
    }
}
