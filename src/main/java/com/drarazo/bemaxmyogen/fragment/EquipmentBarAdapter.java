/*
 * Binds each EquipmentBar in the caller's list to an item_equipment_bar row. The name and weight
 * views are kept in a ViewHolder set as the row's tag, so recycled rows skip the lookups. The unit
 * suffix comes from the preference on each bind.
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
import com.drarazo.bemaxmyogen.model.EquipmentBar;
import com.drarazo.bemaxmyogen.utils.SharedPrefManager;
import com.drarazo.bemaxmyogen.utils.Utils;

import java.util.ArrayList;

/**
 * One row per bar: the lift name and the bar weight in the preference unit.
 */
public class EquipmentBarAdapter extends ArrayAdapter<EquipmentBar>{

    private Context mContext = null;
    /**
     * Holds the same list reference that is passed to super, so getView reads the items the
     * adapter counts.
     */
    private ArrayList<EquipmentBar> mList = new ArrayList<>();
    private LayoutInflater layoutInflater;
    private SharedPreferences sharedPref;

    public EquipmentBarAdapter(Context context, int resourceId, ArrayList<EquipmentBar> list) {
        super(context, resourceId, list);

        this.mContext = context;
        this.mList = list;

        sharedPref = SharedPrefManager.getSharedPref(mContext);
        layoutInflater = (LayoutInflater)mContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
    }

    class ViewHolder {
        private TextView name, weight;
    }

    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder = null;
        if (convertView == null) {
            convertView = layoutInflater.inflate(R.layout.item_equipment_bar, null);

            holder = new ViewHolder();
            holder.name = (TextView) convertView.findViewById(R.id.name);
            holder.weight = (TextView) convertView.findViewById(R.id.weight);

            convertView.setTag(holder);
        } else {
            // A recycled row already carries the holder that the inflate branch set as its tag.
            holder = (ViewHolder) convertView.getTag();
        }

        final EquipmentBar item = mList.get(position);
        holder.name.setText(item.getName());
        // The weight is formatted with the shared Utils.format and followed by the unit. Both text
        // views are overwritten on every bind, so recycled rows show no stale values.
        holder.weight.setText(Utils.format.format(item.getWeight()) + Utils.getExerciseWeightUnit(SharedPrefManager.getExerciseWeightUnit(sharedPref)));

        return convertView;
    }
}
