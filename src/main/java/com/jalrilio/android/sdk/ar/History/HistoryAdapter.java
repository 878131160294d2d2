/*
 * Binds tag records read through UCDBleamRouter to the rows of the history list. reloadTagList
 * loads and sorts every tag into allTags, while tags is the list the rows are drawn from: either
 * that same list or a filtered one that TagFilter publishes. getView fills each row with a title,
 * a relative date label, an icon chosen by tag type and shareability, and click handlers that
 * forward open, preview, save, delete and share actions to the HistoryListener. Cell colors come
 * from UBHistoryConfig, where -1 keeps the layout's own color, and a single popupMenu field is
 * shared by all rows.
 */
package com.jalrilio.android.sdk.ar.History;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.net.Uri;
import android.support.v7.widget.PopupMenu;
import android.view.LayoutInflater;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Filter;
import android.widget.Filterable;
import android.widget.ImageView;
import android.widget.TextView;

import com.jalrilio.android.sdk.ar.CoreData.BleamRouter.DataObjects.UBCoreDBDaoTag;
import com.jalrilio.android.sdk.ar.CoreData.BleamRouter.UCDBleamRouter;
import com.jalrilio.android.sdk.ar.CoreData.FileStorage.UCDFileStorage;
import com.jalrilio.android.sdk.ar.R;
import com.jalrilio.android.sdk.ar.ResourcesManagement.DeviceInfo;

import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collections;
import java.util.Date;
import java.util.List;
import java.util.Locale;

/**
 * Represents an adapter to use to fill the history list.
 * 
 */
final class HistoryAdapter extends BaseAdapter implements Filterable {

    /**
     * All tags
     */
    private List<UBCoreDBDaoTag>  allTags;

    /**
     * Filtered tags
     */
    List<UBCoreDBDaoTag>          tags;

    /**
     * Listener
     */
    HistoryListener               listener;

    /**
     * Tag filter
     */
    private TagFilter             tagFilter;

    /**
     * Context
     */
    Context                       context;

    /**
     * Configuration
     */
    private UBHistoryConfig       config;

    /**
     * Should we use the dark theme?
     */
    private boolean               useDarkTheme;

    /**
     * Popup menu
     */
    PopupMenu                     popupMenu;

    /**
     * Constructor.
     * 
     * @param context Calling context
     * @param config Configuration
     * @param listener Listener
     */
    public HistoryAdapter(Context context, UBHistoryConfig config, HistoryListener listener) {
        this.context = context;
        this.config = config;
        this.listener = listener;
        // The theme choice is fixed at construction from the orientation at that moment and is not
        // updated on rotation.
        this.useDarkTheme = DeviceInfo.isLandscape(this.context);

        // Loading here makes getCount and getView usable before any filter has run.
        reloadTagList();
    }

    @Override
    public final int getCount() {
        // A null list from the router is treated as an empty history.
        return tags == null ? 0 : tags.size();
    }

    @Override
    public final Object getItem(int position) {
        // Positions index the current, possibly filtered, tags list and not allTags.
        return tags.get(position);
    }

    @Override
    public final long getItemId(int position) {
        // Ids are plain positions, so the same tag gets a different id once the filter changes.
        return position;
    }

    @Override
    public final View getView(final int position, View convertView, ViewGroup parent) {
        LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);

        // Colors are applied only when a row is inflated; recycled rows keep them because every
        // row receives the same colors.
        if (convertView == null) {
            convertView = inflater.inflate(R.layout.view_row_list_history, parent, false);

            // Each config value is a color resource id resolved through getColor, and -1 leaves
            // the layout's color in place.
            if (config.getCellBackgroundColor() != -1) {
                convertView.setBackgroundColor(context.getResources().getColor(config.getCellBackgroundColor()));
            }

            if (config.getCellTitleColor() != -1) {
                ((TextView) convertView.findViewById(R.id.title)).setTextColor(context.getResources().getColor(
                    config.getCellTitleColor()));
            }

            if (config.getCellDateColor() != -1) {
                ((TextView) convertView.findViewById(R.id.date)).setTextColor(context.getResources().getColor(
                    config.getCellDateColor()));
            }

            if (config.getCellIconsColor() != -1) {
                ((ImageView) convertView.findViewById(R.id.imgMenu)).setColorFilter(
                    context.getResources().getColor(config.getCellIconsColor()), PorterDuff.Mode.SRC_ATOP);
            }
        }

