// Stand-in for roughike BottomBar's OnTabReselectListener (com.roughike.bottombar), written from the app's callers.
package com.roughike.bottombar;

public interface OnTabReselectListener {

    void onTabReSelected(int tabId);
}
