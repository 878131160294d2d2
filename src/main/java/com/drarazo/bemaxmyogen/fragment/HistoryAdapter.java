/*
 * Binds workout history groups to list rows. getView inflates or reuses an item_history row and
 * caches its views in a ViewHolder kept in the row's tag. It then sets the notes icon, shows the
 * day and date of the group's first entry, and fills up to three exercise slots. Each slot shows a
 * name, the weight followed by the unit label from the current preference, and a repetition
 * summary built by setRepetition.
 */
package com.drarazo.bemaxmyogen.fragment;

import android.content.Context;
import android.content.SharedPreferences;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.drarazo.bemaxmyogen.R;
import com.drarazo.bemaxmyogen.model.WorkoutHistory;
import com.drarazo.bemaxmyogen.model.WorkoutHistoryGroup;
import com.drarazo.bemaxmyogen.utils.SharedPrefManager;
import com.drarazo.bemaxmyogen.utils.Utils;

import java.util.ArrayList;

/**
 * One row per WorkoutHistoryGroup. The date comes from the group's first entry, and up to three
 * exercises are shown.
 */
public class HistoryAdapter extends ArrayAdapter<WorkoutHistoryGroup>{

    private Context mContext = null;
    /**
     * Same reference as the list handed to the superclass constructor; getView indexes it by
     * position, so it must stay in step with what the adapter reports as its count.
     */
    private ArrayList<WorkoutHistoryGroup> mList = new ArrayList<>();
    private LayoutInflater layoutInflater;
    private SharedPreferences sharedPref;

    public HistoryAdapter(Context context, int resourceId, ArrayList<WorkoutHistoryGroup> list) {
        super(context, resourceId, list);

        this.mContext = context;
        this.mList = list;

        sharedPref = SharedPrefManager.getSharedPref(mContext);
        layoutInflater = (LayoutInflater)mContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
    }

    class ViewHolder {
        private TextView day, date, name1, rep1, weight1, name2, rep2, weight2, name3, rep3, weight3;
        private ImageView notes;
    }

    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder = null;
        // Only a new row pays for inflation and view lookups; a recycled row gets its holder back
        // from the tag set below.
        if (convertView == null) {
            convertView = layoutInflater.inflate(R.layout.item_history, null);

            holder = new ViewHolder();
            holder.date = (TextView) convertView.findViewById(R.id.date);
            holder.day = (TextView) convertView.findViewById(R.id.day);
            holder.name1 = (TextView) convertView.findViewById(R.id.name_1);
            holder.rep1 = (TextView) convertView.findViewById(R.id.rep_1);
            holder.weight1 = (TextView) convertView.findViewById(R.id.weight_1);
            holder.name2 = (TextView) convertView.findViewById(R.id.name_2);
            holder.rep2 = (TextView) convertView.findViewById(R.id.rep_2);
            holder.weight2= (TextView) convertView.findViewById(R.id.weight_2);
            holder.name3 = (TextView) convertView.findViewById(R.id.name_3);
            holder.rep3 = (TextView) convertView.findViewById(R.id.rep_3);
            holder.weight3 = (TextView) convertView.findViewById(R.id.weight_3);
            holder.notes = (ImageView) convertView.findViewById(R.id.notes);

            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }

        final WorkoutHistoryGroup wh = mList.get(position);

        // Both branches set visibility, because a recycled row may still carry the icon state of a
        // group that had notes.
        if(wh.hasNotes()){
            holder.notes.setVisibility(View.VISIBLE);
        }
        else{
            holder.notes.setVisibility(View.GONE);
        }

        // Day and date come from entry 0 only, so a group must hold at least one entry or get(0)
        // throws; the dates of later entries are not shown.
        holder.day.setText(Utils.getFormattedDayForHistory(wh.getList().get(0).getDate()));
        holder.date.setText(Utils.getFormattedDateForHistory(wh.getList().get(0).getDate()));

        // A recycled row may still show a second or third exercise, so those slots are cleared
        // before a shorter group fills its own.
        for (TextView tv : new TextView[]{holder.name2, holder.rep2, holder.weight2, holder.name3, holder.rep3, holder.weight3}) {
            tv.setText("");
        }
        // Indexes 0, 1 and 2 fill the three slots, so a group of four or more entries shows only
        // its first three; slot 1 needs no clearing because index 0 always writes it.
        for (int i = 0; i < wh.getList().size(); ++i) {
            WorkoutHistory item = wh.getList().get(i);

            switch (i) {
                case 0:
                    holder.name1.setText(Utils.getNameForHistory(item.getExerType()));
                    // The unit suffix follows the current preference, not the entry's stored
                    // userWeightUnit, while the number is the stored weight unchanged.
                    holder.weight1.setText(Utils.format.format(item.getWeight()) + Utils.getExerciseWeightUnit(SharedPrefManager.getExerciseWeightUnit(sharedPref)));
                    setRepetition(item, holder.rep1);
                    break;
                case 1:
                    holder.name2.setText(Utils.getNameForHistory(item.getExerType()));
                    setRepetition(item, holder.rep2);
                    holder.weight2.setText(Utils.format.format(item.getWeight()) + Utils.getExerciseWeightUnit(SharedPrefManager.getExerciseWeightUnit(sharedPref)));
                    break;
                case 2:
                    holder.name3.setText(Utils.getNameForHistory(item.getExerType()));
                    setRepetition(item, holder.rep3);
                    holder.weight3.setText(Utils.format.format(item.getWeight()) + Utils.getExerciseWeightUnit(SharedPrefManager.getExerciseWeightUnit(sharedPref)));
                    break;
            }
        }

        return convertView;
    }

    /**
     * Builds the repetition text from the per-set strings, where an empty string means the set was
     * not logged; an entry with set == 1 looks only at repetition_1, and any other set count
     * checks all five fields.
     */
    public void setRepetition(WorkoutHistory item, TextView tv){
        if(item.getSet() == 1){
            if(!item.getRepetition_1().equals("")) {
                // A literal "5" switches to the target form: set 1 with repetition 5 gives "1x5",
                // while repetition_1 "3" gives "1x3" instead.
                if (item.getRepetition_1().equals("5")) {
                    tv.setText(item.getSet() + "x" + item.getRepetition());
                } else {
                    tv.setText(item.getSet() + "x" + item.getRepetition_1());
                }
            }
            else{
                tv.setText("Skipped");
            }
        }
        else{
            // One empty field among the five turns the whole entry into "Skipped", even if the
            // other sets were logged.
            if(item.getRepetition_1().equals("") || item.getRepetition_2().equals("") || item.getRepetition_3().equals("") || item.getRepetition_4().equals("") || item.getRepetition_5().equals("")) {
                tv.setText("Skipped");
            }
            else{
                // All five at "5" gives the compact form, e.g. set 5 and repetition 5 show "5x5";
                // otherwise each value is listed, e.g. "5/5/4/3/5".
                if(item.getRepetition_1().equals("5") && item.getRepetition_2().equals("5") && item.getRepetition_3().equals("5") && item.getRepetition_4().equals("5") && item.getRepetition_5().equals("5")) {
                    tv.setText(item.getSet() + "x" + item.getRepetition());
                }
                else{
                    tv.setText(item.getRepetition_1() + "/" + item.getRepetition_2() + "/" + item.getRepetition_3() + "/" + item.getRepetition_4() + "/" + item.getRepetition_5());
                }
            }
        }
    }
}