        UBCoreDBDaoTag tag = tags.get(position);

        /*
         * Title
         */
        ((TextView) convertView.findViewById(R.id.title)).setText(tag.getTitle());

        /*
         * Date
         */
        TextView dateTxtView = (TextView) convertView.findViewById(R.id.date);

        // Both calendars use the default time zone, so day boundaries follow the device clock.
        Calendar dateReference = Calendar.getInstance();
        Calendar dateValue = Calendar.getInstance();
        String dateResult = "";

        Date valueDate = tag.getDate();
        Date referenceDate = new Date();

        dateValue.setTime(valueDate);
        int valueDayOfMonth = dateValue.get(Calendar.DAY_OF_MONTH);
        int valueMonth = dateValue.get(Calendar.MONTH);
        int valueYear = dateValue.get(Calendar.YEAR);

        dateReference.setTime(referenceDate);
        int refDayOfMonth = dateReference.get(Calendar.DAY_OF_MONTH);
        int refMonth = dateReference.get(Calendar.MONTH);
        int refYear = dateReference.get(Calendar.YEAR);

        // The "D" pattern gives the day of the year, 1 to 366. Comparing single numbers detects
        // yesterday within a year: a value on day 69 with today on day 70 gives 69 + 1 == 70.
        DateFormat dayOfYear = new SimpleDateFormat("D");
        int valueDayOfYear = Integer.parseInt(dayOfYear.format(valueDate));
        int refDayOfYear = Integer.parseInt(dayOfYear.format(referenceDate));

        // Within the same year, the label is tried in this order: yesterday, then the same month,
        // then another month. In the same month, a difference of 0 days shows the time, 1 to 6
        // days shows the weekday name, and otherwise the day and month. For example, the 3rd seen
        // on the 12th gives 9, so "MMMM dd" is used.
        if (valueYear == refYear) {
            if (valueDayOfYear + 1 == refDayOfYear) {
                dateResult = context.getResources().getString(R.string.dateFormat_yesterday);
            } else {
                if (valueMonth == refMonth) {
                    int diffDays = refDayOfMonth - valueDayOfMonth;

                    if (diffDays < 7) {
                        if (diffDays == 0) {
                            dateResult = new SimpleDateFormat("HH:mm", Locale.getDefault()).format(valueDate);
                        } else {
                            dateResult = new SimpleDateFormat("EEEE", Locale.getDefault()).format(valueDate);
                        }
                    } else {
                        // The French locale puts the day before the month; every other locale uses
                        // month first.
                        if (Locale.getDefault().equals(Locale.FRANCE)) {
                            dateResult = new SimpleDateFormat("dd MMMM", Locale.getDefault()).format(valueDate);
                        } else {
                            dateResult = new SimpleDateFormat("MMMM dd", Locale.getDefault()).format(valueDate);
                        }
                    }

                } else {
                    // An earlier month of the same year still shows the year.
                    if (Locale.getDefault().equals(Locale.FRANCE)) {
                        dateResult = new SimpleDateFormat("dd MMMM, yyyy", Locale.getDefault()).format(valueDate);
                    } else {
                        dateResult = new SimpleDateFormat("MMMM dd, yyyy", Locale.getDefault()).format(valueDate);
                    }
                }
            }
        } else {
            dateValue.setTime(valueDate);
            // Across a year boundary, yesterday means today is day 1 and the value falls on the
            // last day of its own year. getActualMaximum gives 366 for a leap year and 365
            // otherwise. Any other earlier year shows the full date.
            if (valueYear + 1 == refYear && refDayOfYear == 1 && valueDayOfYear == dateValue.getActualMaximum(Calendar.DAY_OF_YEAR)) {
                dateResult = context.getResources().getString(R.string.dateFormat_yesterday);
            } else {
                if (Locale.getDefault().equals(Locale.FRANCE)) {
                    dateResult = new SimpleDateFormat("dd MMMM, yyyy", Locale.getDefault()).format(valueDate);
                } else {
                    dateResult = new SimpleDateFormat("MMMM dd, yyyy", Locale.getDefault()).format(valueDate);
                }
            }
        }

