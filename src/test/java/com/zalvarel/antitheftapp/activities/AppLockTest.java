/*
 * Checks AppLock's pin form under Robolectric: the field checks in order, a mismatch that clears
 * both fields, a match that stores the pin and opens MainActivity, and the skip link. Stored
 * values are read back through ATMTSharedPreferenceManager, with the key "pinn" for the pin and
 * "pin" for the flag.
 */
package com.zalvarel.antitheftapp.activities;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.widget.EditText;

import com.zalvarel.antitheftapp.R;
import com.zalvarel.antitheftapp.preference.ATMTSharedPreferenceManager;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class AppLockTest {
    private final Application app = RuntimeEnvironment.getApplication();
    /**
     * JUnit creates a new test instance for each test method, so every test gets a freshly set-up
     * activity and its own view references, and Robolectric gives each test fresh preferences.
     */
    private final AppLock activity = Robolectric.buildActivity(AppLock.class).setup().get();
    private final EditText pin = activity.findViewById(R.id.et_pin);
    private final EditText confirm = activity.findViewById(R.id.et_c_pin);

    private void submit(String pinText, String confirmText) {
        pin.setText(pinText);
        confirm.setText(confirmText);
        // Errors are cleared before the click so each assertion sees only the error this
        // submission set, not one left from the last.
        pin.setError(null);
        confirm.setError(null);
        activity.findViewById(R.id.bt_set_pin).performClick();
    }

    @Test
    public void setsPinAfterFieldChecks() {
        // Each step fixes the previous failure, which walks the checks in order: empty pin, short
        // pin, empty confirm, short confirm.
        submit("", "");
        assertEquals("Required field", pin.getError().toString());
        submit("123", "");
        assertEquals("Enter 4 digit pin", pin.getError().toString());
        submit("1234", "");
        assertEquals("Required field", confirm.getError().toString());
        submit("1234", "123");
        assertEquals("Enter 4 digit pin", confirm.getError().toString());

        submit("1234", "4321");
        assertEquals("Pin and confirm pin not match", ShadowToast.getTextOfLatestToast());
        // A mismatch empties both fields, stores nothing and stays on this screen.
        assertEquals("", pin.getText().toString());
        assertEquals("", confirm.getText().toString());
        assertFalse(ATMTSharedPreferenceManager.getPinFlag("pin", app));
        assertNull(shadowOf(activity).getNextStartedActivity());

        submit("1234", "1234");
        assertEquals("1234", ATMTSharedPreferenceManager.getPin("pinn", app));
        assertTrue(ATMTSharedPreferenceManager.getPinFlag("pin", app));
        assertEquals(MainActivity.class.getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
        // On success the activity finishes, so Back from MainActivity does not return to the pin
        // form.
        assertTrue(activity.isFinishing());
    }

    @Test
    public void skipOpensMainWithoutPin() {
        activity.findViewById(R.id.tv_skip).performClick();
        assertFalse(ATMTSharedPreferenceManager.getPinFlag("pin", app));
        assertEquals("", ATMTSharedPreferenceManager.getPin("pinn", app));
        assertEquals(MainActivity.class.getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
    }
}
