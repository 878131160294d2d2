/*
 * Binds each EquipmentPlates in the caller's list to an item_equipment_plate row. The weight and
 * count views are kept in a ViewHolder tag, so only newly inflated rows look them up. The weight
 * text pairs the shared number format with the unit read from preferences at bind time.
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
import com.drarazo.bemaxmyogen.model.EquipmentPlates;
import com.drarazo.bemaxmyogen.utils.SharedPrefManager;
import com.drarazo.bemaxmyogen.utils.Utils;

import java.util.ArrayList;

/**
 * One row per plate: the plate weight in the preference unit and how many there are.
 */
public class EquipmentPlatesAdapter extends ArrayAdapter<EquipmentPlates>{

    private Context mContext = null;
    /**
     * Holds the same list reference that is passed to super, so getView reads the items the
     * adapter counts.
     */
    private ArrayList<EquipmentPlates> mList = new ArrayList<>();
    private LayoutInflater layoutInflater;
    private SharedPreferences sharedPref;

    public EquipmentPlatesAdapter(Context context, int resourceId, ArrayList<EquipmentPlates> list) {
        super(context, resourceId, list);

        this.mContext = context;
        this.mList = list;

        sharedPref = SharedPrefManager.getSharedPref(mContext);
        layoutInflater = (LayoutInflater)mContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
    }

    class ViewHolder {
        private TextView weight, count;
    }

    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder = null;
        if (convertView == null) {
            convertView = layoutInflater.inflate(R.layout.item_equipment_plate, null);

            holder = new ViewHolder();
            holder.weight = (TextView) convertView.findViewById(R.id.weight);
            holder.count = (TextView) convertView.findViewById(R.id.count);

            convertView.setTag(holder);
        } else {
            // A recycled row already carries the holder that the inflate branch set as its tag.
            holder = (ViewHolder) convertView.getTag();
        }

        final EquipmentPlates item = mList.get(position);
        holder.weight.setText(Utils.format.format(item.getWeight()) + Utils.getExerciseWeightUnit(SharedPrefManager.getExerciseWeightUnit(sharedPref)));
        // The count is prefixed with x, so a count of 6 shows as x6. Both views are set on every
        // bind.
        holder.count.setText("x" + item.getCount());

        return convertView;
    }
}
