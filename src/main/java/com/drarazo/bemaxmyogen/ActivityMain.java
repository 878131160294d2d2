/*
 * Hosts every screen of the app in one container and swaps fragments in from a bottom tab bar. It
 * rebuilds the toolbar and options menu from the screen code each fragment reports through
 * setFragmentType(). Fragments reach shared state through it: the database helper, preferences,
 * the selected calendar date, the latest workout row, the chosen graph and the timer text. A
 * countdown runs in BroadcastService, and the receiver here paints each tick into the timer holder
 * while the workout screen is shown and the timer flag is on. The scan tab holds an AR camera and
 * a QR scanner, and vpPosition decides which one onResume(), onPause() and stopCamera() start or
 * stop.
 */
package com.drarazo.bemaxmyogen;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.support.annotation.IdRes;
import android.support.design.widget.FloatingActionButton;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.content.FileProvider;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.Window;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.FrameLayout;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import com.google.zxing.Result;
import com.drarazo.bemaxmyogen.db.DatabaseHelper;
import com.drarazo.bemaxmyogen.fragment.FragmentCalendar;
import com.drarazo.bemaxmyogen.fragment.FragmentEquipment;
import com.drarazo.bemaxmyogen.fragment.FragmentExerciseType;
import com.drarazo.bemaxmyogen.fragment.FragmentHistory;
import com.drarazo.bemaxmyogen.fragment.FragmentHome;
import com.drarazo.bemaxmyogen.fragment.FragmentNote;
import com.drarazo.bemaxmyogen.fragment.FragmentNoteHistory;
import com.drarazo.bemaxmyogen.fragment.FragmentProgress;
import com.drarazo.bemaxmyogen.fragment.FragmentScan;
import com.drarazo.bemaxmyogen.fragment.FragmentSettings;
import com.drarazo.bemaxmyogen.fragment.FragmentVideo;
import com.drarazo.bemaxmyogen.fragment.FragmentWorkout;
import com.drarazo.bemaxmyogen.model.ExerciseType;
import com.drarazo.bemaxmyogen.model.WorkoutHistory;
import com.drarazo.bemaxmyogen.utils.DrarazoConstants;
import com.drarazo.bemaxmyogen.utils.SharedPrefManager;
import com.drarazo.bemaxmyogen.utils.Utils;
import com.roughike.bottombar.BottomBar;
import com.roughike.bottombar.OnTabReselectListener;
import com.roughike.bottombar.OnTabSelectListener;
import com.jalrilio.android.sdk.ar.AugmentedReality.UBArDataCallback;
import com.jalrilio.android.sdk.ar.AugmentedReality.UBArText;
import com.jalrilio.android.sdk.ar.Camera.OrientationMode;
import com.jalrilio.android.sdk.ar.Camera.UBCameraFragment;
import com.jalrilio.android.sdk.ar.Camera.UBCameraFragmentCallback;
import com.jalrilio.android.sdk.ar.Camera.UBMarkerArMode;
import com.jalrilio.android.sdk.ar.Camera.UBMarkerArSize;
import com.jalrilio.android.sdk.ar.Camera.UBMarkerLifeCycle;
import com.jalrilio.android.sdk.ar.JalrilioSdkAr;
import com.jalrilio.android.sdk.ar.UserServices.UBUserServices;
import com.jalrilio.android.sdk.ar.UserServices.UBUserServicesResponseCallback;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import me.dm7.barcodescanner.zxing.ZXingScannerView;

public class ActivityMain extends AppCompatActivity implements UBArDataCallback, UBCameraFragmentCallback, UBUserServicesResponseCallback, ZXingScannerView.ResultHandler {

    private Toolbar toolbar;
    private FloatingActionButton fab;
    private BottomBar bottomBar;
    /**
     * Static, so the value is shared by every instance of this activity; the camera SDK reads it
     * through isCameraFragmentSelected().
     */
    private static boolean mCameraViewSelected = false;
    private Spinner spinner;
    /**
     * Created once in onCreate() and handed to fragments through getDbHelper().
     */
    private DatabaseHelper dbHelper;
    private SharedPreferences sharedPref;
    /**
     * Screen code set by setFragmentType(). Codes 1 to 6 keep the bottom bar. Every other code
     * hides the bottom bar, including the starting value 0.
     */
    private int fragmentType;
    /**
     * Page of the scan tab's view pager, set by setViewPagerPosition(): 0 is the AR camera and 1
     * is the QR scanner.
     */
    private int vpPosition;
    /**
     * Set by setTimerOn(); the broadcast receiver paints ticks only while this is true.
     */
    private boolean isTimerOn;
    /**
     * Text the receiver writes under the countdown on every tick.
     */
    private String timerInfo;
    /**
     * Stays null until setScannerView() runs, so any path that reaches the scanner with vpPosition
     * 1 needs that call first.
     */
    private ZXingScannerView mScannerView;
    /**
     * Id of the last selected bottom tab; onResume() and onPause() touch the cameras only when it
     * is the scan tab.
     */
    private int bottomTabId;
    /**
     * Last row passed to setWorkoutItem(); the workout menu and the switch action read its
     * schedule type, exercise type and date.
     */
    private WorkoutHistory workoutItem;
    private String lastSetReps = "";
    /**
     * Day the workout, note and delete actions work on; the FAB and showWorkoutFragment() set it.
     */
    private long calendarDate;
    /**
     * Index into R.array.array_graph for the progress spinner; it starts at 3 and is restored into
     * the spinner each time the progress toolbar is built.
     */
    private int graphType = 3;

