/*
 * Runs MainActivity under Robolectric. On start-up it records SIM serials, applies the stored
 * language, starts ScreenLockService and shows Home. Its bottom tabs swap fragments and titles,
 * and Back returns to Home before closing. The tests also drive ScreenLockService with
 * ACTION_USER_PRESENT broadcasts, read the Home list to check how unlock times are formatted, and
 * call the static hasPermissions.
 */
package com.zalvarel.antitheftapp.activities;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Looper;
import android.preference.PreferenceManager;
import android.provider.Settings;
import android.support.design.widget.BottomNavigationView;
import android.support.v4.app.Fragment;
import android.support.v7.widget.RecyclerView;
import android.telephony.SubscriptionManager;
import android.text.format.DateFormat;
import android.widget.TextView;

import com.zalvarel.antitheftapp.R;
import com.zalvarel.antitheftapp.constant.Constants;
import com.zalvarel.antitheftapp.fragments.HomeFragment;
import com.zalvarel.antitheftapp.fragments.MeFragment;
import com.zalvarel.antitheftapp.fragments.OptionFragment;
import com.zalvarel.antitheftapp.services.ScreenLockService;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.ShadowSubscriptionManager.SubscriptionInfoBuilder;

import java.util.Arrays;
import java.util.Calendar;

