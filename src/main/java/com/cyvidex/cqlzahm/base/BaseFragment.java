package com.cyvidex.cqlzahm.base;

import android.app.Activity;
import android.content.Context;
import android.support.v4.app.Fragment;

/**
 * Base of the app's fragments: keeps the activity they are attached to.
 */
public class BaseFragment extends Fragment {
    protected Activity activity;

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // Assumes the host context is an Activity; until attached, activity is null.
        activity = (Activity) context;
    }
}
