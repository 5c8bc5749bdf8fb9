package com.evdevia.zhinengguangai.fragment;

import android.support.v4.app.Fragment;

/**
 * A fragment that tells its activity (a BackHandledInterface) that it is the selected one once it starts.
 */
public abstract class BackHandledFragment extends Fragment {

    @Override
    public void onStart() {
        super.onStart();
        if (getActivity() instanceof BackHandledInterface) {
            ((BackHandledInterface) getActivity()).setSelectedFragment(this);
        }
    }
}
