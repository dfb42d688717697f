/*
 * Hosts the main screen: on creation it records the ICCIDs of active SIM subscriptions into static
 * fields and preferences, starts ScreenLockService, applies the saved language and shows the home
 * tab. Bottom navigation selections go through handleBottomNavigationItemSelected, which swaps the
 * fragment in fl_content via switchFragment and updates the toolbar title and homeFragmentShown.
 * onBackPressed reads that flag to return to the home tab or finish. Static helpers offer a
 * permission check and a ping-based connectivity test.
 */
package com.zalvarel.antitheftapp.activities;

import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.res.Configuration;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.support.annotation.NonNull;
import android.support.design.widget.BottomNavigationView;
import android.support.v4.app.ActivityCompat;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.support.v7.app.AppCompatActivity;
import android.telephony.SubscriptionInfo;
import android.telephony.SubscriptionManager;
import android.util.Log;
import android.view.MenuItem;
import android.widget.TextView;
import android.widget.Toast;

import com.zalvarel.antitheftapp.R;
import com.zalvarel.antitheftapp.fragments.HomeFragment;
import com.zalvarel.antitheftapp.fragments.MeFragment;
import com.zalvarel.antitheftapp.fragments.OptionFragment;
import com.zalvarel.antitheftapp.preference.ATMTSharedPreferenceManager;
import com.zalvarel.antitheftapp.services.ScreenLockService;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

public class MainActivity extends AppCompatActivity {
    private static final String TAG = MainActivity.class.getSimpleName();
    private BottomNavigationView bottomNavigationView;
    private FragmentManager fragmentManager;
    private FragmentTransaction fragmentTransaction;
    private TextView tv_toolbar;
    /**
     * True only while the home tab is the current selection; each navigation path sets it.
     */
    private Boolean homeFragmentShown = false;

    /* Whether the phone has multiple SIMs. */
    public static boolean isMultiSimEnabled = false;
    /**
     * Public static, so shared across the process; subInfoListMain is re-queried on each onCreate
     * and stays null if no query has succeeded.
     */
    public static List<SubscriptionInfo> subInfoListMain;

    public static ArrayList<String> numbersMain;
    private SubscriptionManager subscriptionManagermain;

