/*
 * Lists the activities a user takes part in, one PartcipationBean per row. getView inflates the
 * home activity item layout once per row and keeps its views in a RootView tag, so recycled rows
 * skip lookups. Each bind then fills the type, time range, address, title, comment and like
 * counts, and loads the activity picture with Glide. The rows have no click handling.
 */
package com.evdevia.zhinengguangai.adpter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.evdevia.zhinengguangai.R;
import com.evdevia.zhinengguangai.bean.PartcipationBean;
import com.evdevia.zhinengguangai.utils.Util;

import java.util.List;

/**
 * 参与活动
 */

public class ParticipationAdpter extends BaseAdapter {
    private List<PartcipationBean> list;
    private Context mContext;

    public ParticipationAdpter(Context mContext, List<PartcipationBean> list) {
        this.list = list;
        this.mContext = mContext;
    }

    @Override
    public int getCount() {
        return list.size();
    }

    @Override
    public Object getItem(int position) {
        return list.get(position);
    }

    @Override
    public long getItemId(int position) {
        // The id is just the position, so it changes when items before this one are added or
        // removed.
        return position;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        // Reuse: a new row gets a RootView filled by findViewById and stored as its tag, and a
        // recycled row reads that tag back.
        RootView rootView;
        if (convertView == null) {
            rootView = new RootView();
            convertView = LayoutInflater.from(mContext).inflate(R.layout.activity_activity_item_home, null);
            rootView.tv_type = (TextView) convertView.findViewById(R.id.tv_type);
            rootView.iv_icon = (ImageView) convertView.findViewById(R.id.iv_icon);
            rootView.tv_time = (TextView) convertView.findViewById(R.id.tv_time);
            rootView.tv_addres = (TextView) convertView.findViewById(R.id.tv_addres);
            rootView.tv_title = (TextView) convertView.findViewById(R.id.tv_title);
            rootView.tv_pinglun = (TextView) convertView.findViewById(R.id.tv_pinglun);
            rootView.tv_shoucang = (TextView) convertView.findViewById(R.id.tv_shoucang);
            convertView.setTag(rootView);
        } else {
            rootView = (RootView) convertView.getTag();
        }

        rootView.tv_type.setText(list.get(position).getTy_name());
        // Start and end times are shown exactly as the bean gives them, joined by "-", with no
        // formatting.
        rootView.tv_time.setText(list.get(position).getAct_start_time() + "-" + list.get(position).getAct_end_time());
        rootView.tv_addres.setText(list.get(position).getAddress_detail());
        rootView.tv_title.setText(list.get(position).getAct_title());
        // Counts are turned into strings with + "" because setText(int) would look the number up
        // as a string resource id.
        rootView.tv_pinglun.setText(list.get(position).getComment_num() + "");
        rootView.tv_shoucang.setText(list.get(position).getPraise_num() + "");
        // The picture URL is Util.HOME_URL followed by the bean's relative image path, loaded
        // center-cropped into the row's icon.
        Glide.with(mContext).load(Util.HOME_URL + list.get(position).getAct_img()).centerCrop().into(rootView.iv_icon);
        return convertView;
    }

    /**
     * Holds one row's views; each field is set once when the row is inflated.
     */
    public class RootView {
        private ImageView iv_icon;
        private TextView tv_addres;
        private TextView tv_title;
        private TextView tv_pinglun;
        private TextView tv_shoucang;
        private TextView tv_type;
        private TextView tv_time;
    }
}
