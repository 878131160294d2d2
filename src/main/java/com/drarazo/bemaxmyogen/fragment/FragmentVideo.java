/*
 * Shows a fixed list of five tutorial videos in a ListView through VideoAdapter, each built from a
 * title, a video id and a thumbnail drawable. Tapping a row builds a watch link from that row's
 * video id and opens it with an ACTION_VIEW intent, which leaves the choice of app to the system.
 */
package com.drarazo.bemaxmyogen.fragment;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;

import com.drarazo.bemaxmyogen.ActivityMain;
import com.drarazo.bemaxmyogen.R;
import com.drarazo.bemaxmyogen.model.YoutubeVideos;
import com.drarazo.bemaxmyogen.utils.DrarazoConstants;

import java.util.ArrayList;

public class FragmentVideo extends Fragment {

    @Override
    public View onCreateView(LayoutInflater inflater, final ViewGroup container, Bundle savedInstanceState) {
        View v = inflater.inflate(R.layout.fragment_video, container, false);
        ((ActivityMain) getActivity()).setFragmentType(DrarazoConstants.FragmentVideos, "Videos");
        ((ActivityMain) getActivity()).setFloatingActionButton(View.GONE);

        // The list order is the row order, so the click position indexes this same list.
        final ArrayList<YoutubeVideos> videoList = new ArrayList<>();
        videoList.add(new YoutubeVideos("How to Squat by Myogen", "H7L60YawBSo", R.drawable.video1));
        videoList.add(new YoutubeVideos("How to Overhead press by Myogen", "9hiNqnMExYU", R.drawable.video2));
        videoList.add(new YoutubeVideos("How to Deadlift by Myogen", "C38AGVxRxtY", R.drawable.video3));
        videoList.add(new YoutubeVideos("How to Brench press by Myogen", "Dub3xWAxkq4", R.drawable.video4));
        videoList.add(new YoutubeVideos("How to Barbell row by Myogen", "Y2uHiytPmSk", R.drawable.video5));

        ListView lv = (ListView) v.findViewById(R.id.listview);

        lv.setAdapter(new VideoAdapter(getActivity(), 0, videoList));
        lv.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // The click position indexes videoList directly, so adding a video only needs one
                // more add call above, in the place where its row should appear.
                Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse("http://www.youtube.com/watch?v=" + videoList.get(position).getId()));
                startActivity(intent);
            }
        });

        return v;
    }
}
