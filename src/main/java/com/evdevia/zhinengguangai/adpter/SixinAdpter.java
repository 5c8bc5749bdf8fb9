/*
 * Lists SiXinBean messages in swipeable rows that show an avatar, a name and the content, backed
 * by a delete menu. Tapping delete posts the message's me_id, a timestamp, the token and an MD5
 * sign to Util.DELMESSAGE. On success the bean is removed from the shared list and the rows
 * refresh; on failure a toast shows Util.NET_WRONG. The timestamp and sign are written into static
 * Util fields before each request, so they change state outside this adapter.
 */
package com.evdevia.zhinengguangai.adpter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.bumptech.glide.Glide;
import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.RequestParams;
import com.loopj.android.http.TextHttpResponseHandler;
import com.evdevia.zhinengguangai.R;
import com.evdevia.zhinengguangai.bean.SiXinBean;
import com.evdevia.zhinengguangai.utils.MD5;
import com.evdevia.zhinengguangai.utils.Util;
import com.evdevia.zhinengguangai.widget.SwipeItemLayout;

import java.util.List;

import org.apache.http.Header;

public class SixinAdpter extends BaseAdapter {
	private List<SiXinBean> list;
	private Context mContext;
	/**
	 * One client instance serves every delete request made from this adapter.
	 */
	private AsyncHttpClient asyncHttpClient = new AsyncHttpClient();
	public SixinAdpter(Context mContext, List<SiXinBean> list) {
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
	public View getView(final int position, View convertView, ViewGroup parent) {
		final RootView root;
		if (convertView == null) {
			root = new RootView();
			View contentView = LayoutInflater.from(mContext).inflate(R.layout.activity_particular_item, null);
			View menuView = LayoutInflater.from(mContext).inflate(R.layout.list_item_delete, null);
			// The row is a SwipeItemLayout built from the content layout and the delete-menu
			// layout. tv_delete_title is looked up through it together with the content views.
			convertView = new SwipeItemLayout(contentView, menuView, null, null);
			root.iv_iocn = (ImageView) convertView.findViewById(R.id.iv_iocn);
			root.tv_name = (TextView) convertView.findViewById(R.id.tv_name);
			root.tv_content = (TextView) convertView.findViewById(R.id.tv_content);
			root.tv_delete_title = (TextView) convertView.findViewById(R.id.tv_delete_title);
			convertView.setTag(root);
		} else {
			root = (RootView) convertView.getTag();
		}
		// Header holds a relative path, so Util.HOME_URL is prefixed to it. centerCrop scales the
		// image to fill the view and crops the overflow.
		Glide.with(mContext).load(Util.HOME_URL + list.get(position).getHeader()).centerCrop().into(root.iv_iocn);
		root.tv_name.setText(list.get(position).getName());
		root.tv_content.setText(list.get(position).getMe_content());
		// The listener is set on every getView call, not only on inflation, so a recycled row's
		// delete button acts on its current position.
		root.tv_delete_title.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// The bean is captured when the tap happens. The success handler then removes that
				// object via remove(Object), which matches by equals, even if positions shift
				// before the reply arrives.
				final SiXinBean message = list.get(position);
				RequestParams params = new RequestParams();
				params.put("me_id",message.getMe_id());
				// The sign is the token followed by the millisecond timestamp; for example, token
				// "abc" and timestamp 1000 give "abc1000". Its MD5 digest is sent as sign, along
				// with the same timestamp and token. getBytes uses the platform default charset.
				Util.timestamp = System.currentTimeMillis();
				Util.sign = Util.token + Util.timestamp;
				params.put("timestamp", Util.timestamp);
				params.put("token",Util.token);
				params.put("sign", MD5.getMessageDigest(Util.sign.getBytes()));
				// Neither handler reads the response body, so any reply the library reports as
				// success counts as deleted.
				asyncHttpClient.post(Util.DELMESSAGE,params,new TextHttpResponseHandler() {
					@Override
					public void onFailure(int statusCode, Header[] headers, String responseString, Throwable throwable) {
						Toast.makeText(mContext,Util.NET_WRONG,Toast.LENGTH_SHORT).show();
					}

					@Override
					public void onSuccess(int statusCode, Header[] headers, String responseString) {
						Toast.makeText(mContext,"删除成功",Toast.LENGTH_SHORT).show();
						list.remove(message);
						// Redraws the rows so the removed message disappears and the count drops
						// by one.
						notifyDataSetChanged();
					}
				});
			}
		});
		return convertView;
	}

	public class RootView {
		private ImageView iv_iocn;
		private TextView tv_name,tv_content,tv_delete_title;

	}


}
