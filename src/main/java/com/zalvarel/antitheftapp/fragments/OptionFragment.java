/*
 * Inflates the Option tab and wires its app-lock entry to start AppLock from the hosting activity.
 */
package com.zalvarel.antitheftapp.fragments;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.zalvarel.antitheftapp.R;
import com.zalvarel.antitheftapp.activities.AppLock;

/**
 * Option tab: opens AppLock to set the app pin.
 */
public class OptionFragment extends Fragment {

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_option, container, false);
        view.findViewById(R.id.tv_app_lock).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Only the start is done here; choosing or skipping a pin is left to AppLock
                // itself.
                startActivity(new Intent(getActivity(), AppLock.class));
            }
        });
        return view;
    }
}
