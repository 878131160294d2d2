/*
 * Shows the saved tag history as a filterable list and drives the per-tag actions: delete, share,
 * save image, open the AR view and preview the icon. onAttach runs first and sets the static
 * historyEnabled flag by briefly starting and stopping the UCVTracker. onCreateView then either
 * builds the list, the search box and the HistoryAdapter, or only shows a toast. Every adapter
 * callback stores the tapped tag in selectedTag before acting, because createDialog and the dialog
 * button handlers read that field rather than a parameter. Dialog ids 0 to 2 come from those
 * callbacks and id 3 from deleteAllHistory; search text reaches the adapter filter through
 * SearchTextWatcher.
 */
package com.jalrilio.android.sdk.ar.History;

import android.Manifest;
import android.app.Activity;
import android.app.ActivityOptions;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.text.Editable;
import android.text.InputType;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.Toast;

import com.jalrilio.android.sdk.ar.ComputerVision.UCVTracker;
import com.jalrilio.android.sdk.ar.CoreData.BleamRouter.DataObjects.UBCoreDBDaoTag;
import com.jalrilio.android.sdk.ar.CoreData.BleamRouter.UCDBleamRouter;
import com.jalrilio.android.sdk.ar.CoreData.FileStorage.UCDFileStorage;
import com.jalrilio.android.sdk.ar.PermissionRequester;
import com.jalrilio.android.sdk.ar.R;
import com.jalrilio.android.sdk.ar.ResourcesManagement.DeviceInfo;
import com.jalrilio.android.sdk.ar.ResourcesManagement.SdkConfig;
import com.jalrilio.android.sdk.ar.UserServices.UBUserServices;

import java.io.File;
import java.util.regex.Matcher;

/**
 * This is the default fragment of the Bleam List.
 */
public final class UBHistoryFragment extends Fragment {
    
    /**
     * A boolean used as a flag to match the sdk mode requirements.
     */
	private static boolean historyEnabled = false;
    /**
     * UBHistoryConfig used to configure the fragment.
     */
	UBHistoryConfig config;
    /**
     * The fragment context
     */
    Context context;
    
    /**
     * Created only in onCreateView while historyEnabled is true, and null otherwise;
     * refreshContent checks it for null, but the text watcher and the dialogs assume it exists.
     */
    private HistoryAdapter adapter;
    /**
     * The list view
     */
    private ListView historyList;
    /**
     * View used for the search box
     */
    private EditText searchView;
    /**
     * TextWatcher used for the search view
     */
    private SearchTextWatcher searchWatcher = new SearchTextWatcher();
    /**
     * Flag to keep tracking of the visibility of the search view
     */
    private boolean searchViewShown = false;
    /**
     * Currently selected bleam
     */
    UBCoreDBDaoTag selectedTag;
    /**
     * Image used to preview the selected bleam
     */
    ImageView detailImage;
    
    /**
     * Array of icon for sharing options
     */
    private int shareIconIds[];
    /**
     * Array of string for sharing options
     */
    private int[] shareTextIds;


    /**
     * Creates a new instance of this fragment
     * @return a new UBHistoryFragment that use the default configuration
     */
    public static UBHistoryFragment newInstance() {
    	
    	// Created through the no-argument constructor, so the fields start at their defaults until
    	// the two assignments below run.
    	final UBHistoryFragment myFragment = new UBHistoryFragment();

        // Must run before createDialog(1), because the share list adapter reads shareTextIds and
        // shareIconIds, which start out null.
        myFragment.initShareResources();

    	// Every factory sets config; onCreateView builds the default only for a fragment that the
    	// system recreated without one.
    	myFragment.config = new UBHistoryConfig.Builder().build();
    	
    	// The caller owns attaching the fragment; onAttach then sets context and historyEnabled
    	// before onCreateView reads them.
    	return myFragment;
    }
    
