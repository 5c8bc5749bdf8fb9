package com.evdevia.zhinengguangai.fragment;

/**
 * Implemented by an activity that wants to know which fragment is selected, so it can hand the back key to it.
 */
public interface BackHandledInterface {
    void setSelectedFragment(BackHandledFragment selectedFragment);
}
