/*
 * Edits the free-text note for one workout date, passed as the "date" argument. onCreateView loads
 * any existing note into the text field and gives it focus. updateOrAddNote then deletes, updates
 * or adds the note, depending on whether one existed and whether the text is empty, and navigates
 * back. Adding a first note to the next workout also makes it the ongoing one and moves the
 * activity's calendar to that date.
 */
package com.drarazo.bemaxmyogen.fragment;

import android.content.SharedPreferences;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;

import com.drarazo.bemaxmyogen.ActivityMain;
import com.drarazo.bemaxmyogen.R;
import com.drarazo.bemaxmyogen.db.DatabaseHelper;
import com.drarazo.bemaxmyogen.model.Notes;
import com.drarazo.bemaxmyogen.utils.DrarazoConstants;

/**
 * A simple {@link Fragment} subclass.
 */
public class FragmentNote extends Fragment {

    private EditText notes;
    private SharedPreferences sharedPref;
    private DatabaseHelper dbHelper;
    private long date;
    /**
     * The note that existed when the screen opened, or null; it decides between update or delete
     * and add.
     */
    private Notes note;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View v = inflater.inflate(R.layout.fragment_note, container, false);
        ((ActivityMain) getActivity()).getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        ((ActivityMain) getActivity()).setFragmentType(DrarazoConstants.FragmentNote, "Note");
        ((ActivityMain) getActivity()).setFloatingActionButton(View.GONE);
        dbHelper = ((ActivityMain) getActivity()).getDbHelper();
        sharedPref = ((ActivityMain) getActivity()).getSharedPref();

        notes = (EditText) v.findViewById(R.id.notes);
        // The "date" argument keys both the note and the workout rows looked up below.
        date = getArguments().getLong("date");

        note = dbHelper.getNoteByDate(date);
        if (note != null)
            notes.setText(note.getNotes());

        // Gives the field focus with a visible cursor as the screen opens.
        notes.requestFocus();
        notes.setCursorVisible(true);
        notes.performClick();
        return v;
    }

    public void updateOrAddNote() {
        String noteVal = notes.getText().toString();
        // Clearing an existing note deletes it; any other text replaces it.
        if (note != null) {
            if (noteVal.equals(""))
                dbHelper.deleteNoteByDate(date);
            else
                dbHelper.updateNoteByDate(date, noteVal);
        } else {
            // Empty text with no existing note writes nothing.
            if (!noteVal.equals("")) {
                // The check below reads the first history row for this date, so at least one row
                // must exist.
                dbHelper.addNote(new Notes(date, notes.getText().toString()));
                // a note on the next workout turns it into the ongoing one
                if (dbHelper.getWorkoutHistoryListByDate(date).get(0).getSchedType() == 1) {
                    Log.v("sak", "date " + date);
                    // Sched type 2 is ongoing, and the activity's calendar is then set to this
                    // date.
                    dbHelper.updateSchedType(date, 2);
                    ((ActivityMain) getActivity()).setCalendarDate(date);
                }
            }
        }

        ((ActivityMain) getActivity()).onBackPressed();
    }
}
