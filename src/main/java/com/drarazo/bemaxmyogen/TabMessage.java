package com.drarazo.bemaxmyogen;

public class TabMessage {
    /**
     * Returns "Content for " plus the tab's name, and appends a reselection suffix when
     * isReselection is true. For example, the history tab reselected gives "Content for history
     * WAS RESELECTED! YAY!". An unknown id leaves just "Content for ".
     */
    public static String get(int menuItemId, boolean isReselection) {
        String message = "Content for ";
        switch (menuItemId) {
            case R.id.tab_home:
                message += "home";
                break;
            case R.id.tab_history:
                message += "history";
                break;
            case R.id.tab_progress:
                message += "progress";
                break;
            case R.id.tab_calendar:
                message += "calendar";
                break;
            case R.id.tab_video:
                message += "video";
                break;
            case R.id.tab_scan:
                message += "scan";
                break;
        }

        if (isReselection) {
            message += " WAS RESELECTED! YAY!";
        }

        return message;
    }
}
