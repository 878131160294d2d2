/*
 * Holds process-wide static settings: setConfig replaces name, label and mode together, and each
 * getter returns the last value set, or an empty string or Mode.FIRST before any call.
 */
package com.jalrilio.android.sdk.ar.ResourcesManagement;

public final class SdkConfig {

    public static final class Mode {

        public static final int FIRST = 1;

        public static final int SECOND = 2;

        private static final int[] VALUES = {FIRST, SECOND};

        protected Mode() {
        }
    }

    private static String name = "";
    private static String label = "";
    private static int mode = Mode.FIRST;

    /**
     * Any int is stored as mode, with no check against the Mode constants.
     */
    public static void setConfig(final String name, final String label, final int mode) {
        SdkConfig.name = name;
        SdkConfig.label = label;
        SdkConfig.mode = mode;
    }

    public static String getName() {
        return name;
    }

    public static String getLabel() {
        return label;
    }

    public static int getMode() {
        return mode;
    }
}
