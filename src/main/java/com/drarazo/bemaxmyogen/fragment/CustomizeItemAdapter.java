/*
 * Binds each Workouts in the caller's list to an item_customize row. Row views are reused through
 * a ViewHolder kept as the row's tag, so findViewById runs only when a row is first inflated. The
 * weight unit suffix is read from shared preferences on every bind rather than stored with the
 * rows.
 */
package com.drarazo.bemaxmyogen.fragment;

import android.content.Context;
import android.content.SharedPreferences;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import com.drarazo.bemaxmyogen.R;
import com.drarazo.bemaxmyogen.model.Workouts;
import com.drarazo.bemaxmyogen.utils.SharedPrefManager;
import com.drarazo.bemaxmyogen.utils.Utils;

import java.util.ArrayList;

/**
 * One row per exercise of a workout: its name, its sets x reps and the weight added after a
 * successful session (or that the weight stays the same).
 */
public class CustomizeItemAdapter extends ArrayAdapter<Workouts>{

    private Context mContext = null;
    /**
     * Holds the same list reference that is passed to super, so getView reads the items the
     * adapter counts.
     */
    private ArrayList<Workouts> mList = new ArrayList<>();
    private LayoutInflater layoutInflater;
    private SharedPreferences sharedPref;

    public CustomizeItemAdapter(Context context, int resourceId, ArrayList<Workouts> list) {
        super(context, resourceId, list);

        this.mContext = context;
        this.mList = list;

        sharedPref = SharedPrefManager.getSharedPref(mContext);
        layoutInflater = (LayoutInflater)mContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
    }

    /**
     * Caches the row's three text views so a recycled row can reach them without new lookups.
     */
    class ViewHolder {
        private TextView name, repetition, increments;
    }

    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder = null;
        if (convertView == null) {
            convertView = layoutInflater.inflate(R.layout.item_customize, null);

            holder = new ViewHolder();
            holder.name = (TextView) convertView.findViewById(R.id.name);
            holder.repetition = (TextView) convertView.findViewById(R.id.repetition);
            holder.increments = (TextView) convertView.findViewById(R.id.increments);

            convertView.setTag(holder);
        } else {
            // A recycled row already carries the holder that the inflate branch set as its tag.
            holder = (ViewHolder) convertView.getTag();
        }

        final Workouts item = mList.get(position);
        holder.name.setText(item.getExerName());
        holder.repetition.setText(item.getRepetition());
        // Both branches set the text, so a recycled row never keeps the previous exercise's
        // increment. When isAdd is false, the increments value is not shown at all.
        if (item.isAdd()) {
            // The unit is looked up on each bind, so a changed unit preference shows on the next
            // redraw.
            holder.increments.setText("+" + Utils.format.format(item.getIncrements()) + Utils.getExerciseWeightUnit(SharedPrefManager.getExerciseWeightUnit(sharedPref)));
        } else {
            holder.increments.setText("No increase");
        }

        return convertView;
    }
}
