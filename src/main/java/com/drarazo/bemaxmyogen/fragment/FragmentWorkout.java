/*
 * Shows one day's workout rows from DatabaseHelper and lets the user log reps per set by tapping
 * circles, edit the lifted weight and body weight, move the day to another date, and finish or
 * save it. updateView is the hub: it picks or creates the rows for workoutDate, pushes the date,
 * rows and title to ActivityMain, then rebuilds every row view and its listeners, and the dialogs
 * call it again after they write. Rows carry a schedule type (1, 2 or 3) that the code moves
 * between: the first circle tap promotes type 1 rows to 2, finishing sets 3, and onDestroy deletes
 * any type 1 rows left. Each circle tap writes to the database at once and, after a one second
 * CountDownTimer, runs setLayout to show the outcome and drive the activity's rest timer. The
 * month calendar dialog shares the calendar field with SwipeGesture and the month helpers.
 */
package com.drarazo.bemaxmyogen.fragment;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.support.annotation.IdRes;
import android.support.v4.app.Fragment;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.GestureDetector;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RadioGroup;
import android.widget.TextView;
import android.widget.ViewSwitcher;

import com.drarazo.bemaxmyogen.ActivityMain;
import com.drarazo.bemaxmyogen.BroadcastService;
import com.drarazo.bemaxmyogen.OnControlledClickListener;
import com.drarazo.bemaxmyogen.R;
import com.drarazo.bemaxmyogen.db.DatabaseHelper;
import com.drarazo.bemaxmyogen.model.CurrentUser;
import com.drarazo.bemaxmyogen.model.ExerciseType;
import com.drarazo.bemaxmyogen.model.WorkoutHistory;
import com.drarazo.bemaxmyogen.model.Workouts;
import com.drarazo.bemaxmyogen.utils.DrarazoConstants;
import com.drarazo.bemaxmyogen.utils.SharedPrefManager;
import com.drarazo.bemaxmyogen.utils.Utils;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Locale;

public class FragmentWorkout extends Fragment {

    private View rootView, promptView;
    /**
     * Unit picked in the body weight dialog: 1 for pounds and 0 for kilograms, as the radio
     * listener sets it.
     */
    private int userWeightUnit;
    /**
     * Day whose rows are shown and written; 0 means no date yet, in which case updateView loads
     * the type 1 rows instead of a date's rows.
     */
    private long workoutDate;
    /**
     * First row of list; its schedule type, date, timer flag and user weight stand for the whole
     * day in the handlers below.
     */
    private WorkoutHistory tempItem;
    private SharedPreferences sharedPref;
    private ActivityMain act;
    /**
     * Rows shown for workoutDate, in the order the database returns them; the circle listeners
     * change these objects in place alongside their database writes.
     */
    private ArrayList<WorkoutHistory> list;
    private CurrentUser currentUser;
    /**
     * calendarSwitcher and calendarAdapter belong to the latest calendar dialog and stay null
     * until showCalendarView runs, so the month helpers must not run before it.
     */
    private ViewSwitcher calendarSwitcher;
    private CalendarAdapter calendarAdapter;
    /**
     * Shared by the calendar dialog, its day taps and the month swipes; whatever it holds when OK
     * is tapped becomes the new date of the day.
     */
    protected final Calendar calendar = Calendar.getInstance();
    private final Locale locale = Locale.getDefault();
    private DatabaseHelper dbHelper;
    /**
     * At most one pending countdown; doFinishOrSetTimer replaces it and clearing a circle cancels
     * it.
     */
    private CountDownTimer cdt;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        rootView = inflater.inflate(R.layout.fragment_workout, container, false);
        // The cast ties this fragment to ActivityMain, which supplies the database helper,
        // preferences, receiver, timer controls and current date.
        act = (ActivityMain) getActivity();
        act.getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        act.setFloatingActionButton(View.GONE);
        dbHelper = act.getDbHelper();
        sharedPref = act.getSharedPref();
        // Registered here and unregistered in onDestroy, so the two calls must stay paired across
        // the fragment's lifecycle.
        getActivity().registerReceiver(act.getBroadcastReceiver(), new IntentFilter(BroadcastService.str_receiver));

        // The date chosen in the activity decides which rows updateView loads; 0 takes the type 1
        // path.
        workoutDate = act.getCalendarDate();
        updateView();

