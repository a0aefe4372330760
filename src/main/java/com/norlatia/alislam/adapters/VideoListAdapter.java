/*
 * Backs a list of Video rows. getView reuses a row the list hands back and keeps its views in a
 * VideoItemHolder stored as the row's tag. It fills a Fresco drawee with the video's image and a
 * text view with the title.
 */
package com.norlatia.alislam.adapters;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.facebook.drawee.backends.pipeline.Fresco;
import com.facebook.drawee.view.SimpleDraweeView;
import com.norlatia.alislam.R;
import com.norlatia.alislam.model.Video;

import java.util.ArrayList;

/*
        This adapter is being used to show video list inside video activity.
     */
public class VideoListAdapter extends BaseAdapter{

    private ArrayList<Video> videos ;
    private Context context;
    private LayoutInflater layoutInflater;

    public VideoListAdapter(ArrayList<Video> videos, Context context)
    {
        this.videos = videos;
        this.context = context;
        layoutInflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        // Fresco must be initialized before any SimpleDraweeView is inflated. This call runs each
        // time an adapter is constructed.
        Fresco.initialize(context);
    }

    @Override
    public int getCount() {
        return videos.size();
    }

    @Override
    public Object getItem(int i) {
        return videos.get(i);
    }

    @Override
    public long getItemId(int i) {
        // The id is the position itself, so ids run from 0 to count minus 1 and follow the list
        // order.
        return i;
    }

    @Override
    public View getView(int i, View view, ViewGroup viewGroup) {
        VideoItemHolder holder = null;
        if(view == null)
        {
            // Only a null view is inflated. A recycled view's tag is taken to be the
            // VideoItemHolder set here, and any other tag makes the cast throw.
            view = layoutInflater.inflate(R.layout.video_lv_item_layout,null);
            holder = new VideoItemHolder(view);
            view.setTag(holder);
        }else
            holder = (VideoItemHolder)view.getTag();

        // An empty image name clears the drawee, so a recycled row drops its earlier image. A
        // null name would throw.
        if(!videos.get(i).getImage().isEmpty())
        {
            // The string is parsed as a URI with no prefix added, so getImage has to hold a full
            // address.
            holder.image.setImageURI(videos.get(i).getImage());
        }else
            holder.image.setImageURI((String) null);
        holder.title.setText(videos.get(i).getTitle());

        return view;
    }


    public class VideoItemHolder
    {
        public SimpleDraweeView image;
        public TextView title;

        public VideoItemHolder(View v)
        {
            image = (SimpleDraweeView)v.findViewById(R.id.video_item_image);
            title = (TextView)v.findViewById(R.id.video_item_title);
        }
    }
}
