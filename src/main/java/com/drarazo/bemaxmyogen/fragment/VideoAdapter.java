/*
 * Binds each YoutubeVideos entry to an item_video row showing its bundled thumbnail and title.
 * getView inflates a row only when no recycled one is offered, and keeps its views in a ViewHolder
 * stored as the row's tag.
 */
package com.drarazo.bemaxmyogen.fragment;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.drarazo.bemaxmyogen.R;
import com.drarazo.bemaxmyogen.model.YoutubeVideos;

import java.util.ArrayList;

/**
 * One row per video: the bundled thumbnail and the title.
 */
public class VideoAdapter extends ArrayAdapter<YoutubeVideos>{

    private Context mContext = null;
    private ArrayList<YoutubeVideos> mList = new ArrayList<>();
    private LayoutInflater layoutInflater;

    public VideoAdapter(Context context, int resourceId, ArrayList<YoutubeVideos> list) {
        super(context, resourceId, list);

        this.mContext = context;
        // getView indexes this same list by position, so it must hold what the adapter counts.
        this.mList = list;

        layoutInflater = (LayoutInflater)mContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
    }

    class ViewHolder {
        private ImageView image;
        private TextView title;
    }

    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder = null;
        if (convertView == null) {
            // Inflated without a parent, so the root layout parameters of item_video are not
            // applied.
            convertView = layoutInflater.inflate(R.layout.item_video, null);

            holder = new ViewHolder();
            holder.image = (ImageView) convertView.findViewById(R.id.image);
            holder.title = (TextView) convertView.findViewById(R.id.title);

            // A recycled row brings its holder back through the tag, which skips both findViewById
            // lookups.
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }

        final YoutubeVideos item = mList.get(position);
        holder.image.setImageResource(item.getImage());
        holder.title.setText(item.getTitle());

        return convertView;
    }
}
