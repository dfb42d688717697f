/*
 * Keeps an unlock receiver registered from onCreate to onDestroy. START_STICKY asks the system to
 * recreate the service after it is killed, and recreation runs onCreate again, which registers the
 * receiver again.
 */
package com.zalvarel.antitheftapp.services;

import android.app.Service;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.os.IBinder;
import android.preference.PreferenceManager;

import com.zalvarel.antitheftapp.constant.Constants;

/**
 * Records each device unlock: the last unlock time becomes the previous one and now becomes the
 * last, in the default shared preferences.
 */
public class ScreenLockService extends Service {

    private final BroadcastReceiver unlockReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            SharedPreferences sharedPreferences = PreferenceManager.getDefaultSharedPreferences(context);
            sharedPreferences.edit()
                    .putLong(Constants.PREVIOUS_UNLOCK_TIME, sharedPreferences.getLong(Constants.LAST_UNLOCK_TIME, 0))
                    .putLong(Constants.LAST_UNLOCK_TIME, System.currentTimeMillis())
                    .apply();
        }
    };

    @Override
    public void onCreate() {
        super.onCreate();
        registerReceiver(unlockReceiver, new IntentFilter(Intent.ACTION_USER_PRESENT));
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        return START_STICKY;
    }

    @Override
    public void onDestroy() {
        // Pairs with the registration in onCreate, so broadcasts that arrive after destruction no
        // longer change the stored times.
        unregisterReceiver(unlockReceiver);
        super.onDestroy();
    }

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }
}
