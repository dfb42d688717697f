/*
 * Shows a splash layout for three seconds, then routes to the next screen from stored preferences.
 * A Timer runs the routing task off the main thread, and onDestroy cancels it so a closed splash
 * opens nothing. dateComp compares today with the stored "expDate" value to decide whether it has
 * passed, which forces the payment screen.
 */
package com.zalvarel.antitheftapp.activities;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.util.Log;

import com.zalvarel.antitheftapp.R;
import com.zalvarel.antitheftapp.preference.ATMTSharedPreferenceManager;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Timer;
import java.util.TimerTask;

public class SplashScreen extends AppCompatActivity {

    /**
     * Milliseconds before the routing task runs.
     */
    long Delay = 3000;
    private Timer RunSplash;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_splash_screen);

        RunSplash = new Timer();

        // Task to do when the timer ends
        TimerTask ShowSplash = new TimerTask() {
            @Override
            public void run() {
                // Close the splash screen
                finish();

                // Route to the next screen depending on login, expiry, payment and pin state
                if(ATMTSharedPreferenceManager.getIsLogin("login",getApplicationContext())){

                    // Expiry is checked before payment state: a passed date resets p_status to
                    // false, so later launches see the user as unpaid and also go to MakePayment.
                    if (dateComp()){

                        ATMTSharedPreferenceManager.setPaymentStatus("p_status", false, getApplicationContext());
                        Intent myIntent = new Intent(SplashScreen.this,MakePayment.class);
                        startActivity(myIntent);
                        finish();
                    }
                    else{

                        Boolean paied = ATMTSharedPreferenceManager.getPaymentStatus("p_status",getApplicationContext());
                        // A paid user with the pin flag set must pass ApplicationLock; otherwise
                        // MainActivity opens directly.
                        if(paied){

                            Boolean pinnFlag = ATMTSharedPreferenceManager.getPinFlag("pin", getApplicationContext());
                            if(pinnFlag){
                                Intent myIntent = new Intent(SplashScreen.this,ApplicationLock.class);
                                startActivity(myIntent);
                                finish();
                            } else {
                                Intent myIntent = new Intent(SplashScreen.this,MainActivity.class);
                                startActivity(myIntent);
                                finish();
                            }

                        }else{
                            Intent myIntent = new Intent(SplashScreen.this,MakePayment.class);
                            startActivity(myIntent);
                            finish();
                        }

                    }

                }else{
                    Intent myIntent = new Intent(SplashScreen.this,LoginActivity.class);
                    startActivity(myIntent);
                    finish();
                }


            }
        };

        // Start the timer
        RunSplash.schedule(ShowSplash, Delay);
    }

    @Override
    protected void onDestroy() {
        // A destroyed splash (closed or recreated on rotation) must not open the next screen.
        RunSplash.cancel();
        super.onDestroy();
    }

    /**
     * Left empty so the back button does nothing during the splash delay.
     */
    @Override
    public void onBackPressed() {

    }

    /**
     * Returns true only when today is strictly after the stored date; an empty stored value, an
     * earlier day or the same day all return false.
     */
    public Boolean dateComp(){
        final SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd");
        String date1=null, date2=null;
        if (!ATMTSharedPreferenceManager.getExpDate("expDate",getApplicationContext()).equalsIgnoreCase("")){
            try {
                Date date = new Date();
                date1 = sdf.format(date);
                date2 = ATMTSharedPreferenceManager.getExpDate("expDate",getApplicationContext());
                Log.d("date>","date1>"+date1+"date2>"+date2);

            } catch (Exception e) {
                e.printStackTrace();
            }
            // Both strings are zero-padded yyyy-MM-dd, so string comparison follows calendar order
            // field by field from the year, e.g. a month "11" sorts after "02" because '1' follows
            // '0'.
            if(date1.compareTo(String.valueOf(date2)) > 0) {

                System.out.println("Date1 is after Date2");
                finish();
                return true;
            }
            else if(date1.compareTo(String.valueOf(date2)) < 0)
            {
                System.out.println("Date1 is before Date2");
                return false;
            }
           else if(date1.compareTo(String.valueOf(date2)) == 0)
            {
                System.out.println("Date1 is equal to Date2");
            }
        }return false;
    }
}
