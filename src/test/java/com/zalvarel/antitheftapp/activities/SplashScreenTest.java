/*
 * Robolectric tests of the splash screen's routing. Each case stores login, expiry, payment and
 * PIN values, launches SplashScreen, sleeps past its Delay, idles the main looper and reads which
 * activity was started. The second test recreates the splash mid-delay and expects exactly one
 * start.
 */
package com.zalvarel.antitheftapp.activities;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.os.Looper;

import com.zalvarel.antitheftapp.preference.ATMTSharedPreferenceManager;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import java.text.SimpleDateFormat;
import java.util.Date;

@RunWith(RobolectricTestRunner.class)
public class SplashScreenTest {
    private final Application app = RuntimeEnvironment.getApplication();

    /**
     * Starts the splash as the launcher does, checks that Back does nothing, waits out its delay
     * and returns the next screen.
     */
    private String nextScreen() throws InterruptedException {
        Intent launch = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
        SplashScreen splash = Robolectric.buildActivity(SplashScreen.class, launch).setup().get();
        splash.onBackPressed();
        assertFalse(splash.isFinishing());
        // Delay is used as milliseconds here; the extra 500 leaves margin before idling runs the
        // work queued for after the delay.
        Thread.sleep(splash.Delay + 500);
        shadowOf(Looper.getMainLooper()).idle();
        Intent next = shadowOf(splash).getNextStartedActivity();
        // Names are relative to the app package, e.g. ".activities.LoginActivity"; null means
        // nothing was started.
        return next == null ? null : next.getComponent().getShortClassName();
    }

    /**
     * Preferences persist across nextScreen calls within a test, so every case sets all four
     * values, not just the one it varies.
     */
    private void state(boolean login, String expDate, boolean paid, boolean pin) {
        ATMTSharedPreferenceManager.setIsLogin("login", login, app);
        ATMTSharedPreferenceManager.setExpDate("expDate", expDate, app);
        ATMTSharedPreferenceManager.setPaymentStatus("p_status", paid, app);
        ATMTSharedPreferenceManager.setPinFlag("pin", pin, app);
    }

    @Test
    public void routesByLoginExpiryPaymentAndPin() throws Exception {
        assertEquals(".activities.LoginActivity", nextScreen());

        String today = new SimpleDateFormat("yyyy-MM-dd").format(new Date());
        // A past expiry overrides the paid flag: the route is MakePayment and the stored payment
        // status is expected to be cleared.
        state(true, "2000-01-01", true, true);
        assertEquals(".activities.MakePayment", nextScreen());
        assertFalse(ATMTSharedPreferenceManager.getPaymentStatus("p_status", app));

        // Expiring today still counts as valid; with the PIN flag set, the lock screen comes
        // first.
        state(true, today, true, true);
        assertEquals(".activities.ApplicationLock", nextScreen());
        state(true, "", true, false);
        assertEquals(".activities.MainActivity", nextScreen());
        state(true, "2099-12-31", false, false);
        assertEquals(".activities.MakePayment", nextScreen());
    }

    @Test
    public void turningTheScreenDuringTheDelayOpensTheNextScreenOnce() throws Exception {
        ActivityController<SplashScreen> splash = Robolectric.buildActivity(SplashScreen.class).setup();
        splash.recreate();
        Thread.sleep(splash.get().Delay + 500);
        shadowOf(Looper.getMainLooper()).idle();
        // The application shadow records starts from both the original and the recreated instance,
        // so a duplicate from either would show up at the next line.
        assertEquals(LoginActivity.class.getName(), shadowOf(app).getNextStartedActivity().getComponent().getClassName());
        assertNull(shadowOf(app).getNextStartedActivity());
    }
}