    /**
     * Creates a new instance of this fragment
     * @param configuration the history fragment configuration
     * @return a new UBHistoryFragment configured with the given configuration
     */
    public static UBHistoryFragment newInstance(UBHistoryConfig configuration) {
    	
    	final UBHistoryFragment myFragment = new UBHistoryFragment();


        // Same setup as the default factory, because the share arrays do not depend on the
        // configuration.
        myFragment.initShareResources();

    	// Stored as given; if the caller passes null, onCreateView treats the fragment as
    	// recreated and falls back to the default configuration.
    	myFragment.config = configuration;
    	
    	return myFragment;
    }

    @Override
    public final View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
     
        // attachToRoot is false because the fragment manager adds the returned view to the
        // container itself.
        final View v = inflater.inflate(R.layout.fragment_history, container, false);

        // Recreated by the system through the no-argument constructor: the default configuration.
        if (config == null) {
            // The share arrays are plain fields and are not restored on recreation, so they are
            // rebuilt here together with the default configuration.
            initShareResources();
            config = new UBHistoryConfig.Builder().build();
        }
        
        // If history is enabled according to sdk mode
        if (historyEnabled) {
    		
        	// Set background
            if (config.getBackgroundColor() != -1) {
            	// The value is used as a color resource id, and -1 means unset. context is already
            	// non-null here because onAttach runs before onCreateView.
            	v.setBackgroundColor(context.getResources().getColor(config.getBackgroundColor()));
            }
            
            // Get search view and listview
	        historyList = (ListView) v.findViewById(R.id.listview_history);
	        // searchView is assigned in the same branch as adapter, so whenever adapter is
	        // non-null, searchView is too; refreshContent relies on that.
	        searchView = (EditText) v.findViewById(R.id.search_history);
	        // The flag describes this new EditText, so it restarts at false each time the view is
	        // built, even if it was true for a previous view.
	        searchViewShown = false;

            // Set config
	        if (config.getSearchViewHintColor() != -1) {
	            // Like the background, the hint color is a color resource id, with -1 meaning
	            // unset; a null hint leaves the layout's hint in place.
	            searchView.setHintTextColor(context.getResources().getColor(config.getSearchViewHintColor()));
	        }
            if (config.getSearchViewHint() != null) {
                searchView.setHint(config.getSearchViewHint());
            }

            // Set watcher
            searchView.addTextChangedListener(searchWatcher);

            // Detail image if tablet
            if (DeviceInfo.isTablet(getActivity()) && DeviceInfo.isLandscape(getActivity())) {
                // Only assigned on a tablet in landscape. onOpen and onPreview touch it only under
                // the same check, and clearDetailImage checks for null, because it stays null on
                // phones and in portrait.
                detailImage = (ImageView) v.findViewById(R.id.imgDetail);
            }

            // Set list view adapter
	        historyList.setTextFilterEnabled(true);
	        // Each callback first stores the tag in selectedTag, because createDialog and the
	        // click handlers it installs read the field; a later tap replaces the tag that an open
	        // dialog will act on.
	        adapter = new HistoryAdapter(getActivity(), config, new HistoryAdapter.HistoryListener() {
                @Override
                public void onDelete(final UBCoreDBDaoTag tag) {
                    // Show dialog
                    selectedTag = tag;
                    // Id 0 builds the delete confirmation. createDialog returns null for an
                    // unknown id, or for id 2 when the tag has no AR image, hence the check before
                    // show.
                    final Dialog dialog = createDialog(0);
                    if (dialog != null) {
                        dialog.show();
                    }
                }

                @Override
                public void onShare(final UBCoreDBDaoTag tag) {
                    // Display list of share options
                    selectedTag = tag;
                    // Id 1 builds the share list dialog, whose entries come from shareTextIds and
                    // shareIconIds.
                    final Dialog dialog = createDialog(1);
                    if (dialog != null) {
                        dialog.show();
                    }
                }

                @Override
                public void onSave(final UBCoreDBDaoTag tag) {
                    // Display dialog for saving the image
                    selectedTag = tag;
                    // Id 2 returns null when HistoryUtils.getArImageUri finds no image for the
                    // tag, so nothing is shown in that case.
                    final Dialog dialog = createDialog(2);
                    if (dialog != null) {
                        dialog.show();
                    }
                }

                @Override
                public void onOpen(final UBCoreDBDaoTag tag, final View view) {
                    // Either open the ar cover activity or show the image according to the device
                    selectedTag = tag;
                    // A non-null AR image URI decides between showing that image and the else
                    // branch, which hands the tag to UBUserServices.markerOpened instead.
                    if (HistoryUtils.getArImageUri(context, selectedTag) != null) {
                        // Only a tablet in landscape has detailImage assigned, so this check must
                        // match the one in onCreateView or detailImage would be null here.
                        if (DeviceInfo.isTablet(context) && DeviceInfo.isLandscape(context)) {
                            // Preview in imageview
                            final UBCoreDBDaoTag shownTag = selectedTag;
                            final Uri uri = HistoryUtils.getArImageUri(getActivity(), shownTag);
                            if (uri != null) {
                                final String path = uri.getPath();
                                // The URI path is decoded directly as a file, so the URI must
                                // point to a local file; decodeFile returns null for an unreadable
                                // file, which clears the image.
                                detailImage.setImageBitmap(BitmapFactory.decodeFile(path));
                                // Handle touch to send data user services
                                detailImage.setOnTouchListener(new View.OnTouchListener() {
                                    @Override
                                    public boolean onTouch(View v, MotionEvent event) {
                                        detailImage.measure(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
                                        // Width and height are the view's current size in pixels,
                                        // sent with the touch so the receiver can relate the touch
                                        // point to the image area.
                                        final int bleamViewScreenWidth = detailImage.getWidth();
                                        final int bleamViewScreenHeight = detailImage.getHeight();

                                        // Only ACTION_DOWN is reported and consumed; returning
                                        // false for other actions leaves them unhandled, so a
                                        // single touch is reported once.
                                        if (event.getAction() == MotionEvent.ACTION_DOWN) {
                                            // Passes the touch point in view coordinates, zero
                                            // offsets, the view size and the captured tag.
                                            UBUserServices.arImageTouched(getActivity(), getActivity(), event.getX(), event.getY(), 0, 0, bleamViewScreenWidth, bleamViewScreenHeight, shownTag);
                                            return true;
                                        }

                                        return false;
                                    }
                                });
                            }
                        } else {
                            // Open the activity
                            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                                final Intent arCoverIntent = new Intent(context, UBARCoverActivity.class);
                                // The activity receives the tag identifier under "ubCode"; the
                                // optional extras are added only when the configuration sets them,
                                // with -1 or null meaning unset.
                                arCoverIntent.putExtra("ubCode", selectedTag.getIdentifier());
                                if (config.getIconToolbarID() != -1) {
                                    arCoverIntent.putExtra("iconID", config.getIconToolbarID());
                                }
                                if (config.getARCoverActivityTitle() != null) {
                                    arCoverIntent.putExtra("title", config.getARCoverActivityTitle());
                                }
                                if (config.getTitleToolbarColorID() != -1) {
                                    arCoverIntent.putExtra("titleColor", config.getTitleToolbarColorID());
                                }
                                final ActivityOptions activityOptions = ActivityOptions.makeSceneTransitionAnimation(getActivity(), view, "arCoverImg");
                                context.startActivity(arCoverIntent, activityOptions.toBundle());
                            } else {
                                final Intent arCoverIntent = new Intent(context, UBARCoverActivity.class);
                                arCoverIntent.putExtra("ubCode", selectedTag.getIdentifier());
                                if (config.getIconToolbarID() != -1) {
                                    arCoverIntent.putExtra("iconID", config.getIconToolbarID());
                                }
                                if (config.getARCoverActivityTitle() != null) {
                                    arCoverIntent.putExtra("title", config.getARCoverActivityTitle());
                                }
                                if (config.getTitleToolbarColorID() != -1) {
                                    arCoverIntent.putExtra("titleColor", config.getTitleToolbarColorID());
                                }
                                context.startActivity(arCoverIntent);
                                // overridePendingTransition takes effect only when called right
                                // after startActivity, so the order of these two calls matters.
                                getActivity().overridePendingTransition(android.R.anim.fade_in, android.R.anim.fade_out);
                            }
                        }
                    } else {
                        // Handles the marker opened
                        UBUserServices.markerOpened(getActivity(), UBHistoryFragment.this, selectedTag.getIdentifier());
                    }
                }

                @Override
                public void onPreview(final UBCoreDBDaoTag tag, final View view) {
                    // Either open the bleam activity or show the image according to the device
                    selectedTag = tag;
                    // The tag's icon gates the preview: with no icon, nothing happens at all.
                    final Uri icon = UCDFileStorage.getIcon(context, selectedTag.getIdentifier());
                    if (icon != null) {
                        if (DeviceInfo.isTablet(context) && DeviceInfo.isLandscape(context)) {
                            // Preview in imageview
                            final UBCoreDBDaoTag shownTag = selectedTag;
                            // On a tablet in landscape, the detail view shows the AR image rather
                            // than the icon checked above; with no AR image, it keeps the bitmap
                            // it already had.
                            final Uri uri = HistoryUtils.getArImageUri(getActivity(), shownTag);
                            if (uri != null) {
                                final String path = uri.getPath();
                                detailImage.setImageBitmap(BitmapFactory.decodeFile(path));
                            }
                        } else {
                            // Open bleam activity
                            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                                final Intent bleamIntent = new Intent(context, UBBleamActivity.class);
                                // The bleam activity gets the icon's file path under "path", and
                                // it decodes that file, not a tag identifier.
                                bleamIntent.putExtra("path", icon.getPath());
                                if (config.getIconToolbarID() != -1) {
                                    bleamIntent.putExtra("iconID", config.getIconToolbarID());
                                }
                                if (config.getBleamActivityTitle() != null) {
                                    bleamIntent.putExtra("title", config.getBleamActivityTitle());
                                }
                                // Uses the transition name "imgBleam", so the target layout must
                                // declare a matching shared element.
                                final ActivityOptions activityOptions = ActivityOptions.makeSceneTransitionAnimation(getActivity(), view, "imgBleam");
                                context.startActivity(bleamIntent, activityOptions.toBundle());
                            } else {
                                final Intent bleamIntent = new Intent(context, UBBleamActivity.class);
                                bleamIntent.putExtra("path", icon.getPath());
                                if (config.getIconToolbarID() != -1) {
                                    bleamIntent.putExtra("iconID", config.getIconToolbarID());
                                }
                                if (config.getBleamActivityTitle() != null) {
                                    bleamIntent.putExtra("title", config.getBleamActivityTitle());
                                }
                                context.startActivity(bleamIntent);
                                getActivity().overridePendingTransition(android.R.anim.fade_in, android.R.anim.fade_out);
                            }
                        }
                    }
                }
            });
	        // Adapter first, then the filter: the first filter pass fills the list, using any text
	        // the EditText already holds.
	        historyList.setAdapter(adapter);
            // Do filtering
            if (TextUtils.isEmpty(searchView.getText())) {
                // Empty text is sent as a null constraint rather than an empty string; the same
                // rule is applied in refreshContent and in SearchTextWatcher.
                adapter.getFilter().filter(null);
            } else {
                adapter.getFilter().filter(searchView.getText());
            }
    	} else {
            // Not allowed
    		final String msg = context.getResources().getString(R.string.jalrilio_sdk_alert_history_not_allowed);
    		Toast.makeText(context, msg, Toast.LENGTH_LONG).show();
    	}
        
        return v;
    }
    
    @Override
    public final void onAttach(Activity activity) {
    	
    	super.onAttach(activity);
    	// The activity is kept as the context for resources, dialogs, intents and the database
    	// router for as long as the fragment is attached.
    	context = activity;
    	
    	// Reference sdk mode
    	if (SdkConfig.getMode() == SdkConfig.Mode.FIRST) {
    		
    		// The && chain short-circuits, so the later checks run only when start returns 0. All
    		// five conditions must hold; the field is static, so the last attach of any instance
    		// decides it for every instance.
    		historyEnabled = UCVTracker.getInstance().start(SdkConfig.getName(), SdkConfig.getLabel(), UCVTracker.Mode.FIRST) == 0
    				&& UCVTracker.getInstance().getFrameHeight() == 1
    				&& !UCVTracker.getInstance().isInitialized()
    				&& UCVTracker.getInstance().isActivated()
    				&& SdkConfig.getMode() == SdkConfig.Mode.FIRST;
    		
    		// The tracker is started only to probe these conditions and is stopped right away,
    		// whatever the result.
    		UCVTracker.getInstance().stop();
    	} else {
    		
    		historyEnabled = false;
    		// Called even though the tracker was not started in this branch, so it stays stopped
    		// whatever state it was in before.
    		UCVTracker.getInstance().stop();
    	}
    }

    /**
     * Reloads the tags and reapplies the current filter
     */
    public final void refreshContent() {
        // adapter is null before onCreateView or when history is disabled, and then the call does
        // nothing; otherwise searchView is also set.
        if (adapter != null) {
            // The tags are reloaded before the filter runs again, so the current search text
            // applies to the fresh data.
            adapter.reloadTagList();
            // Do filtering
            if (TextUtils.isEmpty(searchView.getText())) {
                adapter.getFilter().filter(null);
            } else {
                adapter.getFilter().filter(searchView.getText());
            }
        }
    }
    
    /**
     * Erase all bleams from the list
     */
    public final void deleteAllHistory() {
    	// Show dialog
        final Dialog dialog = createDialog(3);
        if (dialog != null) {
            dialog.show();
        }
    }
    
    /**
     * @return true if the search view is shown 
     */
    public final boolean isSearchViewShowing() {
    	// Set only by showSearchView, hideSearchView and onCreateView, so it reflects calls made
    	// through this class and not the view's real visibility.
    	return searchViewShown;
    }
    
    /**
     * Shows the search view
     */
    public final void showSearchView() {
    	// searchView is null before onCreateView or when history is disabled; then nothing
    	// changes, not even the flag.
    	if (searchView != null) {
            // Show search view
    		searchViewShown = true;
    		searchView.setVisibility(View.VISIBLE);
    		// The field takes focus before the keyboard is asked for, because showSoftInput acts
    		// on the view that has focus.
    		searchView.requestFocus();

            // Show keyboard
    		InputMethodManager imm = (InputMethodManager) getActivity().getSystemService(Context.INPUT_METHOD_SERVICE);
    		// SHOW_IMPLICIT lets the system decline to show the keyboard, for example when a
    		// hardware keyboard is present.
    		imm.showSoftInput(searchView, InputMethodManager.SHOW_IMPLICIT);
    	}
    }
    
    /**
     * Hides the search view
     */
    public final void hideSearchView() {
    	
    	if (searchView != null) {
            // Hide search view
    		searchViewShown = false;

            // Hide keyboard
    		final InputMethodManager imm = (InputMethodManager) getActivity().getSystemService(Context.INPUT_METHOD_SERVICE);
    		// The keyboard is closed through the field's window token while the field is still
    		// attached and visible.
    		imm.hideSoftInputFromWindow(searchView.getWindowToken(), 0);

            // Finish search
    		searchView.setText("");
            // GONE also removes the field's space from the layout, unlike INVISIBLE.
            searchView.setVisibility(View.GONE);
    	}
    }

    /**
     * detailImage is assigned only on a tablet in landscape, so it is checked for null; setting a
     * null bitmap empties the preview after deletes.
     */
    private void clearDetailImage() {
        if (detailImage != null) {
            detailImage.setImageBitmap(null);
        }
    }

    /**
     * The two arrays are parallel and their index order, Facebook, Twitter and email at 0, 1 and
     * 2, must match the positions handled in the share dialog's onItemClick.
     */
    private void initShareResources() {
        shareTextIds = new int[3];
        shareTextIds[0] = R.string.history_popup_share_facebooktext;
        shareTextIds[1] = R.string.history_sharing_menu_twitter;
        shareTextIds[2] = R.string.history_sharing_menu_email;

        shareIconIds = new int[3];
        shareIconIds[0] = R.drawable.icon_facebook;
        shareIconIds[1] = R.drawable.icon_twitter;
        shareIconIds[2] = R.drawable.icon_email;
    }

    /**
     * Builds an unshown dialog for ids 0 to 3 and returns null for any other id, or for id 2 when
     * the tag has no AR image. Every handler reads selectedTag when it runs, not when the dialog
     * is built.
     */
    final Dialog createDialog(final int id) {

        Dialog dialog = null;

        switch (id) {
            case 0:
                // Delete dialog
                final AlertDialog.Builder builder = new AlertDialog.Builder(context);

                builder.setPositiveButton(R.string.history_dialog_yes, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int id) {
                        // The tag is deleted by its identifier, the list is reloaded and filtered
                        // again, and the preview is cleared because it may still show the deleted
                        // tag.
                        UCDBleamRouter.sharedInstance(context).deleteTag(context, selectedTag.getIdentifier());
                        refreshContent();
                        clearDetailImage();
                        dialog.dismiss();
                    }
                });
                builder.setNegativeButton(R.string.history_dialog_no, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int id) {
                        dialog.dismiss();
                    }
                });

                builder.setTitle(R.string.history_delete_dialog_title);
                builder.setMessage(R.string.history_delete_dialog_message);

                dialog = builder.create();
                // Touching outside cancels the dialog, which acts the same as the No button.
                dialog.setCanceledOnTouchOutside(true);
                // The buttons are tinted in OnShowListener because AlertDialog creates its buttons
                // only once the dialog is shown.
                dialog.setOnShowListener(new DialogInterface.OnShowListener() {
                    @Override
                    public void onShow(DialogInterface dialogI) {
                        ((AlertDialog) dialogI).getButton(DialogInterface.BUTTON_NEGATIVE).setTextColor(HistoryUtils.getThemePrimaryColor(context));
                        ((AlertDialog) dialogI).getButton(DialogInterface.BUTTON_POSITIVE).setTextColor(HistoryUtils.getThemePrimaryColor(context));
                        ((AlertDialog) dialogI).getButton(DialogInterface.BUTTON_NEUTRAL).setTextColor(HistoryUtils.getThemePrimaryColor(context));
                    }
                });
                break;
            case 1:
                // Share dialog
                final AlertDialog.Builder sharingDialog = new AlertDialog.Builder(context);

                sharingDialog.setCancelable(true);
                sharingDialog.setTitle(R.string.history_sharing_menu_title);
                // Set content
                LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
                // The null root is used because AlertDialog.Builder.setView attaches the view
                // itself.
                View popupView = inflater.inflate(R.layout.view_dialog_share, null, false);

                ListView shareListView = (ListView) popupView.findViewById(R.id.list_share);
                // Relies on the share arrays being set; every creation path runs
                // initShareResources before a view exists.
                shareListView.setAdapter(new ImageTextAdapter(context, shareTextIds, shareIconIds));
                sharingDialog.setView(popupView);

                // Kept in a final local so the item listener below can dismiss this exact dialog.
                final Dialog dialogToShow = sharingDialog.create();
                dialogToShow.setCanceledOnTouchOutside(true);

                shareListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

                    @Override
                    public void onItemClick(final AdapterView<?> parent, final View view, final int position, final long id) {
                        // position is the index into the parallel share arrays: 0 is Facebook, 1
                        // is Twitter and 2 is email.
                        switch (position) {
                            case 2:
                                // Send email
                                final Activity emailActivity = getActivity();
                                final UBCoreDBDaoTag tagEmail = selectedTag;
                                String emailBody = emailActivity.getResources().getString(R.string.history_sharing_email_body);
                                String bodyHyperlink = tagEmail.getData();

                                if (tagEmail.getType().equalsIgnoreCase("FACEBOOK_PAGE")) {
                                    bodyHyperlink = "https://www.facebook.com/" + bodyHyperlink;
                                } else if (tagEmail.getType().equalsIgnoreCase("TWITTER_ACCOUNT")) {
                                    bodyHyperlink = "https://twitter.com/" + bodyHyperlink;
                                }

                                // replaceFirst fills the "%@" placeholders in order, first the
                                // link and then the short title; quoteReplacement keeps "$" and
                                // "\" in those values literal, and a missing placeholder leaves
                                // the body unchanged.
                                emailBody = emailBody.replaceFirst("%@", Matcher.quoteReplacement(bodyHyperlink));
                                emailBody = emailBody.replaceFirst("%@", Matcher.quoteReplacement(HistoryUtils.getShortTitle(tagEmail)));

                                // The short title is also used as the subject, and the tag's icon
                                // URI is passed as the attachment.
                                UBUserServices.sendEmail(emailActivity, null, null, HistoryUtils.getShortTitle(tagEmail), emailBody, UCDFileStorage.getIcon(emailActivity, tagEmail.getIdentifier()));
                                break;
                            case 1:
                                // Send twitter
                                final Activity twitterActivity = getActivity();
                                final UBCoreDBDaoTag tagTwitter = selectedTag;

                                String twitterBody = twitterActivity.getResources().getString(R.string.history_sharing_twitter_message);
                                final String twitterTitle = HistoryUtils.getShortTitle(tagTwitter);

                                // Only the first "%@" in the tweet template is replaced, and it is
                                // replaced with the tag's short title.
                                twitterBody = twitterBody.replaceFirst("%@", Matcher.quoteReplacement(twitterTitle));
                                UBUserServices.sendTweet(twitterActivity, null, twitterBody, UCDFileStorage.getIcon(twitterActivity, tagTwitter.getIdentifier()));
                                break;
                            case 0:
                                // Send facebook
                                final Activity facebookActivity = getActivity();
                                final UBCoreDBDaoTag tagFb = selectedTag;
                                // Only the tag's icon URL is passed; the other arguments are null.
                                UBUserServices.sendFacebookMessage(facebookActivity, null, tagFb.getIconUrl(), null);
                                break;
                        }

                        // The dialog is dismissed after any tap, including one at a position that
                        // none of the cases handle.
                        dialogToShow.dismiss();
                    }

                });

                dialog = dialogToShow;

                break;
            case 2:
                // Save confirm
                final Uri uri = HistoryUtils.getArImageUri(getActivity(), selectedTag);

                if (uri == null) {
                    break;
                }

                // Only the path is kept here; the file is decoded when OK is pressed, so a file
                // that changes in between is read at that moment.
                final String path = uri.getPath();

                final AlertDialog.Builder saveDialog = new AlertDialog.Builder(context);

                saveDialog.setCancelable(true);
                saveDialog.setTitle(getResources().getString(R.string.history_saving_dialog_title));

                // EditText field
                final EditText editText = new EditText(context);
                editText.setInputType(InputType.TYPE_CLASS_TEXT);
                // The field starts with a generated name from HistoryUtils.getUniqueFileName,
                // which the user can edit.
                editText.setText(HistoryUtils.getUniqueFileName(selectedTag));
                final LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
                // Add horizontal margins
                params.setMargins((int) getResources().getDimension(R.dimen.spacing_bmedium), 0, (int) getResources().getDimension(R.dimen.spacing_bmedium), 0);
                // Wrap the edit text in a layout to apply the margins
                final LinearLayout layout = new LinearLayout(context);
                layout.addView(editText, params);
                saveDialog.setView(layout);

                saveDialog.setNegativeButton(getResources().getString(R.string.history_dialog_cancel), new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                    }
                });

                saveDialog.setPositiveButton(getResources().getString(R.string.history_dialog_ok), new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(final DialogInterface dialog, final int which) {
                        // Save
                        String imageName = editText.getText().toString();
                        // The name is sanitized before ".png" is added and before it is used in a
                        // File path.
                        imageName = HistoryUtils.sanitizeFileName(imageName);

                        // Both storage permissions must be granted. Without them, the click only
                        // starts a permission request and nothing is saved, so the user has to
                        // save again after granting.
                        if (PermissionRequester.hasPermissions(Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE)) {
                            final File imageFile = new File(HistoryUtils.getBleamDirectory(), imageName + ".png");
                            // A file with the same name in the bleam directory blocks the save
                            // with a toast, so an existing file is never overwritten here.
                            if (imageFile.exists()) {
                                Toast.makeText(context, context.getResources().getString(R.string.history_saving_exists), Toast.LENGTH_SHORT).show();
                            } else {
                                // The boolean from saveImage picks the success or error toast.
                                if (HistoryUtils.saveImage(context, imageName, BitmapFactory.decodeFile(path))) {
                                    Toast.makeText(context, getResources().getString(R.string.history_saving_success), Toast.LENGTH_SHORT).show();
                                } else {
                                    Toast.makeText(context, getResources().getString(R.string.history_saving_error), Toast.LENGTH_SHORT).show();
                                }
                            }
                        } else {
                            PermissionRequester.requestPermissions(null, new String[]{Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE});
                        }
                    }
                });

                // show it
                dialog = saveDialog.create();
                dialog.setCanceledOnTouchOutside(true);
                dialog.setOnShowListener(new DialogInterface.OnShowListener() {
                    @Override
                    public void onShow(DialogInterface dialogI) {
                        ((AlertDialog) dialogI).getButton(DialogInterface.BUTTON_NEGATIVE).setTextColor(HistoryUtils.getThemePrimaryColor(context));
                        ((AlertDialog) dialogI).getButton(DialogInterface.BUTTON_POSITIVE).setTextColor(HistoryUtils.getThemePrimaryColor(context));
                        ((AlertDialog) dialogI).getButton(DialogInterface.BUTTON_NEUTRAL).setTextColor(HistoryUtils.getThemePrimaryColor(context));
                    }
                });

                break;
            case 3:
                // Erase confirm
                final AlertDialog.Builder eraseDialog = new AlertDialog.Builder(context);

                eraseDialog.setCancelable(true);
                eraseDialog.setPositiveButton(R.string.dialog_erase_history_yes, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int id) {
                        // Every tag is deleted through the router, then the list is reloaded and
                        // the preview is cleared, as in the single delete.
                        UCDBleamRouter.sharedInstance(context).deleteAllTag(context);
                        refreshContent();
                        clearDetailImage();
                        dialog.dismiss();
                    }
                });

                eraseDialog.setNegativeButton(R.string.dialog_erase_history_no, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int id) {
                        dialog.dismiss();
                    }
                });

                eraseDialog.setTitle(R.string.dialog_erase_history_title);
                eraseDialog.setMessage(R.string.dialog_erase_history_message);


                dialog = eraseDialog.create();
                dialog.setCanceledOnTouchOutside(true);
                dialog.setOnShowListener(new DialogInterface.OnShowListener() {
                    @Override
                    public void onShow(DialogInterface dialogI) {
                        ((AlertDialog) dialogI).getButton(DialogInterface.BUTTON_NEGATIVE).setTextColor(HistoryUtils.getThemePrimaryColor(context));
                        ((AlertDialog) dialogI).getButton(DialogInterface.BUTTON_POSITIVE).setTextColor(HistoryUtils.getThemePrimaryColor(context));
                        ((AlertDialog) dialogI).getButton(DialogInterface.BUTTON_NEUTRAL).setTextColor(HistoryUtils.getThemePrimaryColor(context));
                    }
                });
                break;
        }

        return dialog;
    }


    /**
     * Text watcher for searching in the list
     */
    private final class SearchTextWatcher implements TextWatcher {

		@Override
		public final void beforeTextChanged(CharSequence s, int start, int count, int after) {
			// Nothing to do
		}

		@Override
		public final void onTextChanged(CharSequence s, int start, int before, int count) {
			// Nothing to do
		}

		/**
		 * Filters after each edit, including the clear done by hideSearchView; the other two
		 * callbacks do nothing.
		 */
		@Override
		public final void afterTextChanged(Editable s) {
            // Filter
            if (TextUtils.isEmpty(searchView.getText())) {
                adapter.getFilter().filter(null);
            } else {
                adapter.getFilter().filter(searchView.getText());
            }
		}
    }
}
