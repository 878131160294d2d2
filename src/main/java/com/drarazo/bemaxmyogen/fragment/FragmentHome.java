/*
 * Builds the home screen's one or two workout cards from the workout history. Each visit first
 * deletes the stored next-workout rows and adds a fresh one through Utils.addWorkOutHistory. It
 * then decides from the history size and the completed rows whether to show only the current card
 * or the latest completed workout beside it. getNextOrOnGoingList prefers ongoing rows over next
 * rows, setWorkoutList fills a card with one line per exercise and labels it through setDateText,
 * and tapping a card opens the workout screen for the date of its first row.
 */
package com.drarazo.bemaxmyogen.fragment;

import android.content.SharedPreferences;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v7.widget.CardView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.drarazo.bemaxmyogen.ActivityMain;
import com.drarazo.bemaxmyogen.OnControlledClickListener;
import com.drarazo.bemaxmyogen.R;
import com.drarazo.bemaxmyogen.db.DatabaseHelper;
import com.drarazo.bemaxmyogen.model.WorkoutHistory;
import com.drarazo.bemaxmyogen.utils.DrarazoConstants;
import com.drarazo.bemaxmyogen.utils.SharedPrefManager;
import com.drarazo.bemaxmyogen.utils.Utils;

import java.util.ArrayList;
import java.util.List;

public class FragmentHome extends Fragment {

    private DatabaseHelper dbHelper;
    private SharedPreferences sharedPref;
    private CardView cardView1;
    private CardView cardView2;
    private LinearLayout holder1;
    private LinearLayout holder2;
    private TextView date1;
    private TextView date2;

    /**
     * Rows shown on the first and second card; the first row's date is what a tap on that card
     * opens.
     */
    private List<WorkoutHistory> cardList1;
    private List<WorkoutHistory> cardList2;
    /**
     * Full history, read before and after the next workout is regenerated.
     */
    private List<WorkoutHistory> list;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View v = inflater.inflate(R.layout.fragment_home, container, false);
        ((ActivityMain) getActivity()).setFragmentType(DrarazoConstants.FragmentHome, "");
        ((ActivityMain) getActivity()).setFloatingActionButton(View.VISIBLE);
        dbHelper = ((ActivityMain) getActivity()).getDbHelper();
        sharedPref = ((ActivityMain) getActivity()).getSharedPref();

        cardView1 = (CardView) v.findViewById(R.id.cardview_1);
        cardView2 = (CardView) v.findViewById(R.id.cardview_2);
        date1 = (TextView) v.findViewById(R.id.date_1);
        date2 = (TextView) v.findViewById(R.id.date_2);
        holder1 = (LinearLayout) v.findViewById(R.id.workout_list_holder_1);
        holder2 = (LinearLayout) v.findViewById(R.id.workout_list_holder_2);

        // sched type 1 = next, 2 = ongoing, 3 = completed
        dbHelper.removeWorkHistoryBySchedType(1L);
        // Read after the next rows were deleted, so they do not count toward this size.
        list = getWorkoutHistoryList();

        // With no history the new workout gets type 1 and the user's stored weight; otherwise it
        // continues from getLastWorkOutType, using the user's weight when set and the last
        // recorded weight and unit when it is null or empty.
        if (list.size() == 0) {
            Utils.addWorkOutHistory(dbHelper, 1, dbHelper.getCurentUser().getWeight(), dbHelper.getCurentUser().getWeightUnit(), false, true);
        } else {
            if (dbHelper.getCurentUser().getWeight() != null && !dbHelper.getCurentUser().getWeight().equals(""))
                Utils.addWorkOutHistory(dbHelper, dbHelper.getLastWorkOutType(), dbHelper.getCurentUser().getWeight(), dbHelper.getCurentUser().getWeightUnit(), false, false);
            else
                Utils.addWorkOutHistory(dbHelper, dbHelper.getLastWorkOutType(), dbHelper.getLastWeight(), dbHelper.getLastUnit(), false, false);
        }

        // Read again so the count includes the rows just added.
        list = getWorkoutHistoryList();
        // Integer division: sizes 3, 4 and 5 give 1 and show only the first card; sizes below 3,
        // or 6 and above (e.g. 6 gives 2), fall through to the search for completed rows.
        if (list.size() / 3 == 1) {
            cardView2.setVisibility(View.INVISIBLE);
            // subList(0, 3) needs at least three rows and keeps the first three.
            cardList1 = getNextOrOnGoingList().subList(0, 3);
            setWorkoutList(holder1, date1, cardList1);
        } else {
            // The three latest rows with sched type 3, the completed ones.
            List<WorkoutHistory> tempList = dbHelper.getLastRecordsByLimitAndSchedType(3, 3);

            if (tempList.size() == 0) {
                cardView2.setVisibility(View.INVISIBLE);
                cardList1 = getNextOrOnGoingList().subList(0, 3);
                setWorkoutList(holder1, date1, cardList1);
            } else {
                // The completed workout goes on the first card and the current one on the second.
                cardView2.setVisibility(View.VISIBLE);

                cardList1 = tempList.subList(0, 3);
                setWorkoutList(holder1, date1, cardList1);

                List<WorkoutHistory> tempList2 = getNextOrOnGoingList();
                // The second card is filled only when ongoing or next rows exist.
                if (tempList2.size() != 0) {
                    cardList2 = tempList2.subList(0, 3);
                    setWorkoutList(holder2, date2, cardList2);
                }
            }

        }

