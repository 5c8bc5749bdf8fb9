/*
 * Shows a list of users from ParicularBean items, each row with an avatar, a name and a signature.
 * getView inflates the item layout only when no recycled view is given and keeps the child views
 * in a RootView tag. Each bind fills the text and loads the avatar with Glide. The rows have no
 * click handling.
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
import com.evdevia.zhinengguangai.bean.ParicularBean;
import com.evdevia.zhinengguangai.utils.Util;

import java.util.List;

public class ParticularAdpter extends BaseAdapter {
    private List<ParicularBean> list;
    private Context mContext;

    public ParticularAdpter(Context mContext, List<ParicularBean> list) {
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
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // Holder pattern: the RootView tag lets a recycled convertView skip findViewById on every
        // bind.
        RootView rootView;
        if (convertView == null) {
            rootView = new RootView();
            convertView = LayoutInflater.from(mContext).inflate(R.layout.activity_particular_item, null);
            rootView.iv_iocn = (ImageView) convertView.findViewById(R.id.iv_iocn);
            rootView.tv_name = (TextView) convertView.findViewById(R.id.tv_name);
            rootView.tv_content = (TextView) convertView.findViewById(R.id.tv_content);
            convertView.setTag(rootView);
        } else {
            rootView = (RootView) convertView.getTag();
        }
        // The avatar URL is Util.HOME_URL followed by the bean's relative header path, loaded
        // center-cropped.
        Glide.with(mContext).load(Util.HOME_URL + list.get(position).getHeader()).centerCrop().into(rootView.iv_iocn);
        rootView.tv_name.setText(list.get(position).getName());
        rootView.tv_content.setText(list.get(position).getSignature());
        return convertView;
    }

    public class RootView {
        private TextView tv_name;
        private TextView tv_content;
        private ImageView iv_iocn;
    }

}
