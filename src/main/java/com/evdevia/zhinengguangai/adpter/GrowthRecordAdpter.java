/*
 * Feeds a list or grid exactly nine rows, each built from growth_item and showing one image that
 * Glide loads from a fixed address. The adapter holds no data; getCount and getItem return
 * constants, and getView only inflates or reuses a row and loads the same image into its icon.
 */
package com.evdevia.zhinengguangai.adpter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.evdevia.zhinengguangai.R;

public class GrowthRecordAdpter extends BaseAdapter {
    private Context mContext;

    public GrowthRecordAdpter(Context mContext) {
        this.mContext = mContext;
    }

    @Override
    public int getCount() {
        // The row count is fixed at nine, regardless of any data.
        return 9;
    }

    @Override
    public Object getItem(int i) {
        return 9;
    }

    @Override
    public long getItemId(int i) {
        return i;
    }

    @Override
    public View getView(int i, View convertView, ViewGroup viewGroup) {
        RootView rootView;
        if (convertView == null) {
            rootView = new RootView();
            convertView = LayoutInflater.from(mContext).inflate(R.layout.growth_item, null);
            rootView.iv_indivdual_icon = (ImageView) convertView.findViewById(R.id.iv_indivdual_icon);
            convertView.setTag(rootView);
        } else {
            rootView = (RootView) convertView.getTag();
        }
        // Every row loads the same address. centerCrop fills the icon and crops any overflow.
        Glide.with(mContext).load("https://ss1.bdstatic.com/70cFvXSh_Q1YnxGkpoWK1HF6hhy/it/u=3997818033,4192759340&fm=116&gp=0.jpg").centerCrop().into(rootView.iv_indivdual_icon);

        return convertView;
    }

    /**
     * Holder stored as each row's tag, so reused rows skip the icon lookup.
     */
    public class RootView {
        private ImageView iv_indivdual_icon;

    }
}
