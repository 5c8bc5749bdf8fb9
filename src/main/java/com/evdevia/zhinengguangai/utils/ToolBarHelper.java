package com.evdevia.zhinengguangai.utils;

import android.app.Activity;
import android.content.Context;
import android.support.v7.widget.Toolbar;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.evdevia.zhinengguangai.R;

/**
 * Builds a screen's content view: the toolbar (R.layout.toolbar, with a centred title and a back
 * arrow that the activity gets as android.R.id.home) on top and the screen's own layout below.
 */
public class ToolBarHelper {
    private LinearLayout mContentView;
    private Toolbar mToolBar;
    private TextView mTitle;

    public ToolBarHelper(Context context, int layoutResID, Activity activity) {
        LayoutInflater inflater = LayoutInflater.from(activity);
        mContentView = new LinearLayout(context);
        mContentView.setOrientation(LinearLayout.VERTICAL);
        mContentView.setLayoutParams(new LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT));
        View toolbarView = inflater.inflate(R.layout.toolbar, mContentView, true);
        mToolBar = (Toolbar) toolbarView.findViewById(R.id.id_tool_bar);
        mTitle = (TextView) mToolBar.findViewById(R.id.toolbar_title);
        // The screen's layout fills the space under the toolbar.
        inflater.inflate(layoutResID, mContentView, true);
    }

    public LinearLayout getContentView() {
        return mContentView;
    }

    public Toolbar getToolBar() {
        return mToolBar;
    }

    public void setTitle(String title) {
        mTitle.setText(title);
    }
}