    private Handler mHandler;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);
        /* Check whether the phone has multiple SIMs and store their serial numbers. */
        try {
            numbersMain = new ArrayList<>();

            try {
                // SubscriptionManager.from and getActiveSubscriptionInfoList exist only from API
                // 22, so missing-class and missing-method errors are caught with other exceptions
                // and the list is left as it was.
                subscriptionManagermain = SubscriptionManager.from(getApplicationContext());
                subInfoListMain = subscriptionManagermain.getActiveSubscriptionInfoList();
            } catch (NoClassDefFoundError e){
                Log.e(TAG, "subscriptionManagermain ", e);

            } catch (Exception e){
                Log.e(TAG, "subscriptionManagermain Exception ", e);

            } catch (NoSuchMethodError e){
                Log.e(TAG, "subscriptionManagermain NoSuchMethodError ", e);
            }
            // A null list makes size() throw, leaving insertsim at 0 so the multi-SIM flag is not
            // set; two active SIMs give 2 and set it.
            long insertsim = 0;
            try {
                insertsim = subInfoListMain.size();
            } catch (NullPointerException e){
                Log.e(TAG, "Sim Change Exception ", e);
            }
            if (insertsim > 1) {
                isMultiSimEnabled = true;
            }
            try {
                for (SubscriptionInfo subscriptionInfo : subInfoListMain) {
                    Log.d(TAG, "onCreate:  sim serial number  :" + subscriptionInfo.getIccId());
                    numbersMain.add(subscriptionInfo.getIccId());
                }
            }catch(NullPointerException ne){
                Log.d(TAG, "null pointer exception in suscribeinfo"+ne);
            }

        try {
            for (int i = 0; i < subInfoListMain.size(); i++) {
                try {
                    // Keys follow list order, e.g. two SIMs store their ICCIDs under "sim0" and
                    // "sim1"; index i of numbersMain matches index i of the subscription list.
                    ATMTSharedPreferenceManager.getInstance(getApplicationContext()).saveSimData("sim" + i, numbersMain.get(i), getApplicationContext());
                } catch (NullPointerException e) {
                    Log.d(TAG, "Share Preference Null Pointer Exception ", e);
                } catch (Exception e) {
                    Log.d(TAG, "Share Preference Exception ", e);
                }catch (NoClassDefFoundError e){
                    e.printStackTrace();
                }
                Log.d(TAG, "onCreate:  " + numbersMain.get(i));
            }
        }catch(NullPointerException ne){
            Log.d(TAG,"null pointer exception in suscribeListInfoMain >>>>>>>  "+ne);
        }
        } catch (Exception e){
            e.printStackTrace();
        }
        // Runs on every creation of this activity, including recreation on rotation; starting an
        // already running service just delivers another start command.
        getApplicationContext().startService(new Intent(getApplicationContext(),ScreenLockService.class));

        /*
         * Apply the language stored in the preferences as the app locale.
         */
         Locale locale = new Locale(ATMTSharedPreferenceManager.getLang("lang",getApplicationContext()));
         Locale.setDefault(locale);
        Configuration config = getApplicationContext().getResources().getConfiguration();
        config.setLocale(locale);

         getApplicationContext().getResources().updateConfiguration(config,getApplicationContext().getResources().getDisplayMetrics());

        getSupportActionBar().hide();

        tv_toolbar=findViewById(R.id.tv_toolbar);
        bottomNavigationView = findViewById(R.id.bottomNavigationView);
        mHandler = new Handler();
        bottomNavigationView.setOnNavigationItemSelectedListener(new BottomNavigationView.OnNavigationItemSelectedListener() {
            @Override
            public boolean onNavigationItemSelected(@NonNull MenuItem item) {
                Log.d(TAG, "" + item);
                handleBottomNavigationItemSelected(item);
                return true;
            }
        });

        // The home tab is shown first so onBackPressed sees homeFragmentShown as true.
        homeFragment();
    }

    /**
     * Returns whether all the given permissions are granted.
     * @param permission
     * @return
     */
    public static boolean hasPermissions(Context context, String... permission)
    {
        // Below API 23 permissions are granted at install, so the loop is skipped and true
        // returned; a null context or array also yields true. Otherwise it stops at the first
        // denied permission, e.g. three permissions with the second denied return false without
        // checking the third.
        if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.M && context != null && permission != null)
        {
            for (String p : permission)
            {
                if (ActivityCompat.checkSelfPermission(context, p) != PackageManager.PERMISSION_GRANTED)
                {
                    return false;
                }
            }
        }
        return true;
    }

    /**
     * handles on SHow Toast.
     * @param msg
     */
    public void showToast(String msg)
    {
        Toast.makeText(MainActivity.this, ""+msg, Toast.LENGTH_SHORT).show();
    }

    /**
     * handles on Checking Internet Connectivity.
     * @return
     * @throws InterruptedException
     * @throws IOException
     */
    public boolean isConnected() throws InterruptedException, IOException
    {
        // Spawns a ping of one packet and blocks the calling thread until the process exits; exit
        // status 0 means a reply came back, any other status gives false, and exec throws
        // IOException if the command cannot be started.
        String command = "ping -c 1 google.com";
        return (Runtime.getRuntime().exec(command).waitFor() == 0);
    }

    public void homeFragment(){

        // Used at start-up, by the home tab and by the back button, so all three leave the same
        // title and flag.
        switchFragment(new HomeFragment());
        tv_toolbar.setText(R.string.title_home);
        homeFragmentShown=true;
    }
    private void handleBottomNavigationItemSelected(MenuItem item) {
        item.setChecked(true);
        switch (item.getItemId()) {

            case R.id.navigation_home:
                homeFragment();
                break;

            case R.id.navigation_option:
                switchFragment(new OptionFragment());
                homeFragmentShown=false;
                tv_toolbar.setText(R.string.title_option);
                break;
            case R.id.navigation_me:
                switchFragment(new MeFragment());
                homeFragmentShown=false;
                tv_toolbar.setText(R.string.title_me);
                break;
            default:
                break;
        }
    }

    private void switchFragment(final Fragment fragment) {
        if (fragment != null) {
            // The transaction is posted to the Handler instead of run at once, so it executes
            // after the current callback returns; each switch creates a new fragment instance, so
            // tab state is not kept.
            Runnable pendingRunnable = new Runnable() {
                @Override
                public void run() {
                    fragmentManager = getSupportFragmentManager();
                    if (fragmentManager != null) {
                        fragmentTransaction = fragmentManager.beginTransaction();
                        fragmentTransaction.setCustomAnimations(android.R.anim.fade_in,
                                android.R.anim.fade_out);
                        if (fragmentTransaction != null) {

                            fragmentTransaction.replace(R.id.fl_content, fragment);
                            // commitAllowingStateLoss avoids the exception a plain commit throws
                            // if the activity state was already saved by the time the posted
                            // runnable runs.
                            fragmentTransaction.commitAllowingStateLoss();
                        }
                    }
                }
            };

            if (pendingRunnable != null)
                mHandler.post(pendingRunnable);
        }

    }

    @Override
    public void onBackPressed() {
        // From a non-home tab, back returns to home and checks menu item 0 as the home entry; from
        // home it closes the activity.
        if(homeFragmentShown==false) {
            homeFragment();
            bottomNavigationView.getMenu().getItem(0).setChecked(true);
        }
        else{

            finish();
        }
    }
}
