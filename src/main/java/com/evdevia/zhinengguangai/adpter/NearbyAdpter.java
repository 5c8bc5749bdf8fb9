/*
 * Shows nearby users from a list of NearbyBean: avatar, name, signature and distance. getView
 * reuses a RootView holder stored in the view tag. A tap on the avatar opens that user's
 * HomepageActivity with the user id and an is_push extra that is always "0".
 */
package com.evdevia.zhinengguangai.adpter;

import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.evdevia.zhinengguangai.R;
import com.evdevia.zhinengguangai.activity.HomepageActivity;
import com.evdevia.zhinengguangai.bean.NearbyBean;
import com.evdevia.zhinengguangai.utils.Util;

import java.text.DecimalFormat;
import java.util.List;

public class NearbyAdpter extends BaseAdapter {
    private List<NearbyBean> list;
    private Context mContext;

    public NearbyAdpter(Context context, List<NearbyBean> list) {
        this.list = list;
        this.mContext = context;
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
    public View getView(final int position, View convertView, ViewGroup parent) {
        // Holder pattern: a recycled convertView brings its RootView in the tag, so findViewById
        // runs only for newly inflated rows.
        RootView rootView;
        if (convertView == null) {
            rootView = new RootView();
            convertView = LayoutInflater.from(mContext).inflate(R.layout.activity_nearby_item, null);
            rootView.iv_iocn = (ImageView) convertView.findViewById(R.id.iv_iocn);
            rootView.tv_name = (TextView) convertView.findViewById(R.id.tv_name);
            rootView.tv_num = (TextView) convertView.findViewById(R.id.tv_num);
            rootView.tv_content = (TextView) convertView.findViewById(R.id.tv_content);
            convertView.setTag(rootView);
        } else {
            rootView = (RootView) convertView.getTag();
        }
        // The listener is set again on every bind so a recycled row opens the user now shown at
        // this position.
        rootView.iv_iocn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mContext.startActivity(new Intent(mContext, HomepageActivity.class).putExtra("id", list.get(position).getUser_id()).putExtra("is_push", "0"));
            }
        });
        // The distance is divided by 1000, shown with exactly two decimals and at least one
        // integer digit, and given a "km" suffix. For example, 1234 becomes "1.23km" and 800
        // becomes "0.80km".
        DecimalFormat df = new DecimalFormat("######0.00");
        rootView.tv_name.setText(list.get(position).getName());
        rootView.tv_num.setText(df.format(list.get(position).getDistance() / 1000.0) + "km");
        rootView.tv_content.setText(list.get(position).getSignature());
        // The avatar loads from the bean's relative header path appended to Util.HOME_URL.
        Glide.with(mContext).load(Util.HOME_URL + list.get(position).getHeader()).centerCrop().into(rootView.iv_iocn);
        return convertView;
    }

    public class RootView {
        private TextView tv_num;
        private TextView tv_name;
        private ImageView iv_iocn;
        private TextView tv_content;
    }
}
