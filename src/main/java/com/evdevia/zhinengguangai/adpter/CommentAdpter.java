/*
 * Adapter for comment rows built from GardenComentBean: avatar, name, a relative time and the
 * content, prefixed with an @mention when the comment answers another user. Tapping the avatar
 * opens HomepageActivity for the commenter, passing the is_push value given to the constructor. A
 * logged-out user gets a toast and is sent to LogInActivity instead.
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
import android.widget.Toast;

import com.bumptech.glide.Glide;
import com.evdevia.zhinengguangai.R;
import com.evdevia.zhinengguangai.activity.HomepageActivity;
import com.evdevia.zhinengguangai.activity.LogInActivity;
import com.evdevia.zhinengguangai.bean.GardenComentBean;
import com.evdevia.zhinengguangai.utils.ToolClass;
import com.evdevia.zhinengguangai.utils.Util;

import java.util.List;

public class CommentAdpter extends BaseAdapter {
    private Context mContext;
    private List<GardenComentBean> list;
    /**
     * Passed unchanged as the is_push extra on every avatar tap.
     */
    private String is_push;
    public CommentAdpter(Context mContext,List<GardenComentBean> list,String is_push) {
        this.mContext = mContext;
        this.list = list;
        this.is_push = is_push;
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
        RootView rootView;
        if (convertView == null) {
            rootView = new RootView();
            convertView = LayoutInflater.from(mContext).inflate(R.layout.comment_list_item, null);
            rootView.iv_icon = (ImageView) convertView.findViewById(R.id.iv_icon);
            rootView.tv_name = (TextView) convertView.findViewById(R.id.tv_name);
            rootView.tv_time = (TextView) convertView.findViewById(R.id.tv_time);
            rootView.tv_content = (TextView) convertView.findViewById(R.id.tv_content);
            convertView.setTag(rootView);
        } else {
            rootView = (RootView) convertView.getTag();
        }
        // Set on every bind so a recycled row opens the user at its current position.
        rootView.iv_icon.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                    // The check passes only when Util.UUID is not the empty string.
                    if (Util.UUID != "" && !Util.UUID.equals("")){
                        mContext.startActivity(new Intent(mContext, HomepageActivity.class)
                                .putExtra("id", list.get(position).getUser_id()+"")
                                .putExtra("is_push", is_push));
                    }else{
                        Toast.makeText(mContext,"请登录",Toast.LENGTH_SHORT).show();
                        mContext.startActivity(new Intent(mContext, LogInActivity.class));
                    }

            }
        });
        // The avatar is loaded only when getView runs on the main thread; otherwise the row keeps
        // whatever image the ImageView already held.
        if (com.bumptech.glide.util.Util.isOnMainThread()) {
            Glide.with(mContext).load(Util.HOME_URL + list.get(position).getHeader()).centerCrop().into(rootView.iv_icon);
        }

        rootView.tv_name.setText(list.get(position).getName());
        // ToolClass.Difference gets the comment's add_time and the current time from
        // ToolClass.getTime, and its result is shown as it is.
        rootView.tv_time.setText(ToolClass.Difference(list.get(position).getAdd_time(), ToolClass.getTime()));
        // A null or empty be_user_name shows the bare content. Otherwise the reply target comes
        // first: be_user_name "x" and content "ok" give "@x   ok", with three spaces.
        if (list.get(position).getBe_user_name()!=null){
            if (!list.get(position).getBe_user_name().equals("")){
                rootView.tv_content.setText("@" + list.get(position).getBe_user_name() + "   " + list.get(position).getCom_content());
            }else{
                rootView.tv_content.setText(list.get(position).getCom_content());
            }
        }else{
            rootView.tv_content.setText(list.get(position).getCom_content());
        }

        return convertView;
    }


    /**
     * View holder kept in the row's tag, so the child views are looked up only once per inflated
     * row.
     */
    public class RootView {
        private TextView tv_name, tv_time,  tv_content;
        private ImageView iv_icon;
    }
}
