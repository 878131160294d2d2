package com.drarazo.bemaxmyogen.fragment;

import android.content.Context;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.GestureDetector;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.GridView;
import android.widget.TextView;
import android.widget.ViewSwitcher;

import com.drarazo.bemaxmyogen.ActivityMain;
import com.drarazo.bemaxmyogen.R;
import com.drarazo.bemaxmyogen.db.DatabaseHelper;
import com.drarazo.bemaxmyogen.utils.DrarazoConstants;

import java.util.Calendar;
import java.util.Locale;

/**
 * Calendar tab: a month grid with the workout days marked. Swiping changes the month, and tapping
 * a day opens that day's workout.
 */
public class FragmentCalendar extends Fragment {

    private View rootView;
    private ViewSwitcher calendarSwitcher;
    private CalendarAdapter calendarAdapter;
    /**
     * Kept on the first day of the shown month, so moving a month never overflows into the next
     * one. It lives as long as the fragment, so coming back from a workout shows the same month.
     */
    protected final Calendar calendar = Calendar.getInstance();
    private final Locale locale = Locale.getDefault();
    private DatabaseHelper dbHelper;

    public FragmentCalendar() {
        calendar.set(Calendar.DAY_OF_MONTH, 1);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        rootView = inflater.inflate(R.layout.fragment_calendar, container, false);
        ((ActivityMain) getActivity()).setFragmentType(DrarazoConstants.FragmentCalendar, "Calendar");
        ((ActivityMain) getActivity()).setFloatingActionButton(View.VISIBLE);
        dbHelper = ((ActivityMain) getActivity()).getDbHelper();

        final GridView calendarDayGrid = (GridView) rootView.findViewById(R.id.calendar_days_grid);
        final GestureDetector swipeDetector = new GestureDetector(getActivity(), new SwipeGesture(getActivity()));
        GridView calendarGrid = (GridView) rootView.findViewById(R.id.calendar_grid);
        calendarSwitcher = (ViewSwitcher) rootView.findViewById(R.id.calendar_switcher);
        // The dates are read again each time the view is built, so a workout added or deleted
        // meanwhile shows.
        calendarAdapter = new CalendarAdapter(getActivity(), calendar, dbHelper.getDistinctDate(), dbHelper, false);
        updateCurrentMonth();

        calendarGrid.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                TextView dayView = (TextView) view.findViewById(R.id.date);
                CharSequence text = dayView.getText();
                // Padding cells have empty text and are ignored.
                if (text == null || "".equals(text)) {
                    return;
                }
                // Midnight of the tapped day in the device time zone, the form workout dates are
                // stored in.
                Calendar day = Calendar.getInstance();
                day.clear();
                day.set(calendar.get(Calendar.YEAR), calendar.get(Calendar.MONTH), Integer.valueOf(String.valueOf(text)));
                ((ActivityMain) getActivity()).showWorkoutFragment(day.getTimeInMillis());
            }
        });

        calendarGrid.setAdapter(calendarAdapter);
        calendarGrid.setOnTouchListener(new View.OnTouchListener() {

            public boolean onTouch(View v, MotionEvent event) {
                return swipeDetector.onTouchEvent(event);
            }

        });

        calendarDayGrid.setAdapter(new ArrayAdapter(getActivity(), R.layout.day_item, getResources().getStringArray(R.array.days_array)));

        return rootView;
    }

    protected void updateCurrentMonth() {
        calendarAdapter.refreshDays();

        // Full month name in the default locale; the year is added only when it is not the
        // current one.
        String date = String.format(locale, "%tB", calendar);

        Calendar now = Calendar.getInstance();
        if (calendar.get(Calendar.YEAR) != now.get(Calendar.YEAR)) {
            date += " " + calendar.get(Calendar.YEAR);
        }
        ((TextView) rootView.findViewById(R.id.month)).setText(date);
    }

    private void onNextMonth() {
        calendarSwitcher.setInAnimation(getActivity(), R.anim.in_from_right);
        calendarSwitcher.setOutAnimation(getActivity(), R.anim.out_to_left);
        calendarSwitcher.showNext();
        calendar.add(Calendar.MONTH, 1);
        updateCurrentMonth();
    }

    private void onPreviousMonth() {
        calendarSwitcher.setInAnimation(getActivity(), R.anim.in_from_left);
        calendarSwitcher.setOutAnimation(getActivity(), R.anim.out_to_right);
        calendarSwitcher.showPrevious();
        calendar.add(Calendar.MONTH, -1);
        updateCurrentMonth();
    }

    /**
     * Horizontal fling detector for the month grid: a right-to-left fling goes to the next month,
     * left-to-right to the previous one.
     */
    private final class SwipeGesture extends GestureDetector.SimpleOnGestureListener {

        private final int swipeMinDistance;
        private final int swipeThresholdVelocity;

        public SwipeGesture(Context context) {
            final ViewConfiguration viewConfig = ViewConfiguration.get(context);
            swipeMinDistance = viewConfig.getScaledTouchSlop();
            swipeThresholdVelocity = viewConfig.getScaledMinimumFlingVelocity();
        }

        public boolean onFling(MotionEvent e1, MotionEvent e2,
                               float velocityX, float velocityY) {
            // Newer platforms may pass no start event.
            if (e1 == null) {
                return false;
            }
            if (e1.getX() - e2.getX() > swipeMinDistance && Math.abs(velocityX) > swipeThresholdVelocity) {
                onNextMonth();
            } else if (e2.getX() - e1.getX() > swipeMinDistance && Math.abs(velocityX) > swipeThresholdVelocity) {
                onPreviousMonth();
            }
            // Returns false, so a tap that is not a fling still reaches the grid as a click.
            return false;
        }
    }
}
