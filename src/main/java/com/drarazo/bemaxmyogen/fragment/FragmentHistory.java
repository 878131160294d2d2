/*
 * Lists past workouts grouped by day. Dates come from getDistinctDateWithoutNext, and for each
 * date a WorkoutHistoryGroup pairs that day's history rows with whether a note exists for it. When
 * there are no dates the empty view is shown instead. Tapping a group asks ActivityMain to open
 * the workout screen for that day.
 */
package com.drarazo.bemaxmyogen.fragment;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;

import com.drarazo.bemaxmyogen.ActivityMain;
import com.drarazo.bemaxmyogen.R;
import com.drarazo.bemaxmyogen.db.DatabaseHelper;
import com.drarazo.bemaxmyogen.model.WorkoutHistoryGroup;
import com.drarazo.bemaxmyogen.utils.DrarazoConstants;

import java.util.ArrayList;

public class FragmentHistory extends Fragment {

    private DatabaseHelper dbHelper;
    /**
     * The field outlives the view, so it is cleared before each rebuild.
     */
    private ArrayList<WorkoutHistoryGroup> list = new ArrayList<>();

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View v = inflater.inflate(R.layout.fragment_history, container, false);
        ((ActivityMain) getActivity()).setFragmentType(DrarazoConstants.FragmentHistory, "History");
        ((ActivityMain) getActivity()).setFloatingActionButton(View.VISIBLE);
        dbHelper = ((ActivityMain) getActivity()).getDbHelper();

        ArrayList<Long> dateList = dbHelper.getDistinctDateWithoutNext();
        // Without this, coming back to the fragment would append the same days a second time.
        list.clear();
        for (int i = 0; i < dateList.size(); i++) {
            // One group per date, in the order the dates are returned.
            list.add(new WorkoutHistoryGroup(dbHelper.getWorkoutHistoryListByDate(dateList.get(i)),
                    dbHelper.hasNote(dateList.get(i))));
        }

        if (list.size() == 0)
            v.findViewById(R.id.empty).setVisibility(View.VISIBLE);
        else
            v.findViewById(R.id.empty).setVisibility(View.GONE);

        ListView lv = (ListView) v.findViewById(R.id.listview);
        lv.setAdapter(new HistoryAdapter(getActivity(), 0, list));
        // The date comes from the first row of the tapped group, so every group must hold at least
        // one row.
        lv.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                ((ActivityMain) getActivity()).showWorkoutFragment(list.get(position).getList().get(0).getDate());
            }
        });
        return v;
    }
}
