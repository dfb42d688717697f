/*
 * Drives LoginActivity against WebApiStub, which startForApp runs before each test. A rejected
 * password shows the reply's message and stores nothing. An accepted one stores the user, friend
 * numbers and expiry date and hands over to SplashScreen. The request runs on an AsyncTask, so
 * each test waits with Background.idleUntil before asserting.
 */
package com.zalvarel.antitheftapp.activities;

import static com.zalvarel.antitheftapp.Background.idleUntil;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.widget.EditText;

import com.zalvarel.antitheftapp.R;
import com.zalvarel.antitheftapp.preference.ATMTSharedPreferenceManager;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import webapi.WebApiStub;

@RunWith(RobolectricTestRunner.class)
public class LoginActivityTest {
    private final Application app = RuntimeEnvironment.getApplication();
    private LoginActivity activity;

    @Before
    public void startWebApi() throws Exception {
        WebApiStub.startForApp();
        // WebApiStub starts before the activity is built, so requests sent on the first click can
        // reach it.
        activity = Robolectric.buildActivity(LoginActivity.class).setup().get();
    }

    private void signIn(String contact, String password) {
        ((EditText) activity.findViewById(R.id.et_contact)).setText(contact);
        ((EditText) activity.findViewById(R.id.et_password)).setText(password);
        activity.findViewById(R.id.bt_login).performClick();
    }

    @Test
    public void wrongPasswordShowsTheReplyAndStoresNothing() throws Exception {
        // An empty password is caught on the device and no request is sent, so the error is
        // already set when the click returns.
        signIn("9876543210", "");
        assertEquals("Required field", ((EditText) activity.findViewById(R.id.et_password)).getError().toString());

        signIn("9876543210", "wrong");
        // The toast appears only after the background request and onPostExecute have run.
        // idleUntil polls in 50 ms steps and gives up after 200 tries, about 10 seconds.
        idleUntil(() -> ShadowToast.getTextOfLatestToast() != null);
        assertEquals("Invalid contact or password", ShadowToast.getTextOfLatestToast());
        assertFalse(ATMTSharedPreferenceManager.getIsLogin("login", app));
        // getUser returns empty strings for fields never stored, so an empty name shows that no
        // user was written.
        assertEquals("", ATMTSharedPreferenceManager.getInstance(app).getUser().getName());
        assertNull(shadowOf(activity).getNextStartedActivity());
    }

    @Test
    public void rightPasswordStoresTheUserAndHandsOverToSplash() throws Exception {
        signIn("9876543210", "secret12");
        idleUntil(activity::isFinishing);
        assertTrue(ATMTSharedPreferenceManager.getIsLogin("login", app));
        ATMTSharedPreferenceManager prefs = ATMTSharedPreferenceManager.getInstance(app);
        assertEquals("1", prefs.getUser().getId());
        assertEquals("Asha Rao", prefs.getUser().getName());
        assertEquals("asha@example.com", prefs.getUser().getEmail());
        assertEquals("9876543210", prefs.getUser().getContact());
        assertEquals("9123456780", prefs.getFirstNumber());
        assertEquals("9012345678", prefs.getSecondNumber());
        assertEquals("2099-12-31", ATMTSharedPreferenceManager.getExpDate("expDate", app));
        // Login handling never writes the payment status, so it stays at its false default.
        assertFalse(ATMTSharedPreferenceManager.getPaymentStatus("p_status", app));
        assertEquals(SplashScreen.class.getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
    }
}
