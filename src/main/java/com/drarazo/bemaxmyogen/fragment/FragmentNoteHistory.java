/*
 * Lists every saved note and opens the workout screen for the date of a tapped note. The
 * activity's floating button is hidden. The layout's own button appears only when there are no
 * notes, together with the empty view, and opens today's workout instead.
 */
package com.drarazo.bemaxmyogen.fragment;

import android.os.Bundle;
import android.support.design.widget.FloatingActionButton;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;

import com.drarazo.bemaxmyogen.ActivityMain;
import com.drarazo.bemaxmyogen.OnControlledClickListener;
import com.drarazo.bemaxmyogen.R;
import com.drarazo.bemaxmyogen.db.DatabaseHelper;
import com.drarazo.bemaxmyogen.model.Notes;
import com.drarazo.bemaxmyogen.utils.DrarazoConstants;
import com.drarazo.bemaxmyogen.utils.Utils;

import java.util.ArrayList;

/**
 * A simple {@link Fragment} subclass.
 */
public class FragmentNoteHistory extends Fragment {

    private DatabaseHelper dbHelper;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View v = inflater.inflate(R.layout.fragment_note_history, container, false);
        ((ActivityMain) getActivity()).getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        ((ActivityMain) getActivity()).setFragmentType(DrarazoConstants.FragmentNoteHistory, "Notes");
        ((ActivityMain) getActivity()).setFloatingActionButton(View.GONE);

        dbHelper = ((ActivityMain) getActivity()).getDbHelper();

        // Final so the item listener can read it; list positions map straight onto this list.
        final ArrayList<Notes> noteList = dbHelper.getNoteList();
        FloatingActionButton fab = (FloatingActionButton) v.findViewById(R.id.fab);

        // The layout's button and the empty view show together only when no notes exist.
        if (noteList.size() == 0) {
            fab.setVisibility(View.VISIBLE);
            v.findViewById(R.id.empty).setVisibility(View.VISIBLE);
        } else {
            fab.setVisibility(View.GONE);
            v.findViewById(R.id.empty).setVisibility(View.GONE);
        }

        ListView lv = (ListView) v.findViewById(R.id.listview);
        lv.setAdapter(new NoteHistoryAdapter(getActivity(), 0, noteList));
        lv.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                ((ActivityMain) getActivity()).showWorkoutFragment(noteList.get(position).getDate());
            }
        });

        // Opens the workout screen for Utils.getDateToday(), the only way forward from this screen
        // while the list is empty.
        fab.setOnClickListener(new OnControlledClickListener() {
            @Override
            public void onControlledClick(View v) {
                ((ActivityMain) getActivity()).showWorkoutFragment(Utils.getDateToday());
            }
        });
        return v;
    }
}
