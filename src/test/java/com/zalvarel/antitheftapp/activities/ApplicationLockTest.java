/*
 * Checks ApplicationLock for a signed-in user with a stored pin. Only the stored pin opens
 * MainActivity. The forgot link signs the user out and opens LoginActivity. The skip link turns
 * the lock off, but only when the entered pin is right.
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

@RunWith(RobolectricTestRunner.class)
public class ApplicationLockTest {
    private final Application app = RuntimeEnvironment.getApplication();
    private ApplicationLock activity;
    private EditText pin;

    /** A signed-in user with the pin 1234 and the pin flag on, at the lock screen. */
    private void lockWith(String entered) {
        // All three values go in before the activity is built, so its setup already sees the
        // signed-in, locked state.
        ATMTSharedPreferenceManager.setIsLogin("login", true, app);
        ATMTSharedPreferenceManager.setPin("pinn", "1234", app);
        ATMTSharedPreferenceManager.setPinFlag("pin", true, app);
        activity = Robolectric.buildActivity(ApplicationLock.class).setup().get();
        pin = activity.findViewById(R.id.et_pin);
        pin.setText(entered);
    }

    private String started() {
        // Throws a NullPointerException when nothing was started, so call it only where a start is
        // expected.
        return shadowOf(activity).getNextStartedActivity().getComponent().getClassName();
    }

    @Test
    public void unlocksOnlyWithStoredPin() {
        lockWith("");
        activity.findViewById(R.id.bt_submit).performClick();
        assertEquals("Required field", pin.getError().toString());
        pin.setText("12");
        activity.findViewById(R.id.bt_submit).performClick();
        assertEquals("Enter 4 digit pin", pin.getError().toString());
        pin.setText("9999");
        activity.findViewById(R.id.bt_submit).performClick();
        // For a wrong four-digit pin the test checks no error text; it only shows that nothing
        // starts and the screen stays open.
        assertNull(shadowOf(activity).getNextStartedActivity());
        assertFalse(activity.isFinishing());

        pin.setText("1234");
        activity.findViewById(R.id.bt_submit).performClick();
        assertEquals(MainActivity.class.getName(), started());
        // Unlocking with the right pin leaves the lock flag on.
        assertTrue(ATMTSharedPreferenceManager.getPinFlag("pin", app));
    }

    @Test
    public void forgotSignsOutAndOpensLogin() {
        lockWith("");
        activity.findViewById(R.id.tv_forgrt_pin).performClick();
        // Forgetting the pin clears both the lock flag and the login flag before LoginActivity
        // opens.
        assertFalse(ATMTSharedPreferenceManager.getPinFlag("pin", app));
        assertFalse(ATMTSharedPreferenceManager.getIsLogin("login", app));
        assertEquals(LoginActivity.class.getName(), started());
        assertTrue(activity.isFinishing());
    }

    @Test
    public void turningLockOffNeedsTheRightPin() {
        lockWith("9999");
        // lockWith entered "9999", so this skip is refused: the flag stays on and nothing starts.
        activity.findViewById(R.id.tv_skip).performClick();
        assertTrue(ATMTSharedPreferenceManager.getPinFlag("pin", app));
        assertNull(shadowOf(activity).getNextStartedActivity());

        pin.setText("1234");
        activity.findViewById(R.id.tv_skip).performClick();
        assertFalse(ATMTSharedPreferenceManager.getPinFlag("pin", app));
        assertEquals(MainActivity.class.getName(), started());
    }
}
