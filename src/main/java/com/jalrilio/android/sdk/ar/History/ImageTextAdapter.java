package com.jalrilio.android.sdk.ar.History;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.jalrilio.android.sdk.ar.R;

/**
 * Represents a list adapter displaying a text and an image on each row.
 * 
 */
final class ImageTextAdapter extends BaseAdapter {

    /**
     * Context
     */
    private Context context;

    /**
     * Texts
     */
    private int[]   texts;

    /**
     * Images
     */
    private int[]   images;

    /**
     * Constructor.
     * 
     * @param context Calling context
     * @param texts Text resources of the rows
     * @param images Image resources of the rows
     */
    public ImageTextAdapter(Context context, int[] texts, int[] images) {
        this.context = context;
        this.texts = texts;
        this.images = images;
    }

    @Override
    public final int getCount() {
        // The row count comes from texts alone, so images must hold at least as many entries,
        // because getView indexes both arrays with the same position.
        return texts.length;
    }

    @Override
    public final Object getItem(int position) {
        // Rows carry no item object; getItem always returns null.
        return null;
    }

    @Override
    public final long getItemId(int position) {
        return position;
    }

    @Override
    public final View getView(int position, View convertView, ViewGroup parent) {
        LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);

        // A row is inflated only when no recycled view is passed in; a recycled row is rebound
        // with the current position's text and image below.
        if (convertView == null) {
            convertView = inflater.inflate(R.layout.view_row_list_image_text, parent, false);
        }

        ((TextView) convertView.findViewById(R.id.text)).setText(texts[position]);
        ((ImageView) convertView.findViewById(R.id.image)).setImageResource(images[position]);

        return convertView;
    }

}
