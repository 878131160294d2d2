/*
 * Immutable settings for the history screens, such as colors, search hint, toolbar icon and the
 * titles of the two detail activities, built with the nested Builder. The Builder collects values
 * through chained setters, and build() copies them into final fields, so a built config never
 * changes. A getter returns -1 for an int value that was never set and null for a string that was
 * never set.
 */
package com.jalrilio.android.sdk.ar.History;

public final class UBHistoryConfig {

    private final int backgroundColor;
    private final int cellBackgroundColor;
    private final int cellIconsColor;
    private final int cellTitleColor;
    private final int cellDateColor;
    private final int searchViewHintColor;
    private final String searchViewHint;
    private final int toolbarIcon;
    private final int toolbarTitleColor;
    private final String arCoverActivityTitle;
    private final String bleamActivityTitle;


    /**
     * Copies every field from the builder. All are ints or Strings, so later changes to the
     * builder do not reach a config already built.
     */
    private UBHistoryConfig(final Builder builder) {
        backgroundColor = builder.backgroundColor;
        cellBackgroundColor = builder.cellBackgroundColor;
        cellIconsColor = builder.cellIconsColor;
        cellTitleColor = builder.cellTitleColor;
        cellDateColor = builder.cellDateColor;
        searchViewHintColor= builder.searchViewHintColor;
        searchViewHint = builder.searchViewHint;
        toolbarIcon = builder.toolbarIcon;
        toolbarTitleColor = builder.toolbarTitleColor;
        arCoverActivityTitle = builder.arCoverActivityTitle;
        bleamActivityTitle = builder.bleamActivityTitle;
    }

    public final int getBackgroundColor(){
        return backgroundColor;
    }

    public final int getCellBackgroundColor(){
        return cellBackgroundColor;
    }

    public final int getCellIconsColor(){
        return cellIconsColor;
    }

    public final int getCellTitleColor(){
        return cellTitleColor;
    }

    public final int getCellDateColor(){
        return cellDateColor;
    }

    public final int getSearchViewHintColor(){
        return searchViewHintColor;
    }

    public final String getSearchViewHint(){
        return searchViewHint;
    }

    /**
     * Returns the value stored by Builder.toolbarIcon, or -1 if it was never set.
     */
    public final int getIconToolbarID(){
        return toolbarIcon;
    }

    /**
     * Returns the value stored by Builder.toolbarTitleColor, or -1 if it was never set.
     */
    public final int getTitleToolbarColorID(){
        return toolbarTitleColor;
    }

    public final String getARCoverActivityTitle(){
        return arCoverActivityTitle;
    }

    public final String getBleamActivityTitle(){
        return bleamActivityTitle;
    }


    /**
     * Every setter returns this so calls can be chained, and the last call for a field wins.
     */
    public static class Builder {

        /**
         * -1 marks an int that was never set, and it is what the matching getter returns. The
         * strings below start as null for the same reason.
         */
        private int backgroundColor = -1;
        private int cellBackgroundColor = -1;
        private int cellIconsColor = -1;
        private int cellTitleColor = -1;
        private int cellDateColor = -1;
        private int searchViewHintColor = -1;
        private String searchViewHint = null;
        private int toolbarIcon = -1;
        private int toolbarTitleColor = -1;
        private String arCoverActivityTitle = null;
        private String bleamActivityTitle = null;

        public Builder() {
        }

        /**
         * May be called more than once; each call makes a separate snapshot of the current builder
         * values.
         */
        public UBHistoryConfig build(){
            return new UBHistoryConfig(this);
        }

        public Builder backgroundColor(final int backgroundColorId){
            this.backgroundColor = backgroundColorId;
            return this;
        }

        public Builder cellBackgroundColor(final int cellBackgroundColorId){
            this.cellBackgroundColor = cellBackgroundColorId;
            return this;
        }

        public Builder cellIconsColor(final int cellIconsColorId){
            this.cellIconsColor = cellIconsColorId;
            return this;
        }

        public Builder cellTitleColor(final int cellTitleColorId){
            this.cellTitleColor = cellTitleColorId;
            return this;
        }

        public Builder cellDateColor(final int cellDateColorId){
            this.cellDateColor = cellDateColorId;
            return this;
        }

        public Builder searchViewHintColor(final int searchViewHintColorId){
            this.searchViewHintColor = searchViewHintColorId;
            return this;
        }

        public Builder searchViewHint(final String searchViewHintString){
            this.searchViewHint = searchViewHintString;
            return this;
        }

        public Builder toolbarIcon(final int iconToolbar){
            this.toolbarIcon = iconToolbar;
            return this;
        }

        public Builder toolbarTitleColor(final int titleToolbarColor){
            this.toolbarTitleColor = titleToolbarColor;
            return this;
        }

        public Builder ARCoverActivityTitle(final String ARCoverActivityTitle){
            this.arCoverActivityTitle = ARCoverActivityTitle;
            return this;
        }

        public Builder bleamActivityTitle(final String bleamActivityTitle){
            this.bleamActivityTitle = bleamActivityTitle;
            return this;
        }

    }
}