        // Both listeners read cardList1 and cardList2 when tapped, after the branches above have
        // set them.
        cardView1.setOnClickListener(new OnControlledClickListener() {
            @Override
            public void onControlledClick(View v) {
                ((ActivityMain) getActivity()).showWorkoutFragment(cardList1.get(0).getDate());
            }
        });
        cardView2.setOnClickListener(new OnControlledClickListener() {
            @Override
            public void onControlledClick(View v) {
                ((ActivityMain) getActivity()).showWorkoutFragment(cardList2.get(0).getDate());
            }
        });

        return v;
    }

    private List<WorkoutHistory> getNextOrOnGoingList() {
        // The second argument is the sched type: ongoing rows win, and next rows are used only
        // when no ongoing rows exist.
        List<WorkoutHistory> tempList = dbHelper.getLastRecordsByLimitAndSchedType(3, 2);

        if (tempList.size() == 0)
            tempList = dbHelper.getLastRecordsByLimitAndSchedType(3, 1);
        return tempList;
    }

    /**
     * Appends one inflated row per entry to holder, which is empty because the whole view was just
     * inflated, then labels tv from the first entry, so list must not be empty.
     */
    private void setWorkoutList(LinearLayout holder, TextView tv, List<WorkoutHistory> list) {
        for (int i = 0; i < list.size(); i++) {
            WorkoutHistory item = list.get(i);
            View view = LayoutInflater.from(getActivity()).inflate(R.layout.item_workout_home_list, null);
            ((TextView) view.findViewById(R.id.name)).setText(item.getExerName().toUpperCase());

            // Completed rows show what was actually done; every other row shows the planned sets,
            // reps and weight.
            if (item.getSchedType() == 3) {
                // Single set: an empty first count means skipped, a count of "5" prints the plan
                // as sets x reps, and any other count replaces the planned reps, e.g. "1x3 "
                // followed by weight and unit.
                if (item.getSet() == 1) {
                    if (!item.getRepetition_1().equals("")) {
                        if (item.getRepetition_1().equals("5")) {
                            ((TextView) view.findViewById(R.id.repetition)).setText(item.getSet() + "x" + item.getRepetition() + " " +
                                    Utils.format.format(item.getWeight()) + Utils.getExerciseWeightUnit(SharedPrefManager.getExerciseWeightUnit(sharedPref)));
                        } else
                            ((TextView) view.findViewById(R.id.repetition)).setText(item.getSet() + "x" + item.getRepetition_1() + " " +
                                    Utils.format.format(item.getWeight()) + Utils.getExerciseWeightUnit(SharedPrefManager.getExerciseWeightUnit(sharedPref)));
                    } else {
                        ((TextView) view.findViewById(R.id.repetition)).setText("Skipped");
                    }
                } else {
                    // More than one set: the five stored counts are checked, and any empty one
                    // means skipped; all five at "5" prints the plan, otherwise the counts are
                    // joined, e.g. "5/5/4/5/3 " followed by weight and unit.
                    if (!item.getRepetition_1().equals("") && !item.getRepetition_2().equals("") && !item.getRepetition_3().equals("") &&
                            !item.getRepetition_4().equals("") && !item.getRepetition_5().equals("")) {
                        if (item.getRepetition_1().equals("5") && item.getRepetition_2().equals("5") && item.getRepetition_3().equals("5")
                                && item.getRepetition_4().equals("5") && item.getRepetition_5().equals("5")) {
                            ((TextView) view.findViewById(R.id.repetition)).setText(item.getSet() + "x" + item.getRepetition() + " " +
                                    Utils.format.format(item.getWeight()) + Utils.getExerciseWeightUnit(SharedPrefManager.getExerciseWeightUnit(sharedPref)));
                        } else {
                            ((TextView) view.findViewById(R.id.repetition)).setText(item.getRepetition_1() + "/" + item.getRepetition_2() + "/" + item.getRepetition_3() + "/" +
                                    item.getRepetition_4() + "/" + item.getRepetition_5() + " " + Utils.format.format(item.getWeight()) + Utils.getExerciseWeightUnit(SharedPrefManager.getExerciseWeightUnit(sharedPref)));
                        }
                    } else {
                        ((TextView) view.findViewById(R.id.repetition)).setText("Skipped");
                    }
                }
            } else {
                ((TextView) view.findViewById(R.id.repetition)).setText(item.getSet() + "x" + item.getRepetition() + " " +
                        Utils.format.format(item.getWeight()) + Utils.getExerciseWeightUnit(SharedPrefManager.getExerciseWeightUnit(sharedPref)));
            }

            holder.addView(view);
        }
        // The card's heading comes from the first entry's sched type.
        setDateText(tv, list.get(0));
    }

    private void setDateText(TextView tv, WorkoutHistory item) {
        // Type 1 reads "Next" and type 2 "Ongoing"; any other type, including completed, shows the
        // workout's date.
        switch (item.getSchedType()) {
            case 1:
                tv.setText("Next");
                break;
            case 2:
                tv.setText("Ongoing");
                break;
            default:
                tv.setText(Utils.getFormattedDate(item.getDate(), false));
                break;
        }
    }

    /**
     * Public pass-through to the database's full history list.
     */
    public ArrayList<WorkoutHistory> getWorkoutHistoryList() {
        return dbHelper.getWorkoutHistoryList();
    }
}
