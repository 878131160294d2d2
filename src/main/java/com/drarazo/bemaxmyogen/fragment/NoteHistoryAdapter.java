/*
 * Binds notes to list rows, each showing the note text, its formatted date and a one-line summary
 * of the workout history logged on that date. getView reuses rows through a ViewHolder kept in the
 * view's tag. On every bind it queries DatabaseHelper with the note's date to build the summary.
 */
package com.drarazo.bemaxmyogen.fragment;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import com.drarazo.bemaxmyogen.R;
import com.drarazo.bemaxmyogen.db.DatabaseHelper;
import com.drarazo.bemaxmyogen.model.Notes;
import com.drarazo.bemaxmyogen.model.WorkoutHistory;
import com.drarazo.bemaxmyogen.utils.SharedPrefManager;
import com.drarazo.bemaxmyogen.utils.Utils;

import java.util.ArrayList;

public class NoteHistoryAdapter extends ArrayAdapter<Notes>{

    private Context mContext = null;
    private ArrayList<Notes> mList = new ArrayList<>();
    private LayoutInflater layoutInflater;
    private DatabaseHelper dbHelper;

    public NoteHistoryAdapter(Context context, int resourceId, ArrayList<Notes> list) {
        super(context, resourceId, list);

        this.mContext = context;
        this.mList = list;

        // The helper is created once per adapter and used from getView, so each row bound costs
        // one history lookup on the thread that binds it.
        dbHelper = new DatabaseHelper(mContext);
        layoutInflater = (LayoutInflater)mContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
    }

    class ViewHolder {
        private TextView note, date, exer;
    }

    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder = null;
        if (convertView == null) {
            convertView = layoutInflater.inflate(R.layout.item_note_history, null);

            holder = new ViewHolder();
            holder.note = (TextView) convertView.findViewById(R.id.note);
            holder.date = (TextView) convertView.findViewById(R.id.date);
            holder.exer = (TextView) convertView.findViewById(R.id.exer);

            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }

        final Notes item = mList.get(position);
        holder.note.setText(item.getNotes());
        holder.date.setText(Utils.getFormattedDate(item.getDate(), true));

        ArrayList<WorkoutHistory> whList = dbHelper.getWorkoutHistoryListByDate(item.getDate());
        String val = "";
        // Joins each entry as name, a space, then weight with the unit label, adding ", " only
        // when i != size - 1; with three entries separators follow indexes 0 and 1 only. An empty
        // list leaves "", which still clears a recycled row.
        for(int i=0; i < whList.size(); i++){
            WorkoutHistory wh = whList.get(i);
            val += Utils.getSimplifiedName(wh.getExerType()) + " " + Utils.format.format(wh.getWeight()) + Utils.getExerciseWeightUnit(SharedPrefManager.getExerciseWeightUnit(SharedPrefManager.getSharedPref(mContext)));
            if(i != whList.size() - 1){
                val += ", ";
            }
        }
        holder.exer.setText(val);

        return convertView;
    }
}