    public void setCalendarDate(long calendarDate) {
        this.calendarDate = calendarDate;
    }

    public long getCalendarDate() {
        return calendarDate;
    }

    /**
     * Stores the date before committing the transaction, so getCalendarDate() already returns it
     * when the new workout screen runs; the back stack lets Back return to the previous screen.
     */
    public void showWorkoutFragment(long date) {
        this.calendarDate = date;
        FragmentWorkout frag = new FragmentWorkout();
        showFragment(frag, "FragmentWorkout");
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);

        // These two are created before any listener is set, because the listeners and the
        // fragments reach them through the getters.
        dbHelper = new DatabaseHelper(this);
        sharedPref = SharedPrefManager.getSharedPref(this);

        toolbar = findViewById(R.id.toolbar);
        spinner = findViewById(R.id.sp_graph);

        // The same title view acts by screen: on the workout screen it opens the calendar at
        // calendarDate, and on the progress screen it opens the graph spinner.
        findViewById(R.id.toolbar_tv_title).setOnClickListener(new OnControlledClickListener() {
            @Override
            public void onControlledClick(View v) {
                if (fragmentType == DrarazoConstants.FragmentWorkout) { //show calendar only on workout top toolbar
                    FragmentWorkout frag = (FragmentWorkout) getSupportFragmentManager().findFragmentByTag("FragmentWorkout");
                    if (frag != null)
                        frag.showCalendarView(calendarDate);
                } else if (fragmentType == DrarazoConstants.FragmentProgress) {
                    TextView textViewTitle = findViewById(R.id.toolbar_tv_title);
                    if (!textViewTitle.getText().equals("Graph")) //spinner only opens when the title isn't the default "Graph"
                        spinner.performClick();
                }
            }
        });

        fab = findViewById(R.id.fab);
        // Always opens today's workout, pushed onto the back stack through showWorkoutFragment().
        fab.setOnClickListener(new OnControlledClickListener() {
            @Override
            public void onControlledClick(View v) {
                showWorkoutFragment(Utils.getDateToday());
            }
        });

        bottomBar = findViewById(R.id.bottomBar);

        // Tab screens go through goToFragment(), which skips the back stack, so Back does not walk
        // through earlier tabs.
        bottomBar.setOnTabSelectListener(new OnTabSelectListener() {
            @Override
            public void onTabSelected(@IdRes int tabId) {
                bottomTabId = tabId;
                // Runs before the screen is replaced, so the scanner or AR camera of the scan tab
                // is released when another tab is chosen.
                stopCamera();
                switch (tabId) {
                    case R.id.tab_home:
                        goToFragment(new FragmentHome(), "FragmentHome");
                        break;
                    case R.id.tab_history:
                        goToFragment(new FragmentHistory(), "FragmentHistory");
                        break;
                    case R.id.tab_progress:
                        goToFragment(new FragmentProgress(), "FragmentProgress");
                        break;
                    case R.id.tab_calendar:
                        goToFragment(new FragmentCalendar(), "FragmentCalendar");
                        break;
                    case R.id.tab_video:
                        goToFragment(new FragmentVideo(), "FragmentVideo");
                        break;
                    case R.id.tab_scan:
                        goToFragment(new FragmentScan(), "FragmentScan");
                        // Reuses the start logic of onResume(): bottomTabId is already the scan
                        // tab, so it starts the scanner or flags the AR camera for the current
                        // vpPosition.
                        onResume();
                        break;
                }
            }
        });

        // An empty handler, so tapping the current tab leaves the shown screen as it is.
        bottomBar.setOnTabReselectListener(new OnTabReselectListener() {
            @Override
            public void onTabReSelected(@IdRes int tabId) {
            }
        });

        // The first call installs the toolbar as the support action bar through
        // setSupportActionBar(), which the tab branch of setTitleBar() needs before it can call
        // getSupportActionBar().
        setTitleBar("");

        // Initialises the AR SDK before the static camera settings below are applied.
        JalrilioSdkAr.init(this, "YOUR_JALRILIO_APP_ID", "YOUR_JALRILIO_SECRET_KEY", JalrilioSdkAr.ConnectionMode.SDK_IS_CONNECTED_TO_JALRILIO_SERVER);