        dateTxtView.setText(dateResult);

        /*
         * Interactions
         */
        // Click listeners are cleared first because a recycled row may still hold handlers bound
        // for a tag of another type or shareability.
        convertView.findViewById(R.id.slidingTexts).setOnClickListener(null);
        convertView.findViewById(R.id.tagImage).setOnClickListener(null);

        // Captured as final so the popup listener can pick the menu variant when it is clicked.
        final boolean shareable = tag.isShareable();

        // QR code tags get a fixed placeholder and only the open action. Other tags use their
        // stored icon, if any.
        if (!tag.getType().startsWith("QRCODE_")) {
            Uri iconUri = UCDFileStorage.getIcon(context, tag.getIdentifier());
            // A recycled row may still show another tag's icon; a tag without one shows none.
            ((ImageView) convertView.findViewById(R.id.tagImage)).setImageDrawable(null);

            if (!shareable) {
                if (iconUri != null) {
                    // The stored icon is decoded at full size on every bind.
                    Bitmap originalImage = BitmapFactory.decodeFile(iconUri.getPath());

                    ImageView tagImage = (ImageView) convertView.findViewById(R.id.tagImage);
                    int imageSize = originalImage.getWidth();
                    // Integer division runs first. A width of 300 gives 300 / 6 = 50, then 50 * 2
                    // = 100, so a white circle of radius 100 covers the center.
                    int circleSize = imageSize / 6 * 2;

                    // Both sides use the icon's width, so the copy is square. The circle is drawn
                    // on this copy, and the decoded icon itself is left unchanged.
                    Bitmap circleImage = Bitmap.createBitmap(imageSize, imageSize, Bitmap.Config.ARGB_8888);

                    Canvas canvas = new Canvas(circleImage);
                    canvas.drawBitmap(originalImage, 0f, 0f, new Paint(Paint.ANTI_ALIAS_FLAG));

                    Paint p = new Paint(Paint.ANTI_ALIAS_FLAG);
                    p.setColor(Color.WHITE);

                    canvas.drawCircle(imageSize / 2, imageSize / 2, circleSize, p);

                    tagImage.setImageBitmap(circleImage);
                }
            } else {
                if (iconUri != null) {
                    Bitmap bitmap = BitmapFactory.decodeFile(iconUri.getPath());

                    ((ImageView) convertView.findViewById(R.id.tagImage)).setImageBitmap(bitmap);

                    // Preview is offered only for shareable tags that have an icon file.
                    convertView.findViewById(R.id.tagImage).setOnClickListener(new View.OnClickListener() {

                        @Override
                        public void onClick(View v) {
                            // The tag is looked up at click time from whatever tags list is
                            // current then.
                            listener.onPreview(tags.get(position), v);
                        }

                    });
                }

                // Only shareable tags get an open handler on the text area; non-shareable, non-QR
                // rows have none.
                convertView.findViewById(R.id.slidingTexts).setOnClickListener(new View.OnClickListener() {

                    @Override
                    public void onClick(View v) {
                        // arCoverSrc is searched for inside the clicked text area and handed to
                        // the listener for its animation.
                        listener.onOpen(tags.get(position), v.findViewById(R.id.arCoverSrc));
                    }

                });
            }
        } else {
            ((ImageView) convertView.findViewById(R.id.tagImage)).setImageResource(R.drawable.jalrilio_icon_placeholder_qr);

            convertView.findViewById(R.id.slidingTexts).setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    listener.onOpen(tags.get(position), v.findViewById(R.id.arCoverSrc));
                }

            });
        }

        /*
         * Options
         */
        convertView.findViewById(R.id.buttonShowIcon).setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // Dismissing the previous menu keeps at most one popup open across all rows.
                if (popupMenu != null) {
                    popupMenu.dismiss();
                }

                popupMenu = new PopupMenu(context, v.findViewById(R.id.imgMenu));
                MenuInflater inflater = popupMenu.getMenuInflater();
                // Shareable tags get the menu with a save entry; others get the delete-only menu.
                if (shareable) {
                    inflater.inflate(R.menu.menu_history_delete_save, popupMenu.getMenu());
                } else {
                    inflater.inflate(R.menu.menu_history_delete, popupMenu.getMenu());
                }
                popupMenu.setOnMenuItemClickListener(new PopupMenu.OnMenuItemClickListener() {
                    @Override
                    public boolean onMenuItemClick(MenuItem item) {
                        // Returning false for an unknown item leaves the click to the menu's
                        // default handling.
                        boolean performed = false;

                        if (item.getItemId() == R.id.action_save) {
                            listener.onSave(tags.get(position));
                            performed = true;
                        } else if (item.getItemId() == R.id.action_delete) {
                            listener.onDelete(tags.get(position));
                            performed = true;
                        } else if (item.getItemId() == R.id.action_share) {
                            listener.onShare(tags.get(position));
                            performed = true;
                        }

                        return performed;
                    }
                });
                popupMenu.show();
            }
        });

        return convertView;
    }

    /**
     * Reload the tag list.
     */
    public final void reloadTagList() {
        // The list returned by the router is sorted again below with TagDateComparator, which sets
        // the final row order.
        allTags = UCDBleamRouter.sharedInstance(context).readTagListSortedByDateASC();
        if (allTags != null) {
            Collections.sort(allTags, new TagDateComparator());
        }

        // tags and allTags refer to the same list until a filter publishes a different one.
        tags = allTags;
    }

    @Override
    public final Filter getFilter() {
        // Created once and reused, so every call returns the same filter.
        if (tagFilter == null) {
            tagFilter = new TagFilter();
        }

        return tagFilter;
    }

    /**
     * Represents a tag filter that keeps the tags whose title contains the given text.
     */
    private final class TagFilter extends Filter {

        @Override
        protected final FilterResults performFiltering(CharSequence constraint) {
            FilterResults results = new FilterResults();

            // A null or empty query restores the full list, as does any query on no list.
            if (constraint != null && constraint.length() > 0 && allTags != null) {
                // Runs on the Filter's background thread. The match is a case-insensitive
                // substring on the title, so "ar" matches "Star Map".
                ArrayList<UBCoreDBDaoTag> filterList = new ArrayList<UBCoreDBDaoTag>();

                for (UBCoreDBDaoTag bleamTag : allTags) {
                    String title = bleamTag.getTitle().toUpperCase();
                    if (title.contains(constraint.toString().toUpperCase())) {
                        // Each match is re-read from the router by identifier instead of reusing
                        // the object from allTags.
                        filterList.add(UCDBleamRouter.sharedInstance(context).readTag(bleamTag.getIdentifier()));
                    }
                }

                results.count = filterList.size();
                results.values = filterList;
            } else {
                // With no list, count stays at its default and values is null, which getCount
                // treats as empty.
                if (allTags != null) {
                    results.count = allTags.size();
                }
                results.values = allTags;
            }

            return results;
        }

        @Override
        protected final void publishResults(CharSequence constraint, FilterResults results) {
            // Runs on the UI thread. Swapping tags and then notifying makes the list redraw from
            // the new entries.
            tags = (List<UBCoreDBDaoTag>) results.values;
            notifyDataSetChanged();
        }

    }

    /**
     * Represents a tag listener.
     * 
     */
    public interface HistoryListener {

        /**
         * Open a tag.
         * 
         * @param tag Tag to open
         * @param arCoverSrc Animated view to use for the animation
         */
        public void onOpen(UBCoreDBDaoTag tag, View arCoverSrc);

        /**
         * Display a preview of a tag.
         * 
         * @param tag Tag to preview
         * @param arCoverSrc Clicked view
         */
        public void onPreview(UBCoreDBDaoTag tag, View arCoverSrc);

        /**
         * Share the tag.
         * 
         * @param tag Tag to share
         */
        public void onShare(UBCoreDBDaoTag tag);

        /**
         * Save the tag.
         * 
         * @param tag Tag to save
         */
        public void onSave(UBCoreDBDaoTag tag);

        /**
         * Delete a tag.
         * 
         * @param tag Tag to delete
         */
        public void onDelete(UBCoreDBDaoTag tag);

    }

}
