/*
 * Fills a grid with one image cell per Subcategory, inflating gridcolum on every call. Position 0
 * always shows a bundled image resource. Every other position has Picasso load that entry's image
 * from Global.pathsubcategoryimag.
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

public class OtherGridAdapter extends BaseAdapter {
    private Context context;
    ImageView imageView;
    private List<Subcategory> mcatagoriesList;

    /*
        OtherGridAdapter Adapter Constructor
     */
    public OtherGridAdapter(Context context, List<Subcategory> mcatagoriesList){this.context=context;
        this.mcatagoriesList = mcatagoriesList;
    }

    @Override
    public int getCount() {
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
        // A new row is inflated even when convertView is supplied. The null parent leaves out the
        // layout's root params.
        convertView = layoutInflater.inflate(R.layout.gridcolum, null);
            imageView = (ImageView)convertView.findViewById(R.id.gridimg);
            // The first cell always shows the bundled namaz image
            if(position==0)
            {
                imageView.setImageResource(R.mipmap.namazcategory);
            }else
            {
                // Entry 0 still counts toward getCount, but its image name is never read. For
                // position 2, the URL is the prefix followed by entry 2's image name.
                String url = Global.pathsubcategoryimag + mcatagoriesList.get(position).getImage();
                Picasso.with(context).load(url).into(imageView);
            }

        return convertView;
    }
}
