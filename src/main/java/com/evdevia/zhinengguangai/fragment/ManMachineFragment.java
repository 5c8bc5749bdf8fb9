/*
 * Shows the device tab. After onCreateView sets rootView, BaseFragment.onViewCreated runs
 * initView, which finds the grid and routes the three text links to onClick, and then initData,
 * which attaches a MainMachineAdpter built from the activity alone. Each link opens its screen
 * with a plain Intent and no extras.
 */
package com.evdevia.zhinengguangai.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.GridView;

import com.evdevia.zhinengguangai.R;
import com.evdevia.zhinengguangai.activity.GrowthRecordActivity;
import com.evdevia.zhinengguangai.activity.PatternActivity;
import com.evdevia.zhinengguangai.activity.SelectPictureActivity;
import com.evdevia.zhinengguangai.adpter.MainMachineAdpter;
import com.evdevia.zhinengguangai.utils.BaseFragment;

/**
 * 设备: the machine grid (the adapter marks the first machine as the current one) and the ways into
 * mode, growth record and the add-plant wizard. Nothing here talks to the device.
 */
public class ManMachineFragment extends BaseFragment implements View.OnClickListener {

    private GridView gv_machine;
    private MainMachineAdpter mainMachineAdpter;

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // Inflated with no parent, so the XML root's layout params are dropped; rootView must be
        // set here because initView and initData read it.
        rootView = inflater.inflate(R.layout.fragment_man_machine, null);
        return rootView;
    }

    @Override
    public void initView() {
        super.initView();
        gv_machine = (GridView) rootView.findViewById(R.id.gv_machine);
        rootView.findViewById(R.id.tv_pattern).setOnClickListener(this);
        rootView.findViewById(R.id.tv_growth).setOnClickListener(this);
        rootView.findViewById(R.id.tv_add_plant).setOnClickListener(this);
    }

    @Override
    public void initData() {
        super.initData();
        // Needs gv_machine, which initView found just before; the adapter gets no list, so the
        // grid shows whatever the adapter builds itself.
        mainMachineAdpter = new MainMachineAdpter(getActivity());
        gv_machine.setAdapter(mainMachineAdpter);
    }

    @Override
    public void onClick(View v) {
        // Links are told apart by view id; any other id does nothing.
        switch (v.getId()) {
            case R.id.tv_pattern:
                //模式
                startActivity(new Intent(getActivity(), PatternActivity.class));
                break;
            case R.id.tv_growth:
                //生长记录
                startActivity(new Intent(getActivity(), GrowthRecordActivity.class));
                break;
            case R.id.tv_add_plant:
                //添加植物
                startActivity(new Intent(getActivity(), SelectPictureActivity.class));
                break;
        }
    }
}
