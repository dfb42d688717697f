/*
 * Robolectric tests of the Me tab in MainActivity. Before each test, signIn makes sure the local
 * web API from WebApiStub is running and stores a signed-in, paid user with id 1 and two friend
 * numbers. meTab builds MainActivity, selects the Me item and returns the fragment view in
 * fl_content. The helpers idle the main looper after each action, so listeners, dialogs and
 * fragment work settle before assertions read views, preferences or recorded starts.
 */
package com.zalvarel.antitheftapp.fragments;

import static com.zalvarel.antitheftapp.Background.idleUntil;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.Looper;
import android.preference.PreferenceManager;
import android.support.design.widget.BottomNavigationView;
import android.support.v7.app.AlertDialog;
import android.util.Base64;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.zalvarel.antitheftapp.R;
import com.zalvarel.antitheftapp.activities.LoginActivity;
import com.zalvarel.antitheftapp.activities.MainActivity;
import com.zalvarel.antitheftapp.constant.Constants;
import com.zalvarel.antitheftapp.helpers.UserDetails;
import com.zalvarel.antitheftapp.preference.ATMTSharedPreferenceManager;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.net.URL;

import webapi.WebApiStub;

@RunWith(RobolectricTestRunner.class)
public class MeFragmentTest {
    private final Application app = RuntimeEnvironment.getApplication();
    private String baseUrl;
    private MainActivity activity;

    @Before
    public void signIn() throws Exception {
        // startForApp creates the server once per JVM and points the antitheft.baseurl system
        // property at it; baseUrl is kept to check the picture URL the app stores.
        baseUrl = WebApiStub.startForApp().baseUrl();
        ATMTSharedPreferenceManager prefs = ATMTSharedPreferenceManager.getInstance(app);
        // Client id "1" is the name the uploaded picture is stored under, hence pics/1.jpg below.
        prefs.userLogin(new UserDetails("1", "Asha Rao", "asha@example.com", "9876543210", ""));
        prefs.setNumberSharedPref("9123456780", "9012345678");
        ATMTSharedPreferenceManager.setIsLogin("login", true, app);
        ATMTSharedPreferenceManager.setPaymentStatus("p_status", true, app);
    }

    /** Opens the Me tab of the main screen and returns its view. */
    private View meTab() {
        activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        ((BottomNavigationView) activity.findViewById(R.id.bottomNavigationView)).setSelectedItemId(R.id.navigation_me);
        // Idling lets work queued by the selection, such as a fragment transaction, run before
        // fl_content is queried.
        shadowOf(Looper.getMainLooper()).idle();
        return activity.getSupportFragmentManager().findFragmentById(R.id.fl_content).getView();
    }

    private String text(View view, int id) {
        return ((TextView) view.findViewById(id)).getText().toString();
    }

