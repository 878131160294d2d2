// Stand-in for roughike BottomBar's BottomBar view (com.roughike.bottombar), written from the app's callers.
package com.roughike.bottombar;

import android.content.Context;
import android.content.res.XmlResourceParser;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;

import java.io.IOException;
import java.util.ArrayList;

/**
 * A row of tabs read from the XML named by the layout attribute bb_tabXmlResource: one
 * <tab id="@+id/..." title="..." icon="@drawable/..."/> a tab. Each tab view carries the tab id, shows
 * its icon over its title, and selects the tab when tapped. The first tab starts selected; the
 * selected tab is drawn opaque, the others faded.
 */
public class BottomBar extends LinearLayout {
    private static final float UNSELECTED_ALPHA = 0.5f;

    private final ArrayList<View> mTabs = new ArrayList<>();
    private int mCurrentTab = 0;
    private OnTabSelectListener mOnTabSelectListener;
    private OnTabReselectListener mOnTabReselectListener;

    public BottomBar(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(HORIZONTAL);
        for (int i = 0; i < attrs.getAttributeCount(); i++) {
            if ("bb_tabXmlResource".equals(attrs.getAttributeName(i))) {
                addTabs(attrs.getAttributeResourceValue(i, 0));
            }
        }
        markCurrentTab();
    }

    /**
     * Calls the listener at once with the current tab, then on every tap on another tab.
     */
    public void setOnTabSelectListener(OnTabSelectListener listener) {
        mOnTabSelectListener = listener;
        if (listener != null && !mTabs.isEmpty()) {
            listener.onTabSelected(mTabs.get(mCurrentTab).getId());
        }
    }

    /**
     * Called on a tap on the tab that is already selected.
     */
    public void setOnTabReselectListener(OnTabReselectListener listener) {
        mOnTabReselectListener = listener;
    }

    private void addTabs(int xmlRes) {
        XmlResourceParser parser = getResources().getXml(xmlRes);
        try {
            for (int event = parser.getEventType(); event != XmlPullParser.END_DOCUMENT; event = parser.next()) {
                if (event == XmlPullParser.START_TAG && "tab".equals(parser.getName())) {
                    int titleRes = parser.getAttributeResourceValue(null, "title", 0);
                    String title = titleRes != 0 ? getResources().getString(titleRes) : parser.getAttributeValue(null, "title");
                    addTab(parser.getAttributeResourceValue(null, "id", 0), title,
                            parser.getAttributeResourceValue(null, "icon", 0));
                }
            }
        } catch (XmlPullParserException | IOException e) {
            throw new IllegalStateException("Cannot read the BottomBar tab XML", e);
        } finally {
            parser.close();
        }
    }

    private void addTab(int id, String title, int icon) {
        LinearLayout tab = new LinearLayout(getContext());
        tab.setId(id);
        tab.setOrientation(VERTICAL);
        tab.setGravity(Gravity.CENTER);
        int padding = (int) (4 * getResources().getDisplayMetrics().density);
        tab.setPadding(padding, padding, padding, padding);

        ImageView iconView = new ImageView(getContext());
        if (icon != 0) {
            iconView.setImageResource(icon);
        }
        tab.addView(iconView, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));

        TextView titleView = new TextView(getContext());
        titleView.setText(title);
        titleView.setSingleLine(true);
        titleView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 12);
        titleView.setGravity(Gravity.CENTER);
        tab.addView(titleView, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));

        final int position = mTabs.size();
        tab.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                onTabTapped(position);
            }
        });
        mTabs.add(tab);
        addView(tab, new LayoutParams(0, LayoutParams.MATCH_PARENT, 1f));
    }

    private void onTabTapped(int position) {
        int tabId = mTabs.get(position).getId();
        if (position == mCurrentTab) {
            if (mOnTabReselectListener != null) {
                mOnTabReselectListener.onTabReSelected(tabId);
            }
            return;
        }
        mCurrentTab = position;
        markCurrentTab();
        if (mOnTabSelectListener != null) {
            mOnTabSelectListener.onTabSelected(tabId);
        }
    }

    private void markCurrentTab() {
        for (int i = 0; i < mTabs.size(); i++) {
            mTabs.get(i).setSelected(i == mCurrentTab);
            mTabs.get(i).setAlpha(i == mCurrentTab ? 1f : UNSELECTED_ALPHA);
        }
    }
}
