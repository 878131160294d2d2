// Stand-in for roughike BottomBar's OnTabSelectListener (com.roughike.bottombar), written from the app's callers.
package com.roughike.bottombar;

public interface OnTabSelectListener {

    void onTabSelected(int tabId);
}