    private void click(View view, int id) {
        view.findViewById(id).performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    private View latestDialog() {
        return ShadowDialog.getLatestDialog().getWindow().getDecorView();
    }

    @Test
    public void showsTheSignedInUser() {
        View me = meTab();
        assertEquals("Asha Rao", text(me, R.id.tv_me_name));
        assertEquals("asha@example.com", text(me, R.id.tv_me_email));
        assertEquals("9876543210", text(me, R.id.tv_me_phone));
        assertEquals("9123456780 , 9012345678", text(me, R.id.tv_me_friend));
        // Hidden because DEVICE_ADMIN_STATUS is not set here; the uninstall test sets it.
        assertEquals(View.GONE, me.findViewById(R.id.bt_uninstall).getVisibility());
    }

    /** Picks a picture from the dialog's camera or gallery entry and answers it with the result. */
    private Bitmap pickPicture(View me, int entry, Intent result) throws Exception {
        // Clearing the stored URL first makes the wait below end on this upload's result, not on
        // one left by a previous pick.
        ATMTSharedPreferenceManager.setProfilePicUrl("profile", "", app);
        click(me, R.id.profile_image);
        click(latestDialog(), entry);
        ShadowActivity shadow = shadowOf(activity);
        // Hands the captured request back to the activity with RESULT_OK, as if the camera or
        // gallery app had answered.
        shadow.receiveResult(shadow.getNextStartedActivityForResult().intent, Activity.RESULT_OK, result);
        // The upload goes over HTTP to the local server, so the test waits until a non-empty
        // picture URL has been stored.
        idleUntil(() -> !ATMTSharedPreferenceManager.getProfilePicUrl("profile", app).isEmpty());
        assertEquals(baseUrl + "pics/1.jpg", ATMTSharedPreferenceManager.getProfilePicUrl("profile", app));
        return ((BitmapDrawable) ((ImageView) me.findViewById(R.id.profile_image)).getDrawable()).getBitmap();
    }

    @Test
    public void cameraAndGalleryPicturesAreShownAndUploaded() throws Exception {
        View me = meTab();
        Bitmap photo = Bitmap.createBitmap(80, 60, Bitmap.Config.ARGB_8888);
        // The camera result carries its bitmap in the "data" extra, and that same bitmap is
        // expected to be shown.
        assertEquals(photo, pickPicture(me, R.id.tv_camera, new Intent().putExtra("data", photo)));

        Bitmap picked = Bitmap.createBitmap(200, 100, Bitmap.Config.ARGB_8888);
        ByteArrayOutputStream png = new ByteArrayOutputStream();
        picked.compress(Bitmap.CompressFormat.PNG, 100, png);
        Uri uri = Uri.parse("content://media/external/images/media/7");
        // Registering the PNG bytes under the content URI lets the app's ContentResolver read them
        // back as the gallery image.
        shadowOf(app.getContentResolver()).registerInputStream(uri, new ByteArrayInputStream(png.toByteArray()));
        Bitmap shown = pickPicture(me, R.id.tv_gallery, new Intent().setData(uri));
        // Unlike the camera photo, the 200×100 gallery image is expected to come out as 50×50.
        assertEquals(50, shown.getWidth());
        assertEquals(50, shown.getHeight());
        // Fetching pics/1.jpg back from the server shows that the 50×50 image was uploaded, not
        // the original.
        Bitmap uploaded = BitmapFactory.decodeStream(new URL(baseUrl + "pics/1.jpg").openStream());
        assertEquals(50, uploaded.getWidth());
        assertEquals(50, uploaded.getHeight());
    }

    @Test
    public void scaleCenterCropCoversAndGetStringImageEncodesJpeg() {
        Bitmap source = Bitmap.createBitmap(200, 100, Bitmap.Config.ARGB_8888);
        source.eraseColor(Color.RED);
        // Zeroes a 100×100 block starting at x=50, so columns 50..149 are transparent and the 50
        // columns on each side stay red.
        source.setPixels(new int[100 * 100], 0, 100, 50, 0, 100, 100);
        // A cover crop to 50×50 scales 200×100 by max(50/200, 50/100) = 0.5 to 100×50 and cuts 25
        // px from each side, keeping source columns 50..149, so both edge pixels checked below
        // must be 0; a stretch would keep red there.
        Bitmap crop = new MeFragment().scaleCenterCrop(source, 50, 50);
        assertEquals(50, crop.getWidth());
        assertEquals(50, crop.getHeight());
        assertEquals(0, crop.getPixel(0, 25));
        assertEquals(0, crop.getPixel(49, 25));

        String image = new MeFragment().getStringImage(crop);
        // A newline means line-wrapped Base64; the server decodes with Java's MIME decoder, which
        // skips line breaks.
        assertTrue(image.contains("\n"));
        byte[] jpeg = Base64.decode(image, Base64.DEFAULT);
        // 0xFF 0xD8 is the JPEG start-of-image marker, the same two bytes WebApiStub checks before
        // storing an upload.
        assertEquals((byte) 0xff, jpeg[0]);
        assertEquals((byte) 0xd8, jpeg[1]);
    }

    @Test
    public void termsOpenTheTermsDialog() {
        click(meTab(), R.id.tv_termsPrivacy);
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        TextView terms = (TextView) ((ViewGroup) dialog.findViewById(android.R.id.content)).getChildAt(0);
        assertEquals(app.getString(R.string.terms_text), terms.getText().toString());
    }

    @Test
    public void uninstallAsksThenRemovesThisApp() {
        // Stored in the default shared preferences before the tab is built, so the button is
        // visible from the start.
        PreferenceManager.getDefaultSharedPreferences(app).edit().putBoolean(Constants.DEVICE_ADMIN_STATUS, true).apply();
        View me = meTab();
        assertEquals(View.VISIBLE, me.findViewById(R.id.bt_uninstall).getVisibility());

        click(me, R.id.bt_uninstall);
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        dialog.getButton(AlertDialog.BUTTON_NEGATIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertFalse(dialog.isShowing());
        assertTrue(shadowOf(activity).getNextStartedActivity() == null);

        click(me, R.id.bt_uninstall);
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        Intent intent = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_UNINSTALL_PACKAGE, intent.getAction());
        assertEquals("package:com.zalvarel.antitheftapp", intent.getDataString());
    }

    @Test
    public void signOutAsksThenClearsTheSignIn() {
        View me = meTab();
        click(me, R.id.tv_signOut);
        // Kept so that isShowing is checked on this dialog after bt_no, not on one opened later.
        Dialog dialog = ShadowDialog.getLatestDialog();
        click(latestDialog(), R.id.bt_no);
        assertFalse(dialog.isShowing());
        assertTrue(ATMTSharedPreferenceManager.getIsLogin("login", app));

        click(me, R.id.tv_signOut);
        click(latestDialog(), R.id.bt_yes);
        assertFalse(ATMTSharedPreferenceManager.getIsLogin("login", app));
        assertFalse(ATMTSharedPreferenceManager.getPaymentStatus("p_status", app));
        assertEquals("", ATMTSharedPreferenceManager.getInstance(app).getFirstNumber());
        assertEquals("", ATMTSharedPreferenceManager.getInstance(app).getSecondNumber());
        assertEquals(LoginActivity.class.getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
        assertTrue(activity.isFinishing());
    }
}