@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {
    private final Application app = RuntimeEnvironment.getApplication();
    private MainActivity activity;

    private MainActivity start() {
        activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        // Idling the main looper runs the work the activity posted during setup before the test
        // inspects the screen.
        shadowOf(Looper.getMainLooper()).idle();
        return activity;
    }

    private Fragment shown() {
        // The fragment in the fl_content container is the tab currently shown.
        return activity.getSupportFragmentManager().findFragmentById(R.id.fl_content);
    }

    private String title() {
        return ((TextView) activity.findViewById(R.id.tv_toolbar)).getText().toString();
    }

    private void selectTab(int id) {
        ((BottomNavigationView) activity.findViewById(R.id.bottomNavigationView)).setSelectedItemId(id);
        // The looper is idled so any fragment change posted by the selection has run before
        // shown() is read.
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void startRecordsSimsStartsTheServiceAndShowsHome() {
        // Two active subscriptions with distinct ICC IDs, which the assertions below expect to
        // find stored as sim0 and sim1 in the main preference file.
        shadowOf(app.getSystemService(SubscriptionManager.class)).setActiveSubscriptionInfoList(Arrays.asList(
                SubscriptionInfoBuilder.newBuilder().setId(1).setIccId("8991000000000000001").buildSubscriptionInfo(),
                SubscriptionInfoBuilder.newBuilder().setId(2).setIccId("8991000000000000002").buildSubscriptionInfo()));
        SharedPreferences stored = app.getSharedPreferences("atmtsharedpref", Context.MODE_PRIVATE);
        // "lang" is written straight into "atmtsharedpref", and the locale assertion shows that
        // start-up applies it.
        stored.edit().putString("lang", "fr").apply();
        // isMultiSimEnabled is static and outlives a single test, so it is reset here; the
        // assertTrue after start() then shows that start-up set it.
        MainActivity.isMultiSimEnabled = false;
        start();

        assertEquals("8991000000000000001", stored.getString("sim0", null));
        assertEquals("8991000000000000002", stored.getString("sim1", null));
        assertTrue(MainActivity.isMultiSimEnabled);
        assertEquals(ScreenLockService.class.getName(), shadowOf(app).getNextStartedService().getComponent().getClassName());
        assertEquals("fr", app.getResources().getConfiguration().getLocales().get(0).getLanguage());
        assertFalse(activity.getSupportActionBar().isShowing());
        assertTrue(shown() instanceof HomeFragment);
        assertEquals("Home", title());
    }

    @Test
    public void tabsSwitchAndBackReturnsHomeThenCloses() {
        start();
        selectTab(R.id.navigation_option);
        assertTrue(shown() instanceof OptionFragment);
        assertEquals("Option", title());
        selectTab(R.id.navigation_me);
        assertTrue(shown() instanceof MeFragment);
        assertEquals("Me", title());

        // Back from a tab other than Home returns to Home and checks the first menu item instead
        // of closing. Back on Home then finishes the activity.
        activity.onBackPressed();
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(shown() instanceof HomeFragment);
        assertEquals("Home", title());
        assertTrue(((BottomNavigationView) activity.findViewById(R.id.bottomNavigationView)).getMenu().getItem(0).isChecked());
        assertFalse(activity.isFinishing());
        activity.onBackPressed();
        assertTrue(activity.isFinishing());
    }

    @Test
    public void homeListsTheUnlocksTheServiceRecorded() {
        ServiceController<ScreenLockService> service = Robolectric.buildService(ScreenLockService.class).create();
        app.sendBroadcast(new Intent(Intent.ACTION_USER_PRESENT));
        shadowOf(Looper.getMainLooper()).idle();
        SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(app);
        long first = prefs.getLong(Constants.LAST_UNLOCK_TIME, 0);
        app.sendBroadcast(new Intent(Intent.ACTION_USER_PRESENT));
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(first, prefs.getLong(Constants.PREVIOUS_UNLOCK_TIME, 0));
        long last = prefs.getLong(Constants.LAST_UNLOCK_TIME, 0);
        assertTrue(last >= first && first > 0);

        service.destroy();
        app.sendBroadcast(new Intent(Intent.ACTION_USER_PRESENT));
        shadowOf(Looper.getMainLooper()).idle();
        // After destroy() the receiver is unregistered, so this third broadcast leaves the last
        // time unchanged.
        assertEquals(last, prefs.getLong(Constants.LAST_UNLOCK_TIME, 0));

        start();
        // Both stored times are non-zero, so Home lists two entries, and the newest, recorded
        // moments ago, shows as Today.
        assertEquals(2, unlockList().getChildCount());
        assertTrue(unlockEntry(0).matches("Unlocked: Today \\d\\d:\\d\\d [AP]M"));
    }

    private RecyclerView unlockList() {
        RecyclerView list = shown().getView().findViewById(R.id.rv_unlock);
        // A RecyclerView creates its child views only during layout, so the list is measured and
        // laid out at 480 by 800 pixels first; without this, getChildCount is 0.
        list.measure(0, 0);
        list.layout(0, 0, 480, 800);
        return list;
    }

    private String unlockEntry(int position) {
        return ((TextView) unlockList().getChildAt(position)).getText().toString();
    }

    @Test
    public void olderUnlocksShowTheirDateAndTwelveHourTimesTheirHalfOfTheDay() {
        Calendar noon = Calendar.getInstance();
        noon.set(Calendar.HOUR_OF_DAY, 12);
        noon.set(Calendar.MINUTE, 5);
        // The clone keeps minute 5, so older is three days earlier at 15:05, which the 12-hour
        // setting shows as 03:05 PM; noon at 12:05 shows as 12:05 PM.
        Calendar older = (Calendar) noon.clone();
        older.add(Calendar.DATE, -3);
        older.set(Calendar.HOUR_OF_DAY, 15);
        PreferenceManager.getDefaultSharedPreferences(app).edit().putLong(Constants.LAST_UNLOCK_TIME, noon.getTimeInMillis())
                .putLong(Constants.PREVIOUS_UNLOCK_TIME, older.getTimeInMillis()).apply();
        // Forces the 12-hour clock so the AM/PM text does not depend on the machine's setting.
        Settings.System.putString(app.getContentResolver(), Settings.System.TIME_12_24, "12");
        start();
        assertEquals("Unlocked: Today 12:05 PM", unlockEntry(0));
        // Days other than today use the device date format, so the expected text is built with the
        // same DateFormat.
        assertEquals("Unlocked: " + DateFormat.getDateFormat(app).format(older.getTime()) + " 03:05 PM", unlockEntry(1));
    }

    @Test
    public void optionTabOpensAppLock() {
        start();
        selectTab(R.id.navigation_option);
        shown().getView().findViewById(R.id.tv_app_lock).performClick();
        assertEquals(AppLock.class.getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void hasPermissionsNeedsEveryPermissionGranted() {
        shadowOf(app).grantPermissions(Manifest.permission.READ_PHONE_STATE);
        assertTrue(MainActivity.hasPermissions(app, Manifest.permission.READ_PHONE_STATE));
        // One permission not granted makes the whole check false: READ_PHONE_STATE is granted,
        // CAMERA is not.
        assertFalse(MainActivity.hasPermissions(app, Manifest.permission.READ_PHONE_STATE, Manifest.permission.CAMERA));
    }
}