        return rootView;
    }

    /**
     * Deletes every row stored under workoutDate and leaves the screen, so nothing is left for
     * that day.
     */
    public void removeCurentWorkout() {
        dbHelper.removeWorkHistoryByDate(workoutDate);
        act.onBackPressed();
    }

    /**
     * Opens a month calendar starting at calendarDate; choosing a day and pressing OK moves that
     * day's rows to the chosen date.
     */
    public void showCalendarView(final long calendarDate) {
        AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
        // Kept in the field because updateCurrentMonth writes the month label into this view, so
        // it has to be assigned before updateCurrentMonth runs, as it is here.
        promptView = LayoutInflater.from(getActivity()).inflate(R.layout.dialog_calendar_view, null);

        ((TextView) promptView.findViewById(R.id.title)).setText(Utils.getFormattedDate(calendarDate, true));
        final GridView calendarDayGrid = (GridView) promptView.findViewById(R.id.calendar_days_grid);
        final GestureDetector swipeDetector = new GestureDetector(getActivity(), new SwipeGesture(getActivity()));
        GridView calendarGrid = (GridView) promptView.findViewById(R.id.calendar_grid);
        dbHelper = act.getDbHelper();
        calendarSwitcher = (ViewSwitcher) promptView.findViewById(R.id.calendar_switcher);
        // The shared calendar starts at the day being moved; taps and swipes change it from here
        // on.
        calendar.setTimeInMillis(calendarDate);
        // The adapter is built from the distinct stored dates and the helper; its day cells are
        // what the click handler below reads.
        calendarAdapter = new CalendarAdapter(getActivity(), calendar, dbHelper.getDistinctDate(), dbHelper, true);
        updateCurrentMonth();

        calendarGrid.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Cells with empty text are ignored, so only numbered days change the selection.
                TextView dayView = (TextView) view.findViewById(R.id.date);
                CharSequence text = dayView.getText();
                if (text == null || "".equals(text)) {
                    return;
                }
                // The cell text is the day of month, while year and month come from the month the
                // calendar currently shows; the time is cleared so the value is the start of that
                // day. Tapping 14 sets that month's 14th at 00:00:00.000.
                calendar.set(calendar.get(Calendar.YEAR), calendar.get(Calendar.MONTH), Integer.valueOf(String.valueOf(text)));
                calendar.set(Calendar.HOUR_OF_DAY, 0);
                calendar.set(Calendar.MINUTE, 0);
                calendar.set(Calendar.SECOND, 0);
                calendar.set(Calendar.MILLISECOND, 0);
                calendarAdapter.setSelected(calendar.get(Calendar.YEAR), calendar.get(Calendar.MONTH), Integer.valueOf(String.valueOf(text)));
                ((TextView) promptView.findViewById(R.id.title)).setText(Utils.getFormattedDate(calendar.getTimeInMillis(), false));
            }

        });

        calendarGrid.setAdapter(calendarAdapter);
        // Touches go to the swipe detector so a horizontal fling changes month; the detector's
        // handlers return false, so the grid still gets the touch and item clicks keep working.
        calendarGrid.setOnTouchListener(new View.OnTouchListener() {

            public boolean onTouch(View v, MotionEvent event) {
                return swipeDetector.onTouchEvent(event);
            }

        });

        // Header row of weekday names, taken from a string array resource.
        calendarDayGrid.setAdapter(new ArrayAdapter(getActivity(), R.layout.day_item, getResources().getStringArray(R.array.days_array)));


        builder.setView(promptView);
        final Dialog dialog = builder.create();
        promptView.findViewById(R.id.cancel).setOnClickListener(new OnControlledClickListener() {
            @Override
            public void onControlledClick(View v) {
                dialog.dismiss();
            }
        });
        promptView.findViewById(R.id.ok).setOnClickListener(new OnControlledClickListener() {
            @Override
            public void onControlledClick(View v) {
                // Rows stored under the old date move to the chosen one. workoutDate and the
                // activity's date follow so that later writes target the new day, and the view
                // reloads so the rows shown and the activity's workout item carry it too.
                dbHelper.updateDateByOldDate(calendarDate, calendar.getTimeInMillis());
                workoutDate = calendar.getTimeInMillis();
                act.setCalendarDate(workoutDate);
                act.setFragmentType(DrarazoConstants.FragmentWorkout, Utils.getFormattedDate(workoutDate, true));
                updateView();

                dialog.dismiss();
            }
        });

        // Touching outside dismisses like Cancel, leaving the rows under the old date.
        dialog.setCanceledOnTouchOutside(true);
        // requestFeature must run before the dialog's content is added, so it comes before show.
        dialog.getWindow().requestFeature(Window.FEATURE_NO_TITLE);
        dialog.show();
    }

    /**
     * Loads the rows for workoutDate, creating a fresh workout when there are none, syncs the
     * activity, then rebuilds the whole list; the dialogs call it after each write so the screen
     * matches the database.
     */
    public void updateView() {
        // With no date the type 1 workout is loaded; otherwise the rows stored for that day.
        if (workoutDate == 0) {
            list = dbHelper.getWorkoutHistoryListBySchedType(1);
        } else {
            list = dbHelper.getWorkoutHistoryListByDate(workoutDate);
        }
        // No rows: leftover type 1 rows are cleared and a new workout is added. With no history at
        // all it starts from exercise type 1 and the user's weight; otherwise it repeats the last
        // workout type, with the user's weight, or the last logged weight and unit when the user
        // has none stored.
        if (list.size() == 0) {
            dbHelper.removeWorkHistoryBySchedType(1L);
            ArrayList<WorkoutHistory> tempHistory = dbHelper.getWorkoutHistoryList();
            if (tempHistory.size() == 0) {
                Utils.addWorkOutHistory(dbHelper, 1, dbHelper.getCurentUser().getWeight(), dbHelper.getCurentUser().getWeightUnit(), false, true);
            } else if (dbHelper.getCurentUser().getWeight() == null || dbHelper.getCurentUser().getWeight().equals("")) {
                Utils.addWorkOutHistory(dbHelper, dbHelper.getLastWorkOutType(), dbHelper.getLastWeight(), dbHelper.getLastUnit(), false, false);
            } else {
                Utils.addWorkOutHistory(dbHelper, dbHelper.getLastWorkOutType(), dbHelper.getCurentUser().getWeight(), dbHelper.getCurentUser().getWeightUnit(), false, false);
            }

            // The new rows are stamped with workoutDate and read back by date; tempItem below
            // relies on Utils.addWorkOutHistory having stored at least one type 1 row, since an
            // empty list would throw on get(0).
            dbHelper.updateDateBySchedType(1, workoutDate);
            list = dbHelper.getWorkoutHistoryListByDate(workoutDate);
            tempItem = list.get(0);
            ((Button) rootView.findViewById(R.id.btn_finish)).setText("FINISH");
        } else {
            tempItem = list.get(0);
            if (tempItem.getSchedType() == 1) {
                // A type 1 workout with no date yet gets one from Utils.getNextDate, and all type
                // 1 rows, stored and shown, are stamped with it.
                if (tempItem.getDate() == 0) {
                    workoutDate = Utils.getNextDate(dbHelper, 0L);
                } else {
                    workoutDate = tempItem.getDate();
                }
                dbHelper.updateDateBySchedType(1, workoutDate);
                for (int i = 0; i < list.size(); i++)
                    list.get(i).setDate(workoutDate);
                ((Button) rootView.findViewById(R.id.btn_finish)).setText("FINISH");
            } else if (tempItem.getSchedType() == 3) {
                // A type 3 day keeps its stored date and its button reads SAVE; tapping it only
                // stops the timer and leaves.
                workoutDate = tempItem.getDate();
                ((Button) rootView.findViewById(R.id.btn_finish)).setText("SAVE");
            } else {
                // Any other type, type 2 among them, keeps its stored date and the FINISH label.
                workoutDate = tempItem.getDate();
                ((Button) rootView.findViewById(R.id.btn_finish)).setText("FINISH");
            }
        }
        // The activity gets the final date, rows and formatted title, so from here it matches what
        // is drawn below.
        act.setCalendarDate(workoutDate);
        act.setWorkoutItem(list);
        act.setFragmentType(DrarazoConstants.FragmentWorkout, Utils.getFormattedDate(workoutDate, true));

        // Read once per rebuild; the finish handler uses its id to store the day's weight as the
        // user's current weight.
        currentUser = dbHelper.getCurentUser();
        // A missing or empty weight shows a placeholder label; otherwise the stored text is parsed
        // as a double and formatted with its unit, so it must hold a number.
        if (tempItem.getUserWeight() == null || tempItem.getUserWeight().equals("")) {
            ((TextView) rootView.findViewById(R.id.user_weight)).setText("My Weight");
        } else {
            ((TextView) rootView.findViewById(R.id.user_weight)).setText(Utils.format.format(Double.parseDouble(tempItem.getUserWeight())) + Utils.getExerciseWeightUnit(tempItem.getUserWeightUnit()));
        }

        // Listeners are set again on every rebuild; setOnClickListener replaces the earlier one,
        // so handlers do not stack.
        rootView.findViewById(R.id.btn_edit_exercise).setOnClickListener(new OnControlledClickListener() {
            @Override
            public void onControlledClick(View v) {
                FragmentCustomize fragment = new FragmentCustomize();
                act.showFragment(fragment, "FragmentCustomize");
            }
        });
        rootView.findViewById(R.id.btn_finish).setOnClickListener(new OnControlledClickListener() {
            @Override
            public void onControlledClick(View v) {
                if (tempItem.getSchedType() != 3) {
                    // The day counts as logged when any row has any of its five repetition fields
                    // filled.
                    boolean canSave = false;
                    for (int i = 0; i < list.size(); i++) {
                        WorkoutHistory item = list.get(i);
                        if (!item.getRepetition_1().equals("") || !item.getRepetition_2().equals("") || !item.getRepetition_3().equals("") || !item.getRepetition_4().equals("") || !item.getRepetition_5().equals("")) {
                            canSave = true;
                            break;
                        }
                    }
                    if(canSave){
                        // A date after today asks for confirmation first; in that dialog IGNORE
                        // saves anyway and OK reopens the calendar.
                        if(workoutDate > Utils.getDateToday())
                        {
                            showConfirmationDialog("Please check the date", "The date of your workout is in the future. The app might misbehave between now and that date. Would you want to correct the date?", 1);
                        }else {
                            // Marking the day type 3 makes later loads show SAVE; the timer flag
                            // is cleared in the database and in the activity before leaving.
                            dbHelper.updateSchedType(workoutDate, 3);
                            dbHelper.updateTimer(tempItem.getDate(), false);
                            act.setTimer(false);
                            act.setTimerHolder(View.GONE);
                            act.onBackPressed();
                        }
                    }else {
                        // Nothing was logged, so a type 2 day is deleted with its note instead of
                        // being saved empty. The stored rows carry the type: a tap promotes only
                        // them, not the rows in memory.
                        dbHelper.removeWorkHistoryBySchedTypeAndDate(2L, workoutDate);
                        dbHelper.deleteNoteByDate(workoutDate);
                        act.onBackPressed();
                    }
                } else {
                    dbHelper.updateTimer(tempItem.getDate(), false);
                    act.setTimer(false);
                    act.setTimerHolder(View.GONE);
                    act.onBackPressed();
                }
                // Runs after every branch, including after onBackPressed or while the confirmation
                // dialog is open, copying the day's weight and unit onto the current user.
                dbHelper.updateCurrentUserWeight(tempItem.getUserWeight(), tempItem.getUserWeightUnit(), currentUser.getId());
            }
        });
        rootView.findViewById(R.id.user_weight_holder).setOnClickListener(new OnControlledClickListener() {
            @Override
            public void onControlledClick(View v) {
                showWeightDialog();
            }
        });

        LinearLayout holder = (LinearLayout) rootView.findViewById(R.id.holder);
        // Cleared first so a rebuild replaces the row views instead of appending to them.
        holder.removeAllViews();
        for (int i = 0; i < list.size(); i++) {
            final WorkoutHistory item = list.get(i);
            // Each pass inflates its own view and captures item and view as finals, so every
            // listener below acts on its own row.
            final View view = LayoutInflater.from(getActivity()).inflate(R.layout.item_workout, null);
            ((TextView) view.findViewById(R.id.tv_name)).setText(item.getExerName());
            ((TextView) view.findViewById(R.id.tv_weight)).setText(item.getSet() + "x" + item.getRepetition() + " " + Utils.format.format(item.getWeight()) + Utils.getExerciseWeightUnit(SharedPrefManager.getExerciseWeightUnit(sharedPref)));
            // Tapping the weight opens the lift dialog for this row only.
            view.findViewById(R.id.weight_holder).setOnClickListener(new OnControlledClickListener() {
                @Override
                public void onControlledClick(View v) {
                    showLiftDialog(item);
                }
            });
            // Five fixed slots, one per possible set; the repetition fields map to them one to
            // one.
            final ImageView circle1, circle2, circle3, circle4, circle5;
            final TextView tv1, tv2, tv3, tv4, tv5;
            circle1 = (ImageView) view.findViewById(R.id.circle_1);
            tv1 = (TextView) view.findViewById(R.id.tv_1);
            circle2 = (ImageView) view.findViewById(R.id.circle_2);
            tv2 = (TextView) view.findViewById(R.id.tv_2);
            circle3 = (ImageView) view.findViewById(R.id.circle_3);
            tv3 = (TextView) view.findViewById(R.id.tv_3);
            circle4 = (ImageView) view.findViewById(R.id.circle_4);
            tv4 = (TextView) view.findViewById(R.id.tv_4);
            circle5 = (ImageView) view.findViewById(R.id.circle_5);
            tv5 = (TextView) view.findViewById(R.id.tv_5);

            // Only the first getSet() circles are drawn from stored values: empty shows
            // uncompleted, filled shows completed with the count. Indexes past 4 match no case and
            // change nothing.
            for (int j = 0; j < item.getSet(); j++) {
                switch (j) {
                    case 0:
                        if (item.getRepetition_1().equals("")) {
                            circle1.setImageResource(R.drawable.uncompleted_circle);
                        } else {
                            circle1.setImageResource(R.drawable.completed_circle);
                            tv1.setText(item.getRepetition_1());
                        }
                        break;
                    case 1:
                        if (item.getRepetition_2().equals("")) {
                            circle2.setImageResource(R.drawable.uncompleted_circle);
                        } else {
                            circle2.setImageResource(R.drawable.completed_circle);
                            tv2.setText(item.getRepetition_2());
                        }
                        break;
                    case 2:
                        if (item.getRepetition_3().equals("")) {
                            circle3.setImageResource(R.drawable.uncompleted_circle);
                        } else {
                            circle3.setImageResource(R.drawable.completed_circle);
                            tv3.setText(item.getRepetition_3());
                        }
                        break;
                    case 3:
                        if (item.getRepetition_4().equals("")) {
                            circle4.setImageResource(R.drawable.uncompleted_circle);
                        } else {
                            circle4.setImageResource(R.drawable.completed_circle);
                            tv4.setText(item.getRepetition_4());
                        }
                        break;
                    case 4:
                        if (item.getRepetition_5().equals("")) {
                            circle5.setImageResource(R.drawable.uncompleted_circle);
                        } else {
                            circle5.setImageResource(R.drawable.completed_circle);
                            tv5.setText(item.getRepetition_5());
                        }
                        break;
                }
            }
            // Each tap steps this set's count through a cycle: empty goes to 5, then down one per
            // tap to 0, and 0 goes back to empty. Five taps from empty give 5, 4, 3, 2, 1; a sixth
            // gives 0 and a seventh clears it.
            circle1.setOnClickListener(new OnControlledClickListener() {
                @Override
                public void onControlledClick(View v) {

                    if (item.getRepetition_1().isEmpty()) {
                        item.setRepetition_1("5");
                        circle1.setImageResource(R.drawable.completed_circle);
                        doFinishOrSetTimer(item, view, item.getRepetition_1());
                    } else {
                        // Clearing a set cancels any pending evaluation and turns the rest timer
                        // off in the database and the activity.
                        if (item.getRepetition_1().equals("0")) {
                            item.setRepetition_1("");
                            circle1.setImageResource(R.drawable.uncompleted_circle);
                            if (cdt != null) {
                                cdt.cancel();
                            }
                            dbHelper.updateTimer(item.getDate(), false);
                            act.setTimer(false);
                            act.setTimerHolder(View.GONE);
                        } else {
                            // The count is parsed as an integer, so the stored text must be a
                            // whole number.
                            int tempRep = Integer.parseInt(item.getRepetition_1()) - 1;
                            item.setRepetition_1(String.valueOf(tempRep));
                            circle1.setImageResource(R.drawable.completed_circle);
                            doFinishOrSetTimer(item, view, item.getRepetition_1());
                        }
                    }
                    // The new count is shown and written to its column right away; the one second
                    // delay affects only the outcome display and the timer.
                    tv1.setText(item.getRepetition_1());
                    dbHelper.updateRepetitionById(item, "repetition_1", item.getRepetition_1());
                    // While the day is still type 1, the tap promotes it to type 2 and dates every
                    // row, which keeps onDestroy from deleting it; otherwise the rows of the first
                    // row's date take this row's type.
                    if (list.get(0).getSchedType() == 1) {
                        updateOngoingDate();
                    } else {
                        dbHelper.updateSchedType(list.get(0).getDate(), item.getSchedType());
                    }
                }
            });
            // Same cycle and writes as the first circle, for the second set's column.
            circle2.setOnClickListener(new OnControlledClickListener() {
                @Override
                public void onControlledClick(View v) {

                    if (item.getRepetition_2().isEmpty()) {
                        item.setRepetition_2("5");
                        circle2.setImageResource(R.drawable.completed_circle);
                        doFinishOrSetTimer(item, view, item.getRepetition_2());
                    } else {
                        if (item.getRepetition_2().equals("0")) {
                            item.setRepetition_2("");
                            circle2.setImageResource(R.drawable.uncompleted_circle);
                            if (cdt != null) {
                                cdt.cancel();
                            }
                            dbHelper.updateTimer(item.getDate(), false);
                            act.setTimer(false);
                            act.setTimerHolder(View.GONE);
                        } else {
                            int tempRep = Integer.parseInt(item.getRepetition_2()) - 1;
                            item.setRepetition_2(String.valueOf(tempRep));
                            circle2.setImageResource(R.drawable.completed_circle);
                            doFinishOrSetTimer(item, view, item.getRepetition_2());
                        }
                    }
                    tv2.setText(item.getRepetition_2());
                    dbHelper.updateRepetitionById(item, "repetition_2", item.getRepetition_2());
                    if (list.get(0).getSchedType() == 1) {
                        updateOngoingDate();
                    } else {
                        dbHelper.updateSchedType(list.get(0).getDate(), item.getSchedType());
                    }
                }
            });
            // Same cycle and writes as the first circle, for the third set's column.
            circle3.setOnClickListener(new OnControlledClickListener() {
                @Override
                public void onControlledClick(View v) {

                    if (item.getRepetition_3().isEmpty()) {
                        item.setRepetition_3("5");
                        circle3.setImageResource(R.drawable.completed_circle);
                        doFinishOrSetTimer(item, view, item.getRepetition_3());
                    } else {
                        if (item.getRepetition_3().equals("0")) {
                            item.setRepetition_3("");
                            circle3.setImageResource(R.drawable.uncompleted_circle);
                            if (cdt != null) {
                                cdt.cancel();
                            }
                            dbHelper.updateTimer(item.getDate(), false);
                            act.setTimer(false);
                            act.setTimerHolder(View.GONE);
                        } else {
                            int tempRep = Integer.parseInt(item.getRepetition_3()) - 1;
                            item.setRepetition_3(String.valueOf(tempRep));
                            circle3.setImageResource(R.drawable.completed_circle);
                            doFinishOrSetTimer(item, view, item.getRepetition_3());
                        }
                    }
                    tv3.setText(item.getRepetition_3());
                    dbHelper.updateRepetitionById(item, "repetition_3", item.getRepetition_3());
                    if (list.get(0).getSchedType() == 1) {
                        updateOngoingDate();
                    } else {
                        dbHelper.updateSchedType(list.get(0).getDate(), item.getSchedType());
                    }
                }
            });
            // Same cycle and writes as the first circle, for the fourth set's column.
            circle4.setOnClickListener(new OnControlledClickListener() {
                @Override
                public void onControlledClick(View v) {

                    if (item.getRepetition_4().isEmpty()) {
                        item.setRepetition_4("5");
                        circle4.setImageResource(R.drawable.completed_circle);
                        doFinishOrSetTimer(item, view, item.getRepetition_4());
                    } else {
                        if (item.getRepetition_4().equals("0")) {
                            item.setRepetition_4("");
                            circle4.setImageResource(R.drawable.uncompleted_circle);
                            if (cdt != null) {
                                cdt.cancel();
                            }
                            dbHelper.updateTimer(item.getDate(), false);
                            act.setTimer(false);
                            act.setTimerHolder(View.GONE);
                        } else {
                            int tempRep = Integer.parseInt(item.getRepetition_4()) - 1;
                            item.setRepetition_4(String.valueOf(tempRep));
                            circle4.setImageResource(R.drawable.completed_circle);
                            doFinishOrSetTimer(item, view, item.getRepetition_4());
                        }
                    }
                    tv4.setText(item.getRepetition_4());
                    dbHelper.updateRepetitionById(item, "repetition_4", item.getRepetition_4());
                    if (list.get(0).getSchedType() == 1) {
                        updateOngoingDate();
                    } else {
                        dbHelper.updateSchedType(list.get(0).getDate(), item.getSchedType());
                    }
                }
            });
            // Same cycle and writes as the first circle, for the fifth set's column.
            circle5.setOnClickListener(new OnControlledClickListener() {
                @Override
                public void onControlledClick(View v) {

                    if (item.getRepetition_5().isEmpty()) {
                        item.setRepetition_5("5");
                        circle5.setImageResource(R.drawable.completed_circle);
                        doFinishOrSetTimer(item, view, item.getRepetition_5());
                    } else {
                        if (item.getRepetition_5().equals("0")) {
                            item.setRepetition_5("");
                            circle5.setImageResource(R.drawable.uncompleted_circle);
                            if (cdt != null) {
                                cdt.cancel();
                            }
                            dbHelper.updateTimer(item.getDate(), false);
                            act.setTimer(false);
                            act.setTimerHolder(View.GONE);
                        } else {
                            int tempRep = Integer.parseInt(item.getRepetition_5()) - 1;
                            item.setRepetition_5(String.valueOf(tempRep));
                            circle5.setImageResource(R.drawable.completed_circle);
                            doFinishOrSetTimer(item, view, item.getRepetition_5());
                        }
                    }
                    tv5.setText(item.getRepetition_5());
                    dbHelper.updateRepetitionById(item, "repetition_5", item.getRepetition_5());
                    if (list.get(0).getSchedType() == 1) {
                        updateOngoingDate();
                    } else {
                        dbHelper.updateSchedType(list.get(0).getDate(), item.getSchedType());
                    }
                }
            });
            // Tapping the outcome panel goes back to the circles, restoring the planned sets, reps
            // and weight text that setLayout may have replaced.
            view.findViewById(R.id.result_holder).setOnClickListener(new OnControlledClickListener() {
                @Override
                public void onControlledClick(View v) {
                    ((TextView) view.findViewById(R.id.tv_weight)).setText(item.getSet() + "x" + item.getRepetition() + " " + Utils.format.format(item.getWeight()) + Utils.getExerciseWeightUnit(SharedPrefManager.getExerciseWeightUnit(sharedPref)));

                    view.findViewById(R.id.result_holder).setVisibility(View.INVISIBLE);
                    view.findViewById(R.id.repetition_holder).setVisibility(View.VISIBLE);
                }
            });
            // With isOnCreate true, finished rows show their outcome without touching the timer,
            // though the next weight is still written.
            setLayout(item, view, true);
            holder.addView(view);
        }
        // The activity's timer flag follows the first row's stored flag.
        act.setTimerOn(tempItem.isTimerOn());
    }

    /**
     * Debounces taps: each call cancels the pending countdown and starts a new one second one, so
     * a quick run of taps leads to one evaluation with the value of the last tap. Tapping from 5
     * down to 3 within a second records only 3.
     */
    private void doFinishOrSetTimer(final WorkoutHistory item, final View view, final String num) {
        if (cdt != null) {
            cdt.cancel();
        }
        cdt = new CountDownTimer(1000, 1000) {
            public void onTick(long millisUntilFinished) {

            }

            // After the delay the count goes to the activity, where setLayout reads it to pick the
            // rest message, and the row is evaluated with isOnCreate false so the timer may
            // change.
            public void onFinish() {
                act.setLastSetReps(num);
                setLayout(item, view, false);
            }
        }.start();
    }

    /**
     * Decides whether a row is finished and, if so, shows the outcome and stores next session's
     * weight; the timer info text follows the activity's last recorded set count.
     */
    private void setLayout(WorkoutHistory item, View view, boolean isOnCreate) {
        // A last set of exactly 5 gets the short rest message; any other value, an empty one
        // included, gets the failure one.
        if (act.getLastSetReps().equals("5")) {
            act.setTimerInfo("Congrats getting 5 reps! Rest 90 sec if it was easy, 3 min if hard.");
        } else {
            act.setTimerInfo("Failure is part of the game! Rest 5 min and you'll get your next set!");
        }
        // A single set row is finished once its first field is filled; any other row needs all
        // five fields filled.
        if (item.getSet() == 1) {
            if (!item.getRepetition_1().equals("")) {
                view.findViewById(R.id.result_holder).setVisibility(View.VISIBLE);
                view.findViewById(R.id.repetition_holder).setVisibility(View.INVISIBLE);

                // On success the next weight is the current one plus the workout's increments when
                // isAdd is set, else unchanged; String.valueOf turns 100 plus 5 into "105.0".
                if (item.getRepetition_1().equals("5")) {
                    Workouts workouts = dbHelper.getWorkoutByExerType(item.getExerType());
                    if (workouts.isAdd()) {
                        dbHelper.updateNextWeightById(item.getId(), String.valueOf(item.getWeight() + dbHelper.getWorkoutByExerType(item.getExerType()).getIncrements()));
                    } else {
                        dbHelper.updateNextWeightById(item.getId(), String.valueOf(item.getWeight()));
                    }
                    ((TextView) view.findViewById(R.id.result_1)).setText("Congrats!");
                    ((TextView) view.findViewById(R.id.result_2)).setText("Lift " + Utils.format.format(item.getWeight() + dbHelper.getWorkoutByExerType(item.getExerType()).getIncrements()) + Utils.getExerciseWeightUnit(SharedPrefManager.getExerciseWeightUnit(sharedPref)) + " next time.");
                    if (workouts.isAdd()) {
                        ((TextView) view.findViewById(R.id.tv_weight)).setText(item.getSet() + "x" + item.getRepetition() + " " + Utils.format.format(item.getWeight()) + Utils.getExerciseWeightUnit(SharedPrefManager.getExerciseWeightUnit(sharedPref)));
                        dbHelper.updateNextWeightById(item.getId(), String.valueOf(item.getWeight() + dbHelper.getWorkoutByExerType(item.getExerType()).getIncrements()));
                    } else {
                        ((TextView) view.findViewById(R.id.tv_weight)).setText(item.getSet() + "x" + item.getRepetition() + " " + Utils.format.format(item.getWeight()));
                        dbHelper.updateNextWeightById(item.getId(), String.valueOf(item.getWeight()));
                    }
                } else {
                    ((TextView) view.findViewById(R.id.result_1)).setText("Failure is part of the game!");
                    ((TextView) view.findViewById(R.id.result_2)).setText("Lift " + Utils.format.format(item.getWeight()) + Utils.getExerciseWeightUnit(SharedPrefManager.getExerciseWeightUnit(sharedPref)) + " again next time. You'll get it!");
                    ((TextView) view.findViewById(R.id.tv_weight)).setText(item.getRepetition_1() + "x" + Utils.format.format(item.getWeight()) + Utils.getExerciseWeightUnit(SharedPrefManager.getExerciseWeightUnit(sharedPref)));
                    // On failure the weight stays the same and the label shows the reps done, so 3
                    // reps at 100 read as 3x100 followed by the unit.
                    dbHelper.updateNextWeightById(item.getId(), String.valueOf(item.getWeight()));
                }
                // Only a live evaluation after a tap stops the timer; a rebuild leaves it alone.
                if (!isOnCreate) {
                    act.setTimer(false);
                    act.setTimerHolder(View.GONE);
                }
            } else {
                // An unfinished row after a tap starts the rest timer: the flag stored under date
                // 0 is cleared and the flag for this day set, then the activity timer starts and
                // the next weight is set to the current one.
                if (!isOnCreate) {
                    act.setTimerOn(true);
                    dbHelper.updateTimer(0L, false);
                    dbHelper.updateTimer(item.getDate(), true);
                    act.setTimer(true);
                    dbHelper.updateNextWeightById(item.getId(), String.valueOf(item.getWeight()));
                }
            }
        } else {
            // All five fields must be filled here, whatever the set count.
            if (!item.getRepetition_1().equals("") && !item.getRepetition_2().equals("") && !item.getRepetition_3().equals("") && !item.getRepetition_4().equals("") && !item.getRepetition_5().equals("")) {
                view.findViewById(R.id.result_holder).setVisibility(View.VISIBLE);
                view.findViewById(R.id.repetition_holder).setVisibility(View.INVISIBLE);

                // Only five counts of 5 succeed; 5/5/5/5/4 takes the failure branch.
                if (item.getRepetition_1().equals("5") && item.getRepetition_2().equals("5") && item.getRepetition_3().equals("5") && item.getRepetition_4().equals("5") && item.getRepetition_5().equals("5")) {
                    ((TextView) view.findViewById(R.id.result_1)).setText("Congrats!");
                    Workouts workouts = dbHelper.getWorkoutByExerType(item.getExerType());
                    if (workouts.isAdd()) {
                        ((TextView) view.findViewById(R.id.tv_weight)).setText(item.getSet() + "x" + item.getRepetition() + " " + Utils.format.format(item.getWeight()) + Utils.getExerciseWeightUnit(SharedPrefManager.getExerciseWeightUnit(sharedPref)));
                        dbHelper.updateNextWeightById(item.getId(), String.valueOf(item.getWeight() + dbHelper.getWorkoutByExerType(item.getExerType()).getIncrements()));
                    } else {
                        ((TextView) view.findViewById(R.id.tv_weight)).setText(item.getSet() + "x" + item.getRepetition() + " " + Utils.format.format(item.getWeight()));
                        dbHelper.updateNextWeightById(item.getId(), String.valueOf(item.getWeight()));
                    }
                    ((TextView) view.findViewById(R.id.result_2)).setText("Lift " + Utils.format.format(item.getWeight() + dbHelper.getWorkoutByExerType(item.getExerType()).getIncrements()) + Utils.getExerciseWeightUnit(SharedPrefManager.getExerciseWeightUnit(sharedPref)) + " next time.");
                } else {
                    ((TextView) view.findViewById(R.id.result_1)).setText("Failure is part of the game!");
                    ((TextView) view.findViewById(R.id.result_2)).setText("Lift " + Utils.format.format(item.getWeight()) + Utils.getExerciseWeightUnit(SharedPrefManager.getExerciseWeightUnit(sharedPref)) + " again next time. You'll get it!");
                    ((TextView) view.findViewById(R.id.tv_weight)).setText(item.getRepetition_1() + "/" + item.getRepetition_2() + "/" + item.getRepetition_3() + "/" + item.getRepetition_4() + "/" + item.getRepetition_5() + " " + Utils.format.format(item.getWeight()) + Utils.getExerciseWeightUnit(SharedPrefManager.getExerciseWeightUnit(sharedPref)));
                    // The label lists each set's count with slashes before the weight, so
                    // 5/5/4/3/3 at 100 reads that way followed by the unit, and the next weight
                    // stays 100.
                    dbHelper.updateNextWeightById(item.getId(), String.valueOf(item.getWeight()));
                }
                if (!isOnCreate) {
                    act.setTimer(false);
                    act.setTimerHolder(View.GONE);
                }
            } else {
                // Same timer start as for a single set row when sets remain unfilled after a tap.
                if (!isOnCreate) {
                    act.setTimerOn(true);
                    dbHelper.updateTimer(0L, false);
                    dbHelper.updateTimer(item.getDate(), true);
                    act.setTimer(true);
                    dbHelper.updateNextWeightById(item.getId(), String.valueOf(item.getWeight()));
                }
            }
        }
    }

    /**
     * Marks the rows of workoutDate as type 2, then writes workoutDate onto each shown row by id.
     * updateSchedType selects by date, so it reaches only rows already stored under workoutDate;
     * updateView stamps type 1 rows with that date beforehand.
     */
    private void updateOngoingDate() {
        dbHelper.updateSchedType(workoutDate, 2);
        for (int i = 0; i < list.size(); i++) {
            dbHelper.updateDateById(list.get(i).getId(), workoutDate);
        }
    }

    /**
     * Edits the body weight stored with the day, in steps of 0.2 with a unit choice, capped on OK.
     */
    private void showWeightDialog() {
        AlertDialog.Builder builder = new AlertDialog.Builder(getContext());
        View promptView = LayoutInflater.from(getContext()).inflate(R.layout.dialog_user_weight, null);
        final EditText etWeight = (EditText) promptView.findViewById(R.id.et_weight);

        final RadioGroup rg = ((RadioGroup) promptView.findViewById(R.id.rg_weight));
        // With no stored weight the field starts at 180 with pounds checked, while userWeightUnit
        // takes the user's stored unit until the selection changes.
        userWeightUnit = tempItem.getUserWeightUnit();
        if (tempItem.getUserWeight() == null || tempItem.getUserWeight().equals("")) {
            etWeight.setText("180");
            rg.check(R.id.rd_lb);
            userWeightUnit = dbHelper.getCurentUser().getWeightUnit();
        } else {
            etWeight.setText(Utils.format.format(Double.parseDouble(tempItem.getUserWeight())));
            // Unit 0 checks kilograms; any other value checks pounds.
            if (userWeightUnit == 0) {
                rg.check(R.id.rd_kg);
            } else {
                rg.check(R.id.rd_lb);
            }
        }
        // Only a change of selection updates userWeightUnit; its starting value comes from the
        // code above.
        rg.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup radioGroup, @IdRes int id) {
                if (id == R.id.rd_lb) {
                    userWeightUnit = 1;
                } else {
                    userWeightUnit = 0;
                }
            }
        });
        // Subtracts 0.2; a result below zero empties the field, so 0.1 becomes empty, while an
        // empty field stays empty. The cursor moves to the end.
        promptView.findViewById(R.id.minus).setOnClickListener(new OnControlledClickListener() {
            @Override
            public void onControlledClick(View v) {
                String tempText = Utils.getDecimalText(etWeight.getText());
                if (!tempText.equals("")) {
                    double tempWeight = Double.parseDouble(tempText);
                    tempWeight -= 0.2;
                    if (tempWeight >= 0) {
                        etWeight.setText(Utils.format.format(tempWeight));
                        etWeight.setSelection(etWeight.getText().length());
                    } else {
                        etWeight.setText("");
                    }
                }
            }
        });
        // Adds 0.2, and an empty field becomes 0.2.
        promptView.findViewById(R.id.plus).setOnClickListener(new OnControlledClickListener() {
            @Override
            public void onControlledClick(View v) {
                String tempText = Utils.getDecimalText(etWeight.getText());
                double tempWeight;
                if (!tempText.equals("")) {
                    tempWeight = Double.parseDouble(tempText);
                    tempWeight += 0.2;
                    etWeight.setText(Utils.format.format(tempWeight));
                    etWeight.setSelection(etWeight.getText().length());
                } else {
                    tempWeight = 0.2;
                    etWeight.setText(Utils.format.format(tempWeight));
                }
            }
        });

        builder.setView(promptView);
        final Dialog dialog = builder.create();
        promptView.findViewById(R.id.cancel).setOnClickListener(new OnControlledClickListener() {
            @Override
            public void onControlledClick(View v) {
                dialog.dismiss();
            }
        });
        promptView.findViewById(R.id.ok).setOnClickListener(new OnControlledClickListener() {
            @Override
            public void onControlledClick(View v) {
                // An empty field keeps the stored weight and unit, or writes the empty text when
                // none is stored. Otherwise a type 1 day is promoted first and the value is capped
                // by the checked button: 500 for pounds, 225 otherwise, so 600 in pounds is stored
                // as "500".
                String etWeightVal = Utils.getDecimalText(etWeight.getText());
                int schedType = tempItem.getSchedType();
                if (etWeightVal.equals("")) {
                    if(tempItem.getUserWeight() != null && !tempItem.getUserWeight().equals("")){
                        etWeightVal = tempItem.getUserWeight();
                    }
                    userWeightUnit = tempItem.getUserWeightUnit();
                } else {
                    if (schedType == 1) {
                        updateOngoingDate();
                    }
                    if (rg.getCheckedRadioButtonId() == R.id.rd_lb) {
                        if (Double.parseDouble(etWeightVal) > 500) {
                            etWeightVal = String.valueOf(500);
                        }
                    } else if (Double.parseDouble(etWeightVal) > 225) {
                        etWeightVal = String.valueOf(225);
                    }
                }
                // Writes for workoutDate and rebuilds, so the label and tempItem pick up the new
                // value.
                dbHelper.updateUserWeight(workoutDate, etWeightVal, userWeightUnit);
                updateView();
                dialog.dismiss();
            }
        });

        dialog.setCanceledOnTouchOutside(true);
        dialog.getWindow().requestFeature(Window.FEATURE_NO_TITLE);
        dialog.show();
    }

    /**
     * Edits one row's planned lift weight in steps of 5, showing a live bar and plate breakdown
     * through setComputation.
     */
    private void showLiftDialog(final WorkoutHistory item) {
        AlertDialog.Builder builder = new AlertDialog.Builder(getContext());
        final View promptView = LayoutInflater.from(getContext()).inflate(R.layout.dialog_lift_weight, null);
        final EditText etWeight = (EditText) promptView.findViewById(R.id.et_weight);
        // String.valueOf of the double, so 100 starts as "100.0".
        etWeight.setText(String.valueOf(item.getWeight()));
        setComputation(item.getWeight(), item, promptView);
        // Every change, including those made by the plus and minus buttons, refreshes the
        // breakdown; an empty field is treated as 0.
        etWeight.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                double weight = 0;
                if (!Utils.getDecimalText(s).equals(""))
                    weight = Double.parseDouble(s.toString());
                setComputation(weight, item, promptView);
            }

            @Override
            public void afterTextChanged(Editable s) {
            }
        });
        ((TextView) promptView.findViewById(R.id.tv)).setText(item.getSet() + "x" + item.getRepetition());
        // Subtracts 5 but never goes below 0: 3 becomes "0". An empty field is left as it is.
        promptView.findViewById(R.id.minus).setOnClickListener(new OnControlledClickListener() {
            @Override
            public void onControlledClick(View v) {
                if (!Utils.getDecimalText(etWeight.getText()).equals("")) {
                    double tempWeight = Double.parseDouble(etWeight.getText().toString());
                    tempWeight -= 5;
                    if (tempWeight >= 0) {
                        etWeight.setText(Utils.format.format(tempWeight));
                        etWeight.setSelection(etWeight.getText().length());
                    } else {
                        etWeight.setText("0");
                    }
                }
            }
        });
        // Adds 5; an empty field becomes 5.
        promptView.findViewById(R.id.plus).setOnClickListener(new OnControlledClickListener() {
            @Override
            public void onControlledClick(View v) {
                String tempText = Utils.getDecimalText(etWeight.getText());
                if (!tempText.equals("")) {
                    double tempWeight = Double.parseDouble(tempText);
                    tempWeight += 5;
                    etWeight.setText(Utils.format.format(tempWeight));
                    etWeight.setSelection(etWeight.getText().length());
                } else {
                    etWeight.setText("5");
                }
            }
        });

        builder.setView(promptView);
        final Dialog dialog = builder.create();
        promptView.findViewById(R.id.cancel).setOnClickListener(new OnControlledClickListener() {
            @Override
            public void onControlledClick(View v) {
                dialog.dismiss();
            }
        });
        // Opens the equipment screen and closes the dialog without saving the weight.
        promptView.findViewById(R.id.btn_gear).setOnClickListener(new OnControlledClickListener() {
            @Override
            public void onControlledClick(View v) {
                FragmentEquipment fragment = new FragmentEquipment();
                act.showFragment(fragment, "FragmentEquipment");
                dialog.dismiss();
            }
        });
        promptView.findViewById(R.id.ok).setOnClickListener(new OnControlledClickListener() {
            @Override
            public void onControlledClick(View v) {
                // An empty field saves "0"; otherwise the cap follows the exercise unit setting,
                // 1000 for unit 1 and 500 for any other, so 1200 at unit 0 is stored as "500". The
                // day is promoted and dated before the write, then the view is rebuilt.
                String tempWeight = Utils.getDecimalText(etWeight.getText());
                if (tempWeight.equals("")) {
                    tempWeight = "0";
                } else {
                    if (SharedPrefManager.getExerciseWeightUnit(sharedPref) == 1) {
                        if (Double.parseDouble(tempWeight) > 1000) {
                            tempWeight = String.valueOf(1000);
                        }
                    } else if (Double.parseDouble(tempWeight) > 500) {
                        tempWeight = String.valueOf(500);
                    }
                }
                updateOngoingDate();
                dbHelper.updateWeightById(item.getId(), tempWeight);
                updateView();

                dialog.dismiss();
            }
        });

        dialog.setCanceledOnTouchOutside(true);
        dialog.getWindow().requestFeature(Window.FEATURE_NO_TITLE);
        dialog.show();
    }

    /**
     * Splits the total into bar and plates: a 20 kg bar for unit 0 and 45 lb otherwise, with half
     * of the rest per side. 60 at unit 0 leaves 40, shown as 20 per side; 135 in pounds leaves 90,
     * shown as 45 per side.
     */
    private void setComputation(double totalWeight, WorkoutHistory item, View view) {
        double plateWeight;
        String bar;
        if (SharedPrefManager.getExerciseWeightUnit(sharedPref) == 0) {
            bar = "20kg bar";
            plateWeight = totalWeight - 20;
        } else {
            bar = "45lb bar";
            plateWeight = totalWeight - 45;
        }
        // Less than 0.5 of plates, which includes any total at or below the bar, shows the empty
        // bar; 20.4 at unit 0 leaves 0.4.
        if (plateWeight < 0.5) {
            ((TextView) view.findViewById(R.id.computation)).setText(item.getSet() + "x" + item.getRepetition() + " " + Utils.format.format(totalWeight) + Utils.getExerciseWeightUnit(SharedPrefManager.getExerciseWeightUnit(sharedPref)) + " -  lift the empty " + bar);
        } else {
            ((TextView) view.findViewById(R.id.computation)).setText(item.getSet() + "x" + item.getRepetition() + " " + Utils.format.format(totalWeight) + Utils.getExerciseWeightUnit(SharedPrefManager.getExerciseWeightUnit(sharedPref)) + " - " + Utils.format.format(plateWeight / 2) + Utils.getExerciseWeightUnit(SharedPrefManager.getExerciseWeightUnit(sharedPref)) + "/side on\nthe " + bar);
        }
    }

    /**
     * Type 1 rows still untouched when the fragment goes are deleted, so an unused workout does
     * not persist; a circle tap or a lift edit has already made them type 2.
     */
    @Override
    public void onDestroy() {
        dbHelper.removeWorkHistoryBySchedType(1L);
        act.getSupportActionBar().setDisplayHomeAsUpEnabled(false);
        // Pairs with the registration in onCreateView.
        getActivity().unregisterReceiver(act.getBroadcastReceiver());
        super.onDestroy();
    }

    @Override
    public void onPause() {
        // The rest timer panel is hidden whenever the fragment leaves the foreground.
        act.setTimerHolder(View.GONE);
        super.onPause();
    }

    /**
     * Refreshes the adapter's days for the calendar's month and writes the label into promptView;
     * "%tB" gives the full month name in the default locale, and the year is appended only when it
     * differs from the current year.
     */
    protected void updateCurrentMonth() {
        calendarAdapter.refreshDays();


        String date = String.format(locale, "%tB", calendar);

        Calendar now = Calendar.getInstance();
        if (calendar.get(Calendar.YEAR) != now.get(Calendar.YEAR)) {
            date += " " + calendar.get(Calendar.YEAR);
        }
        ((TextView) promptView.findViewById(R.id.month)).setText(date);
    }

    /**
     * Shows the next month, with the new view entering from the right to match a right to left
     * swipe.
     */
    private void onNextMonth() {
        calendarSwitcher.setInAnimation(getActivity(), R.anim.in_from_right);
        calendarSwitcher.setOutAnimation(getActivity(), R.anim.out_to_left);
        calendarSwitcher.showNext();
        // December wraps to January 1 of the next year; other months keep the day of month, or
        // their last day when they are shorter.
        if (getMonth(calendar) == Calendar.DECEMBER) {
            calendar.set(calendar.get(Calendar.YEAR) + 1, Calendar.JANUARY, 1);
        } else {
            calendar.add(Calendar.MONTH, 1);
        }
        updateCurrentMonth();
    }

    private int getMonth(Calendar c) {
        return c.get(Calendar.MONTH);
    }

    /**
     * January goes to December 1 of the previous year; other months step back with Calendar.add,
     * which clamps the day to the shorter month's end, so a 31st can become a 30th.
     */
    protected final void onPreviousMonth() {
        calendarSwitcher.setInAnimation(getActivity(), R.anim.in_from_left);
        calendarSwitcher.setOutAnimation(getActivity(), R.anim.out_to_right);
        calendarSwitcher.showPrevious();
        if (getMonth(calendar) == Calendar.JANUARY) {
            calendar.set(calendar.get(Calendar.YEAR) - 1, Calendar.DECEMBER, 1);
        } else {
            calendar.add(Calendar.MONTH, -1);
        }
        updateCurrentMonth();
    }

    /**
     * Two button dialog whose actions depend on type; only type 1, sent by the finish button's
     * future date check, has actions, and any other type just closes it.
     */
    public void showConfirmationDialog(String title, String subtitle, final int type) {
        AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
        View promptView = LayoutInflater.from(getActivity()).inflate(R.layout.dialog_confirmation, null);

        ((TextView) promptView.findViewById(R.id.title)).setText(title);
        ((TextView) promptView.findViewById(R.id.subtitle)).setText(subtitle);

        builder.setView(promptView);
        final Dialog dialog = builder.create();
        ((TextView) promptView.findViewById(R.id.yes)).setText("IGNORE");
        ((TextView) promptView.findViewById(R.id.no)).setText("OK");

        // IGNORE saves the day as type 3 despite the future date, stops the timer and leaves, the
        // same steps as a normal finish.
        promptView.findViewById(R.id.yes).setOnClickListener(new OnControlledClickListener() {
            @Override
            public void onControlledClick(View v) {
                if (type == 1) {
                    dbHelper.updateSchedType(workoutDate, 3);
                    dbHelper.updateTimer(tempItem.getDate(), false);
                    act.setTimer(false);
                    act.setTimerHolder(View.GONE);
                    act.onBackPressed();
                }
                dialog.dismiss();
            }
        });
        // OK reopens the calendar at workoutDate; choosing a date there moves the rows and
        // rebuilds, after which the finish button has to be tapped again.
        promptView.findViewById(R.id.no).setOnClickListener(new OnControlledClickListener() {
            @Override
            public void onControlledClick(View v) {
                if (type == 1) {
                    showCalendarView(workoutDate);
                }
                dialog.dismiss();
            }
        });

        dialog.setCanceledOnTouchOutside(true);
        dialog.getWindow().requestFeature(Window.FEATURE_NO_TITLE);
        dialog.show();
    }

    /**
     * Turns horizontal flings on the calendar grid into month changes, using the device's own
     * thresholds.
     */
    private final class SwipeGesture extends GestureDetector.SimpleOnGestureListener {

        private final int swipeMinDistance;
        private final int swipeThresholdVelocity;

        public SwipeGesture(Context context) {
            final ViewConfiguration viewConfig = ViewConfiguration.get(context);
            // The touch slop serves as the minimum distance and the minimum fling velocity as the
            // speed threshold, both scaled by ViewConfiguration for the screen.
            swipeMinDistance = viewConfig.getScaledTouchSlop();
            swipeThresholdVelocity = viewConfig.getScaledMinimumFlingVelocity();
        }

        public boolean onFling(MotionEvent e1, MotionEvent e2,
                               float velocityX, float velocityY) {
            // Right to left movement beyond the slop at enough horizontal speed shows the next
            // month, left to right the previous one; a start x of 300 and an end x of 100 give a
            // distance of 200.
            if (e1.getX() - e2.getX() > swipeMinDistance && Math.abs(velocityX) > swipeThresholdVelocity) {
                onNextMonth();
            } else if (e2.getX() - e1.getX() > swipeMinDistance && Math.abs(velocityX) > swipeThresholdVelocity) {
                onPreviousMonth();
            }
            // Returning false leaves the fling unconsumed.
            return false;
        }
    }
}
