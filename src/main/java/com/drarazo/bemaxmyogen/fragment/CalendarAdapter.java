package com.drarazo.bemaxmyogen.fragment;

import android.content.Context;
import android.support.v4.content.ContextCompat;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.drarazo.bemaxmyogen.R;
import com.drarazo.bemaxmyogen.db.DatabaseHelper;

import java.util.ArrayList;
import java.util.Calendar;

/**
 * Month grid for the month the given Calendar is in. Weeks start on Sunday, to match the
 * days_array header. Cells before the 1st are padding with empty text; the others hold just the
 * day number. Days that have a workout are marked, green once saved. When isSelect is true the
 * selected day is highlighted too.
 */
public class CalendarAdapter extends BaseAdapter {

    private Context mContext;
    /**
     * The caller's own instance, not a copy. The caller moves it between months and then calls
     * refreshDays().
     */
    private Calendar calendar;
    private ArrayList<Long> dateList;
    private DatabaseHelper dbHelper;
    private boolean isSelect;
    private LayoutInflater layoutInflater;
    private String[] days = new String[0];
    /**
     * Per cell: 0 no workout, otherwise the schedType of that day's workout.
     */
    private int[] schedTypes = new int[0];
    private int selectedYear, selectedMonth, selectedDay;

    public CalendarAdapter(Context context, Calendar calendar, ArrayList<Long> dateList, DatabaseHelper dbHelper, boolean isSelect) {
        this.mContext = context;
        this.calendar = calendar;
        this.dateList = dateList;
        this.dbHelper = dbHelper;
        this.isSelect = isSelect;
        layoutInflater = (LayoutInflater) mContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE);

        // The day the calendar holds at creation starts out selected.
        selectedYear = calendar.get(Calendar.YEAR);
        selectedMonth = calendar.get(Calendar.MONTH);
        selectedDay = calendar.get(Calendar.DAY_OF_MONTH);
        refreshDays();
    }

    public void setSelected(int year, int month, int day) {
        selectedYear = year;
        selectedMonth = month;
        selectedDay = day;
        notifyDataSetChanged();
    }

    /**
     * Rebuilds the cells for the month the calendar is in now.
     */
    public void refreshDays() {
        // A copy is used so the caller's calendar keeps its day.
        Calendar month = (Calendar) calendar.clone();
        month.set(Calendar.DAY_OF_MONTH, 1);
        int padding = month.get(Calendar.DAY_OF_WEEK) - Calendar.SUNDAY;
        int lastDay = month.getActualMaximum(Calendar.DAY_OF_MONTH);

        days = new String[padding + lastDay];
        schedTypes = new int[padding + lastDay];
        for (int i = 0; i < padding; i++) {
            days[i] = "";
        }
        for (int d = 1; d <= lastDay; d++) {
            days[padding + d - 1] = String.valueOf(d);
            // Same local midnight as the dates stored with the workouts.
            month.set(month.get(Calendar.YEAR), month.get(Calendar.MONTH), d, 0, 0, 0);
            month.set(Calendar.MILLISECOND, 0);
            if (dateList != null && dateList.contains(month.getTimeInMillis())) {
                schedTypes[padding + d - 1] = dbHelper.getSchedType(month.getTimeInMillis());
            }
        }
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        return days.length;
    }

    @Override
    public Object getItem(int position) {
        return days[position];
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        if (convertView == null) {
            convertView = layoutInflater.inflate(R.layout.item_calendar_day, parent, false);
        }
        TextView date = (TextView) convertView.findViewById(R.id.date);
        date.setText(days[position]);

        // Every cell sets both colours, since a recycled cell may carry an earlier mark.
        boolean isSelectedDay = isSelect && !days[position].equals("")
                && selectedYear == calendar.get(Calendar.YEAR)
                && selectedMonth == calendar.get(Calendar.MONTH)
                && selectedDay == Integer.parseInt(days[position]);
        if (isSelectedDay) {
            date.setBackgroundColor(ContextCompat.getColor(mContext, R.color.color_theme_primary));
            date.setTextColor(ContextCompat.getColor(mContext, R.color.white));
        } else if (schedTypes[position] == 3) {
            date.setBackgroundColor(ContextCompat.getColor(mContext, R.color.green));
            date.setTextColor(ContextCompat.getColor(mContext, R.color.white));
        } else if (schedTypes[position] != 0) {
            date.setBackgroundColor(ContextCompat.getColor(mContext, R.color.color_accent));
            date.setTextColor(ContextCompat.getColor(mContext, R.color.white));
        } else {
            date.setBackgroundColor(ContextCompat.getColor(mContext, R.color.white));
            date.setTextColor(ContextCompat.getColor(mContext, R.color.black));
        }

        return convertView;
    }
}
