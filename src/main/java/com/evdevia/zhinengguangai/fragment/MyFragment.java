/*
 * Shows the signed-out 我的 tab: onCreateView inflates the layout into rootView, and
 * BaseFragment.onViewCreated then runs initView, which makes the login link open LogInActivity.
 */
package com.evdevia.zhinengguangai.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.evdevia.zhinengguangai.R;
import com.evdevia.zhinengguangai.activity.LogInActivity;
import com.evdevia.zhinengguangai.utils.BaseFragment;

/**
 * 我的, signed out: asks the user to sign in.
 */
public class MyFragment extends BaseFragment {

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        rootView = inflater.inflate(R.layout.fragment_my, null);
        return rootView;
    }

    @Override
    public void initView() {
        super.initView();
        rootView.findViewById(R.id.tv_login).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Opens the login screen on top with a plain start, so this fragment gets no
                // result back and stays as it is.
                startActivity(new Intent(getActivity(), LogInActivity.class));
            }
        });
    }
}
