/*
 * Reads two stored unlock times from the default shared preferences once, when the view is
 * created. Times that were never set are dropped, and the rest go to UnlockAdapter in a vertical
 * RecyclerView, last unlock first.
 */
package com.zalvarel.antitheftapp.fragments;

import android.content.SharedPreferences;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.support.v4.app.Fragment;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.zalvarel.antitheftapp.R;
import com.zalvarel.antitheftapp.adapter.UnlockAdapter;
import com.zalvarel.antitheftapp.constant.Constants;
import com.zalvarel.antitheftapp.dataModel.UnlockLog;

import java.util.ArrayList;
import java.util.List;

/**
 * Home tab: the last and the previous unlock times that ScreenLockService stored.
 */
public class HomeFragment extends Fragment {

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_home, container, false);
        SharedPreferences sharedPreferences = PreferenceManager.getDefaultSharedPreferences(getActivity());
        List<UnlockLog> unlockLogList = new ArrayList<>();
        for (String key : new String[]{Constants.LAST_UNLOCK_TIME, Constants.PREVIOUS_UNLOCK_TIME}) {
            // A missing key reads as 0, and the service also stores 0 as the previous time after
            // the first unlock, so 0 is skipped. The list therefore holds zero, one or two
            // entries; after a single recorded unlock, for example, it holds one.
            long unlockTime = sharedPreferences.getLong(key, 0);
            if (unlockTime != 0)
                unlockLogList.add(new UnlockLog(unlockTime));
        }
        RecyclerView rv_unlock = view.findViewById(R.id.rv_unlock);
        rv_unlock.setLayoutManager(new LinearLayoutManager(getActivity()));
        // The list is not refreshed, so unlocks recorded later show only after the view is
        // rebuilt.
        rv_unlock.setAdapter(new UnlockAdapter(getActivity(), unlockLogList));
        return view;
    }
}