        UBCameraFragment.setButtonsVisibility(this, true);
        UBCameraFragment.setMarkerLifeCycle(UBMarkerLifeCycle.TRACK_AND_SPLASH);
        UBCameraFragment.setMarkerArSize(UBMarkerArSize.RELATIVE);
        UBCameraFragment.setVibrationMode(getApplicationContext(), true);
        UBCameraFragment.setSoundMode(getApplicationContext(), true);
        UBCameraFragment.setOrientation(OrientationMode.PORTRAIT_MODE);
        UBCameraFragment.setButtonsType(this, UBCameraFragment.OPTION_BUTTONS_TYPE_NORMAL);
        UBCameraFragment.setBottomBarColor(R.color.color_theme_primary);
        // Registers this activity for the camera and data questions; the overrides further down
        // answer them.
        UBCameraFragment.setCameraCallback(this);
        UBCameraFragment.setCameraDataCallback(this);

        UBUserServices.setArButtonVibration(true);

        //close button of the timer holder
        findViewById(R.id.close).setOnClickListener(new OnControlledClickListener() {
            @Override
            public void onControlledClick(View v) {
                dbHelper.updateTimer(0L, false); // to update timer to 0
                setTimerHolder(View.GONE);
                setTimer(false); //setTimer() method to resetCountdown timer
            }
        });
    }

    /**
     * Gets the remaining time in seconds under the "time" extra, with 0 when it is missing, and
     * shows it only when the workout fragment exists, the timer flag is on and the workout screen
     * is current. For example, a tick of 90 becomes 90000 ms before Utils.formatTimeAsTimer()
     * formats it.
     */
    private BroadcastReceiver broadcastReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            int time = intent.getIntExtra("time", 0);
            FragmentWorkout frag = (FragmentWorkout) getSupportFragmentManager().findFragmentByTag("FragmentWorkout");
            if (frag != null) {
                if (isTimerOn && fragmentType == DrarazoConstants.FragmentWorkout) {

                    // The holder becomes visible only here, on a tick; setTimer() hides it when a
                    // new countdown starts.
                    findViewById(R.id.timer_holder).setVisibility(View.VISIBLE);

                    TextView timerTv = findViewById(R.id.timer);
                    timerTv.setText(Utils.formatTimeAsTimer(time * 1000)); //set to miliseconds

                    TextView infoTv = findViewById(R.id.info);
                    infoTv.setText(timerInfo);
                }
            }
        }
    };

    /**
     * Rebuilds the toolbar for the current fragmentType, so setFragmentType() has to store the
     * code before calling it. It shows the bottom bar and then hides it again for non-tab screens.
     * It hides both title views and the spinner, then reveals exactly one title view: Home and
     * Scan get the plain toolbar_title, and every other screen gets the tappable toolbar_tv_title.
     */
    public void setTitleBar(String title) {
        bottomBar.setVisibility(View.VISIBLE);
        if (fragmentType == DrarazoConstants.FragmentHome || fragmentType == DrarazoConstants.FragmentHistory || fragmentType == DrarazoConstants.FragmentProgress || fragmentType == DrarazoConstants.FragmentCalendar || fragmentType == DrarazoConstants.FragmentVideos || fragmentType == DrarazoConstants.FragmentScan)
            getSupportActionBar().setDisplayHomeAsUpEnabled(false);
        else
            bottomBar.setVisibility(View.GONE);

        findViewById(R.id.toolbar_title).setVisibility(View.GONE);
        findViewById(R.id.toolbar_tv_title).setVisibility(View.GONE);

        // INVISIBLE instead of GONE keeps the spinner's space in the toolbar; the title tap opens
        // it through performClick().
        findViewById(R.id.sp_graph).setVisibility(View.INVISIBLE);

        if (fragmentType == DrarazoConstants.FragmentHome || fragmentType == DrarazoConstants.FragmentScan) {
            findViewById(R.id.toolbar_title).setVisibility(View.VISIBLE);
        } else {
            findViewById(R.id.toolbar_tv_title).setVisibility(View.VISIBLE);
            // The down arrow marks that the workout title opens the calendar when tapped.
            if (fragmentType == DrarazoConstants.FragmentWorkout)
                ((TextView) findViewById(R.id.toolbar_tv_title)).setCompoundDrawablesWithIntrinsicBounds(0, 0, R.drawable.arrow_down, 0);
            else if (fragmentType == DrarazoConstants.FragmentProgress) {
                if (title.equals("Graph")) //default title "Graph" has no dropdown arrow
                    ((TextView) findViewById(R.id.toolbar_tv_title)).setCompoundDrawablesWithIntrinsicBounds(0, 0, 0, 0);
                else { //set graph as default and update when user changes graph items
                    ((TextView) findViewById(R.id.toolbar_tv_title)).setCompoundDrawablesWithIntrinsicBounds(0, 0, R.drawable.arrow_down, 0);
                    // Builds a fresh adapter and listener on every call with a non-"Graph" title;
                    // fragProg is the progress fragment found at that moment and is captured by
                    // the listener.
                    String[] array = getResources().getStringArray(R.array.array_graph);
                    final FragmentProgress fragProg = (FragmentProgress) getSupportFragmentManager().findFragmentByTag("FragmentProgress");

                    ArrayAdapter<String> adp = new ArrayAdapter<>(getApplicationContext(), R.layout.dialog_spinner_item, array);
                    adp.setDropDownViewResource(R.layout.dialog_spinner_dropdown_item);
                    spinner.setAdapter(adp);
                    // Puts back the graph chosen last time, so leaving and reopening the progress
                    // screen keeps the selection.
                    spinner.setSelection(graphType);
                    spinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
                        @Override
                        public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                            // The listener stays on the spinner after the progress screen is left,
                            // so selections count only while fragmentType is FragmentProgress.
                            if (fragmentType == DrarazoConstants.FragmentProgress) {
                                // For example, picking position 1 stores graphType 1, sets the
                                // title from Utils.getTitleByGraphType(1) and asks the captured
                                // progress fragment to reload its list.
                                graphType = position;
                                // title is the value given to the setTitleBar() call that built
                                // this listener, not the text now shown.
                                if (title.equals(""))
                                    ((TextView) findViewById(R.id.toolbar_tv_title)).setText("");
                                else {
                                    ((TextView) findViewById(R.id.toolbar_tv_title)).setText(Utils.getTitleByGraphType(graphType));
                                    fragProg.updateList();
                                }
                            }
                        }

                        @Override
                        public void onNothingSelected(AdapterView<?> parent) {

                        }
                    });
                }
            } else {
                findViewById(R.id.toolbar_tv_title).setVisibility(View.VISIBLE);
                ((TextView) findViewById(R.id.toolbar_tv_title)).setCompoundDrawablesWithIntrinsicBounds(0, 0, 0, 0);
            }
        }

        ((TextView) findViewById(R.id.toolbar_tv_title)).setText(title);

        // Empties the built-in title so only the custom title views show, then installs the
        // toolbar again as the support action bar.
        toolbar.setTitle("");
        setSupportActionBar(toolbar);
    }

    /**
     * Replaces the container content without a back stack entry; used for the bottom tabs.
     */
    private void goToFragment(Fragment fragment, String fragmentTag) {
        FragmentManager fragmentManager = getSupportFragmentManager();
        fragmentManager.beginTransaction()
                .replace(R.id.container, fragment, fragmentTag)
                .commit();
    }

    /**
     * Replaces the container content and pushes the change onto the back stack, so Back pops to
     * the previous screen.
     */
    public void showFragment(Fragment fragment, String fragmentTag) {
        FragmentManager fragmentManager = getSupportFragmentManager();
        fragmentManager.beginTransaction()
                .replace(R.id.container, fragment, fragmentTag)
                .addToBackStack(null)
                .commit();
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.menu_main, menu);
        // hide the optional items by default
        MenuItem itemNotes = menu.findItem(R.id.action_notes); //edit note
        MenuItem itemSettings = menu.findItem(R.id.action_settings);
        MenuItem itemShare = menu.findItem(R.id.action_share); //share workout
        MenuItem itemDelete = menu.findItem(R.id.action_delete_workout); //delete workout button on top toolbar

        MenuItem itemSwitch = menu.findItem(R.id.action_switch);
        MenuItem itemAdd = menu.findItem(R.id.action_done);
        MenuItem itemDeleteExerType = menu.findItem(R.id.action_reset);
        MenuItem itemShareIcon = menu.findItem(R.id.action_share_icon);

        itemNotes.setVisible(false);
        itemShare.setVisible(false);
        itemSwitch.setVisible(false);
        itemAdd.setVisible(false);
        itemDeleteExerType.setVisible(false);
        itemDelete.setVisible(false);
        itemShareIcon.setVisible(false);

        switch (fragmentType) {
            case DrarazoConstants.FragmentHistory:
            case DrarazoConstants.FragmentCalendar:
                itemNotes.setVisible(true);
                itemShareIcon.setVisible(true);
                break;
            case DrarazoConstants.FragmentProgress:
                itemShareIcon.setVisible(true);
                break;
            case DrarazoConstants.FragmentWorkout:
                // Reads workoutItem, so setWorkoutItem() must run before the workout menu is built.
                // Schedule type 3 gets no switch item.
                if (workoutItem.getSchedType() != 3) {
                    itemSwitch.setVisible(true);
                    // A deadlift row marks the day as workout B, so the item offers the switch
                    // back to A.
                    if (workoutItem.getExerType() == ExerciseType.DEADLIFT.getId())
                        itemSwitch.setTitle("Switch to Workout A");
                    else
                        itemSwitch.setTitle("Switch to Workout B");
                }

                itemShare.setVisible(true);
                itemDelete.setVisible(true);
                itemNotes.setVisible(true);
                break;
            case DrarazoConstants.FragmentNoteHistory:
            case DrarazoConstants.FragmentSettings:
            case DrarazoConstants.FragmentAbout:
            case DrarazoConstants.FragmentWeightUnit:
            case DrarazoConstants.FragmentCustomize:
                itemSettings.setVisible(false);
                break;
            case DrarazoConstants.FragmentExerciseType:
                itemAdd.setVisible(true);
                itemSettings.setVisible(false);
                break;
            case DrarazoConstants.FragmentEquipment:
                itemDeleteExerType.setVisible(true);
                itemSettings.setVisible(false);
                break;
            case DrarazoConstants.FragmentNote:
                itemAdd.setVisible(true);
                itemSettings.setVisible(false);
                break;
        }

        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();

        switch (id) {
            // The toolbar up arrow acts like the Back key.
            case android.R.id.home:
                onBackPressed();
                return true;
            case R.id.action_share:
                // Saving has to run first, because shareBitmap() shares the file that
                // saveToInternalStorage() writes.
                saveToInternalStorage();
                shareBitmap();
                return true;
            case R.id.action_switch:
                // Rewrites both exercise rows of the day in the database. Each call passes the
                // workout date, two exercise ids, the new exercise name, two counts and the
                // starting weight read for that exercise.
                if (workoutItem.getExerType() == ExerciseType.DEADLIFT.getId()) {
                    //switch to Workout A from B
                    dbHelper.updateWorkoutHistory(workoutItem.getDate(), ExerciseType.OVERHEAD_PRESS.getId(), ExerciseType.BENCH_PRESS.getId(), "Bench Press", 5, 5, dbHelper.getStartingWeightByExerType(ExerciseType.BENCH_PRESS.getId()).getWeight());
                    dbHelper.updateWorkoutHistory(workoutItem.getDate(), ExerciseType.DEADLIFT.getId(), ExerciseType.BARBELL_ROW.getId(), "Barbell Row", 5, 5, dbHelper.getStartingWeightByExerType(ExerciseType.BARBELL_ROW.getId()).getWeight());
                } else {
                    //switch to Workout B from A
                    dbHelper.updateWorkoutHistory(workoutItem.getDate(), ExerciseType.BENCH_PRESS.getId(), ExerciseType.OVERHEAD_PRESS.getId(), "Overhead Press", 5, 5, dbHelper.getStartingWeightByExerType(ExerciseType.OVERHEAD_PRESS.getId()).getWeight());
                    dbHelper.updateWorkoutHistory(workoutItem.getDate(), ExerciseType.BARBELL_ROW.getId(), ExerciseType.DEADLIFT.getId(), "Deadlift", 1, 5, dbHelper.getStartingWeightByExerType(ExerciseType.DEADLIFT.getId()).getWeight());
                }

                // The visible workout screen reloads so it shows the swapped exercises.
                FragmentWorkout frag = (FragmentWorkout) getSupportFragmentManager().findFragmentByTag("FragmentWorkout");
                if (frag != null)
                    frag.updateView();
                // break instead of return passes the item on to super.onOptionsItemSelected(),
                // whose result is returned.
                break;
            case R.id.action_delete_workout:
                // Code 1 selects the delete path of showConfirmationDialog().
                showConfirmationDialog("Delete Workout", "Are you sure you want to delete this workout?", 1);
                return true;
            case R.id.action_settings:
                FragmentSettings fragSettings = new FragmentSettings();
                showFragment(fragSettings, "FragmentSettings");
                return true;
            case R.id.action_share_icon:
                saveToInternalStorage();
                shareBitmap();
                break;
            case R.id.action_notes:
                if (fragmentType == DrarazoConstants.FragmentWorkout) { //on workout fragment the notes button opens the note of the selected day
                    FragmentNote fragNote = new FragmentNote();
                    Bundle bundle = new Bundle();
                    bundle.putLong("date", calendarDate);
                    fragNote.setArguments(bundle);
                    showFragment(fragNote, "FragmentNote");
                } else {
                    FragmentNoteHistory fragNoteHistory = new FragmentNoteHistory();
                    showFragment(fragNoteHistory, "FragmentNoteHistory");
                }
                break;
            // The done item serves both the exercise-type screen and the note screen; the
            // exercise-type fragment is checked first, and otherwise the note fragment is expected
            // to be present.
            case R.id.action_done:
                FragmentExerciseType fragExerType = (FragmentExerciseType) getSupportFragmentManager().findFragmentByTag("FragmentExerciseType");
                if (fragExerType != null)
                    fragExerType.updateWorkouts();
                else { //fragment note
                    FragmentNote fragNote = (FragmentNote) getSupportFragmentManager().findFragmentByTag("FragmentNote");
                    fragNote.updateOrAddNote();
                }
                return true;
            case R.id.action_reset:
                // The equipment fragment is expected to be present whenever this item is visible,
                // which is fragmentType FragmentEquipment.
                FragmentEquipment fragEquip = (FragmentEquipment) getSupportFragmentManager().findFragmentByTag("FragmentEquipment");
                fragEquip.updateList();
                return true;
        }

        return super.onOptionsItemSelected(item);
    }

    /**
     * Shares the snapshot in cache/images/image.png through a FileProvider URI. The authority
     * string has to match the provider declared for the app, and the read-permission flag lets the
     * receiving app open the file.
     */
    private void shareBitmap() {
        File imagesFolder = new File(getCacheDir(), "images");
        File file = new File(imagesFolder, "image.png");

        Uri uri = FileProvider.getUriForFile(getApplicationContext(), "com.drarazo.bemaxmyogen.fileprovider", file);
        if (uri != null) {
            Intent intent = new Intent();
            intent.setAction(Intent.ACTION_SEND);
            intent.setType("image/png");
            intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
            intent.putExtra(Intent.EXTRA_TEXT, "Check out this app!\nhttps://play.google.com/store/apps/details?id=com.drarazo.bemax");
            intent.putExtra(Intent.EXTRA_STREAM, uri);
            // The chooser lets the user pick the target app each time instead of a saved default.
            startActivity(Intent.createChooser(intent, "Choose an app"));
        }
    }

    /**
     * Captures the current container as a bitmap through the drawing cache and writes it as PNG to
     * cache/images/image.png. Each call overwrites the same file, so only the latest snapshot is
     * kept.
     */
    public void saveToInternalStorage() {
        FrameLayout container = findViewById(R.id.container); //save image from base layout

        container.setDrawingCacheEnabled(true);
        container.buildDrawingCache();
        Bitmap bm = container.getDrawingCache();

        FileOutputStream fos;
        try {
            File imagesFolder = new File(getCacheDir(), "images");
            // mkdirs() leaves an existing folder alone, so repeated saves work.
            imagesFolder.mkdirs();

            fos = new FileOutputStream(imagesFolder + "/image.png");
            // The bitmap belongs to the drawing cache, so it is compressed before
            // destroyDrawingCache() releases it below.
            bm.compress(Bitmap.CompressFormat.PNG, 100, fos);
            fos.close();
        } catch (IOException e) {
            e.printStackTrace();
        }

        container.destroyDrawingCache();
    }

    @Override
    public void onResume() {
        super.onResume();
        if (bottomTabId == R.id.tab_scan) {
            if (vpPosition == 1) { // view pager position 1 = scanner
                mScannerView.startCamera();
                mScannerView.setResultHandler(this);
            } else {
                mCameraViewSelected = true;
                UBUserServices.setResponseCallback(this);
            }
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        if (bottomTabId == R.id.tab_scan)
            stopCamera();
    }

    /**
     * Counterpart of the scan branch in onResume(): it stops the QR camera on page 1 and otherwise
     * clears the AR camera flag.
     */
    private void stopCamera() {
        if (vpPosition == 1) //view pager position, 0 = augmented reality, 1 = QRScanner
            mScannerView.stopCamera();
        else
            mCameraViewSelected = false;
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        JalrilioSdkAr.onRequestPermissionsResult(requestCode, permissions, grantResults);
    }

    @Override
    public void onBackPressed() {
        hideSoftKeyboard();
        supportInvalidateOptionsMenu();
        super.onBackPressed();
    }

    @Override
    public boolean isCameraFragmentSelected() {
        return mCameraViewSelected;
    }

    /**
     * The AR display events below are accepted and ignored.
     */
    @Override
    public void arDisplayDidWait() {
    }

    @Override
    public void arDisplayDidAugment() {
    }

    @Override
    public void arDisplayDidSplash() {
    }

    @Override
    public void arDisplayDidAbort() {
    }

    @Override
    public void arDisplayDidDisplay(String trackedMarkerIdentifier) {
    }

    @Override
    public void buttonDidPress(Activity activity, Object launcher, String data) {
        Toast.makeText(activity.getApplicationContext(), "Button pressed\n" + data, Toast.LENGTH_SHORT).show();
    }

    @Override
    public void markerWillOpen(Activity activity, Object launcher, String data) {
        String message = "ID: " + data;

        new AlertDialog.Builder(activity).setTitle("Bleam detected").setMessage(message).setPositiveButton("Ok", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialogInterface, int i) {
                UBCameraFragment.resetCapture();
                UBCameraFragment.enableCapture();
            }
        }).show();
    }

    @Override
    public void resetSession(Context context) {
    }

    @Override
    public void needBleamDescription(Context context, String tag, int type) {
    }

    @Override
    public boolean needAndWaitQrCodeDescriptionOfTypeUrl(Context context, String tag) {
        return false;
    }

    @Override
    public boolean needAndWaitQrCodeDescriptionOfTypeData(Context context, String tag) {
        return false;
    }

    @Override
    public boolean isTagSupported(Context context, String tag) {
        return true;
    }

    @Override
    public boolean isTagArSupported(Context context, String tag) {
        return false;
    }

    @Override
    public String getTagType(String tag) {
        return null;
    }

    @Override
    public String getTagData(String tag) {
        return null;
    }

    @Override
    public UBMarkerArMode getTagMode(String tag) {
        return null;
    }

    @Override
    public boolean isArImageArrayAvailable(Context context, String tag) {
        return false;
    }

    @Override
    public Uri getArImage(Context context, String tag) {
        return null;
    }

    @Override
    public ArrayList<String> getArImageIDArray(Context context, String tag) {
        return null;
    }

    @Override
    public float getArImagePositionOriginX(Context context, String tag, String imageID) {
        return 0;
    }

    @Override
    public float getArImagePositionOriginY(Context context, String tag, String imageID) {
        return 0;
    }

    @Override
    public float getArImagePositionSizeX(Context context, String tag, String imageID) {
        return 0;
    }

    @Override
    public float getArImagePositionSizeY(Context context, String tag, String imageID) {
        return 0;
    }

    @Override
    public List<UBArText> getArTexts(String tag) {
        return null;
    }

    @Override
    public boolean isArButtonListAvailable(String tag) {
        return false;
    }

    @Override
    public int getArButtonListSize(String tag) {
        return 0;
    }

    @Override
    public String getArButtonPositionType(int buttonIndex, String tag) {
        return null;
    }

    @Override
    public float getArButtonPositionOriginX(int buttonIndex, String tag) {
        return 0;
    }

    @Override
    public float getArButtonPositionOriginY(int buttonIndex, String tag) {
        return 0;
    }

    @Override
    public float getArButtonPositionSizeX(int buttonIndex, String tag) {
        return 0;
    }

    @Override
    public float getArButtonPositionSizeY(int buttonIndex, String tag) {
        return 0;
    }

    @Override
    public String getArButtonActionType(int buttonIndex, String tag) {
        return null;
    }

    @Override
    public String getArButtonActionData(int buttonIndex, String tag) {
        return null;
    }

    @Override
    public boolean isArSpeechAvailable(Context context, String tag) {
        return false;
    }

    @Override
    public String getArSpeech(Context context, String tag) {
        return null;
    }

    @Override
    public boolean isArSoundAvailable(Context context, String tag) {
        return false;
    }

    @Override
    public Uri getArSound(Context context, String tag) {
        return null;
    }

    /**
     * Lets the scan fragments set the AR camera flag directly.
     */
    public void setCameraViewSelected(boolean selected) {
        mCameraViewSelected = selected;
    }

    /**
     * Set by the scan tab's pager; stopCamera() and onResume() read it to choose between the QR
     * scanner and the AR camera.
     */
    public void setViewPagerPosition(int position) {
        vpPosition = position;
    }

    /**
     * Keeps the scanner view and binds this activity as its handler right away, so scans reach
     * handleResult().
     */
    public void setScannerView(ZXingScannerView scannerView) {
        mScannerView = scannerView;
        mScannerView.setResultHandler(this);
    }

    @Override
    public void handleResult(Result result) {
        // A code that holds a whole address keeps its own scheme; a bare host gets https://.
        String text = result.getText();
        // The check looks for "://" anywhere in the text, not only at its start.
        Intent browserIntent = new Intent(Intent.ACTION_VIEW, Uri.parse(text.contains("://") ? text : "https://" + text));
        startActivity(browserIntent);
    }

    /**
     * Takes a View visibility constant such as View.VISIBLE or View.GONE.
     */
    public void setFloatingActionButton(int visibility) {
        fab.setVisibility(visibility);
    }

    public DatabaseHelper getDbHelper() {
        return dbHelper;
    }

    public SharedPreferences getSharedPref() {
        return sharedPref;
    }

    /**
     * The code is stored before setTitleBar() runs, because that method reads fragmentType.
     */
    public void setFragmentType(int fragType, String title) {
        fragmentType = fragType;
        setTitleBar(title);
    }

    public BroadcastReceiver getBroadcastReceiver() {
        return broadcastReceiver;
    }

    /**
     * Always stops the running countdown service first, so setTimer(false) is a plain stop. A new
     * service starts only when the timer switch in preferences is on and isStart is true, and the
     * holder stays hidden until the receiver gets the first tick.
     */
    public void setTimer(boolean isStart) {
        stopService(new Intent(this, BroadcastService.class)); //stop previous timer first before resetting a new one

        if (SharedPrefManager.getTimerSwitch(sharedPref) && isStart) { //check if timer switch is on
            setTimerHolder(View.GONE);
            startService(new Intent(this, BroadcastService.class)); //start new timer
        }
    }

    /**
     * Takes a View visibility constant for the whole timer holder.
     */
    public void setTimerHolder(int visibility) {
        findViewById(R.id.timer_holder).setVisibility(visibility);
    }

    public void setTimerOn(boolean timerOn) {
        isTimerOn = timerOn;
    }

    /**
     * Keeps only the last row of the list. data has to hold at least one row, because an empty
     * list makes data.get(-1) throw IndexOutOfBoundsException.
     */
    public void setWorkoutItem(ArrayList<WorkoutHistory> data) {
        workoutItem = data.get(data.size() - 1);
    }

    /**
     * Starts or stops the QR camera on request; starting binds this activity as the result handler
     * again.
     */
    public void setScannerViewCamera(boolean isStart) {
        if (isStart) {
            mScannerView.startCamera();
            mScannerView.setResultHandler(this);
        } else
            mScannerView.stopCamera();
    }

    /**
     * requestCode 1 deletes the shown workout and its note. requestCode 2 wipes the database and
     * preferences, then restarts at ActivityGetStarted. Any other code only closes the dialog.
     */
    public void showConfirmationDialog(String title, String subtitle, int requestCode) {
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        // Inflated with no parent because the dialog becomes the view's host through setView().
        View promptView = LayoutInflater.from(this).inflate(R.layout.dialog_confirmation, null);

        ((TextView) promptView.findViewById(R.id.title)).setText(title);
        ((TextView) promptView.findViewById(R.id.subtitle)).setText(subtitle);

        builder.setView(promptView);

        // Created before the button listeners are set, so both buttons can dismiss this same
        // dialog.
        final Dialog dialog = builder.create();

        promptView.findViewById(R.id.no).setOnClickListener(new OnControlledClickListener() {
            @Override
            public void onControlledClick(View v) {
                dialog.dismiss();
            }
        });

        promptView.findViewById(R.id.yes).setOnClickListener(new OnControlledClickListener() {
            @Override
            public void onControlledClick(View v) {
                if (requestCode == 1) { // delete workout
                    if (findViewById(R.id.timer_holder).getVisibility() == View.VISIBLE) { //check with visibility if timer is currently running
                        setTimer(false); //delete current timer if deleted workout is the current workout
                        setTimerHolder(View.GONE); //set to gone to hide timer viewHolder
                    }

                    // The note of calendarDate is deleted here; the workout rows go through the
                    // fragment's removeCurentWorkout() when that fragment is present.
                    dbHelper.deleteNoteByDate(calendarDate);
                    FragmentWorkout fragmentWorkout = (FragmentWorkout) getSupportFragmentManager().findFragmentByTag("FragmentWorkout");
                    if (fragmentWorkout != null)
                        fragmentWorkout.removeCurentWorkout();
                } else if (requestCode == 2) {
                    //delete db
                    dbHelper.dropDB();
                    //delete shared preferences
                    SharedPrefManager.resetData(sharedPref);
                    //stop timer service
                    stopService(new Intent(getApplicationContext(), BroadcastService.class));

                    // Start the app from the beginning
                    Intent intent = new Intent(getApplicationContext(), ActivityGetStarted.class);
                    // NEW_TASK is needed because the intent starts from the application context,
                    // and CLEAR_TOP together with finish() leaves no old screen of the app behind
                    // the restart.
                    intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_NEW_TASK);
                    startActivity(intent);
                    finish();
                }

                // Runs for every request code, including after finish(), so the dialog never
                // outlives the click.
                dialog.dismiss();
            }
        });

        dialog.setCanceledOnTouchOutside(true);
        // requestFeature() has to run before the dialog shows its content, so it comes before
        // show().
        dialog.getWindow().requestFeature(Window.FEATURE_NO_TITLE);
        dialog.show();
    }

    /**
     * Stored here and written under the countdown by the broadcast receiver on the next tick.
     */
    public void setTimerInfo(String timerInfo) {
        this.timerInfo = timerInfo;
    }

    /**
     * A value handed between screens through the activity; it starts as an empty string.
     */
    public void setLastSetReps(String lastSetReps) {
        this.lastSetReps = lastSetReps;
    }

    public String getLastSetReps() {
        return lastSetReps;
    }

    /**
     * Does nothing when no view has focus, because the keyboard is hidden through the focused
     * view's window token.
     */
    public void hideSoftKeyboard() {
        if (getCurrentFocus() != null) {
            InputMethodManager inputMethodManager = (InputMethodManager) getSystemService(Activity.INPUT_METHOD_SERVICE);
            inputMethodManager.hideSoftInputFromWindow(getCurrentFocus().getWindowToken(), 0);
        }
    }

    /**
     * The progress screen reads this to know which graph the spinner last chose.
     */
    public int getGraphType() {
        return graphType;
    }
}
