/*
 * Adapter rows for activity entries held as FlowersBean: type, start-end time, address, title,
 * comment and praise counts and a Glide image, plus share and praise controls. A praise tap calls
 * PraiseForum or DelPraiseForum depending on is_praise and shows a blocking progress dialog. Post
 * then sends the request on a shared AsyncHttpClient about one second later. Getsuccess flips
 * is_praise and adjusts praise_num for the row index captured at tap time, refreshes the list and
 * swaps the progress dialog for a success or failure one through DialogShow.
 */
package com.evdevia.zhinengguangai.adpter;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.CountDownTimer;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.pedant.SweetAlert.SweetAlertDialog;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.bumptech.glide.Glide;
import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.RequestParams;
import com.loopj.android.http.TextHttpResponseHandler;
import com.evdevia.zhinengguangai.R;
import com.evdevia.zhinengguangai.activity.LogInActivity;
import com.evdevia.zhinengguangai.bean.FlowersBean;
import com.evdevia.zhinengguangai.utils.DialogShow;
import com.evdevia.zhinengguangai.utils.ShareUtil;
import com.evdevia.zhinengguangai.utils.Util;

import java.util.List;

import org.apache.http.Header;

public class Acitvitydpter extends BaseAdapter {
	private Context mContext;
	private List<FlowersBean> list;

	AsyncHttpClient asyncHttpClient = new AsyncHttpClient();
	/**
	 * One progress dialog slot shared by all rows. Each praise tap replaces it, and the DialogShow
	 * calls act on whichever dialog is held when the response arrives.
	 */
	private SweetAlertDialog pDialog;
	private Activity activity;

	public Acitvitydpter(Context mContext, List<FlowersBean> list, Activity activity) {
		this.mContext = mContext;
		this.list = list;
		this.activity = activity;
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

	/**
	 * Listeners are attached on every call, not only when a row is inflated, so a recycled row
	 * acts on its current position rather than the one it was first built for.
	 */
	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		RootView rootView;
		if (convertView == null) {
			rootView = new RootView();
			convertView = LayoutInflater.from(mContext).inflate(R.layout.activity_activity_item, null);
			rootView.tv_type = (TextView) convertView.findViewById(R.id.tv_type);
			rootView.iv_icon = (ImageView) convertView.findViewById(R.id.iv_icon);
			rootView.tv_time = (TextView) convertView.findViewById(R.id.tv_time);
			rootView.tv_addres = (TextView) convertView.findViewById(R.id.tv_addres);
			rootView.tv_title = (TextView) convertView.findViewById(R.id.tv_title);
			rootView.tv_pinglun = (TextView) convertView.findViewById(R.id.tv_pinglun);
			rootView.tv_shoucang = (TextView) convertView.findViewById(R.id.tv_shoucang);
			rootView.rl_shoucang = (RelativeLayout) convertView.findViewById(R.id.rl_shoucang);
			rootView.iv_shoucang = (ImageView) convertView.findViewById(R.id.iv_shoucang);
			rootView.iv_shar = (ImageView) convertView.findViewById(R.id.iv_shar);
			convertView.setTag(rootView);
		} else {
			rootView = (RootView) convertView.getTag();
		}

		rootView.iv_shar.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// mContext is cast to Activity here, so the adapter must be built with an Activity
				// context for sharing to work. The shared link is Util.HOME_URL plus User/ActWeb
				// with the entry's act_id.
				ShareUtil shareUtil = new ShareUtil((Activity) mContext);
				shareUtil.publishShare(list.get(position).getAct_title(),
						Util.HOME_URL + "User/ActWeb?act_id=" + list.get(position).getAct_id(), "");
			}
		});

		rootView.rl_shoucang.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// An empty Util.UUID sends the tap to LogInActivity instead of sending a request.
				// The praise count read at tap time is carried through to the response handler.
				if (!Util.UUID.equals("")) {
					if (list.get(position).getIs_praise() == 1) {
						DelPraiseForum(position,list.get(position).getPraise_num());
					} else {
						PraiseForum(position,list.get(position).getPraise_num());
					}
				} else {
					mContext.startActivity(new Intent(mContext, LogInActivity.class));
				}
			}
		});
		// The icon is set on every bind because a recycled row may still show the previous entry's
		// state.
		if (list.get(position).getIs_praise() == 1) {
			rootView.iv_shoucang.setImageDrawable(mContext.getResources().getDrawable(R.drawable.zan2));
		} else {
			rootView.iv_shoucang.setImageDrawable(mContext.getResources().getDrawable(R.drawable.zan));
		}
		rootView.tv_type.setText(list.get(position).getTy_name());
		rootView.tv_time.setText(list.get(position).getAct_start_time() + "-" + list.get(position).getAct_end_time());
		rootView.tv_addres.setText(list.get(position).getAddress_detail());
		rootView.tv_title.setText(list.get(position).getAct_title());
		rootView.tv_pinglun.setText(list.get(position).getComment_num() + "");
		rootView.tv_shoucang.setText(list.get(position).getPraise_num() + "");
		Glide.with(mContext).load(Util.HOME_URL + list.get(position).getAct_img()).centerCrop().into(rootView.iv_icon);
		return convertView;
	}

	private void PraiseForum(int postion,int praiseNum) {
		ShowDialong("");
		RequestParams params = new RequestParams();
		params.put("data_id", list.get(postion).getAct_id());
		params.put("uuid", Util.UUID);
		// what 101 marks a praise and 102 a withdrawal; Getsuccess branches on this value.
		Post(Util.PRAISEFORUM, params, 101,postion,praiseNum);
	}

	private void DelPraiseForum(int postion,int praiseNum) {
		ShowDialong("");
		RequestParams params = new RequestParams();
		params.put("data_id", list.get(postion).getAct_id());
		params.put("uuid", Util.UUID);
		Post(Util.DELPRAISEFORUM, params, 102,postion,praiseNum);
	}
	
	public void ShowDialong(String text) {
		pDialog = new SweetAlertDialog(mContext, SweetAlertDialog.PROGRESS_TYPE);
		pDialog.getProgressHelper().setBarColor(mContext.getResources().getColor(R.color.blue_btn_bg_color));
		pDialog.setTitleText("Loading");
		pDialog.setCancelable(false);
		pDialog.show();
	}

	/**
	 * Requires ShowDialong to have run first, because pDialog is only created there.
	 */
	public void DismissDialong() {
		if (pDialog.isShowing()) {
			pDialog.dismiss();
		}
	}
	public void Post(final String url, final RequestParams params, final int what, final int index, final int praiseNum) {
		// A one-second countdown with a one-second interval. onTick does nothing and the request
		// is sent only in onFinish, so each praise request goes out about a second later while the
		// dialog shows.
		CountDownTimer countDownTimer = new CountDownTimer(1000, 1000) {
			@Override
			public void onTick(long millisUntilFinished) {

			}

			@Override
			public void onFinish() {
				asyncHttpClient.post(url, params, new TextHttpResponseHandler() {
					@Override
					public void onFailure(int statusCode, Header[] headers, String responseString, Throwable throwable) {
						// A network failure turns the progress dialog into the NET_WRONG failure
						// message and leaves the row unchanged.
						DialogShow.DialogShowFail(mContext,pDialog,Util.NET_WRONG);
					}

					@Override
					public void onSuccess(int statusCode, Header[] headers, String responseString) {
						com.alibaba.fastjson.JSONObject jsonObject = JSON.parseObject(responseString);
						Getsuccess(jsonObject, what,index,praiseNum);
					}
				});
			}
		};
		countDownTimer.start();
	}

	public void Getsuccess(JSONObject jsonObject, int what, int index,int praiseNum) {
		switch (what) {
			case 101:
				if (jsonObject.getIntValue("status")==1){
					list.get(index).setIs_praise(1);
					// Uses the count captured at tap time: a row at 5 praises becomes 6 here, and
					// the same row at 6 becomes 5 on withdrawal.
					list.get(index).setPraise_num(praiseNum+1);
					notifyDataSetChanged();
					DialogShow.DialogShowSuccess(mContext,pDialog, activity);
				}else if (jsonObject.getIntValue("status")!=1){
					DialogShow.DialogShowFail(mContext,pDialog, Util.ACTION_WRONG);
				}
				break;
			case 102:
				if (jsonObject.getIntValue("status")==1){
					list.get(index).setIs_praise(0);
					list.get(index).setPraise_num(praiseNum-1);
					notifyDataSetChanged();
					DialogShow.DialogShowSuccessCancle(mContext,pDialog);
				}else{
					DialogShow.DialogShowFail(mContext,pDialog, Util.ACTION_WRONG);
				}
				break;
		}
	}
	/**
	 * View holder kept in the row's tag, so findViewById runs only when a row is first inflated.
	 */
	public class RootView {
		private TextView tv_type, tv_time, tv_title, tv_pinglun, tv_shoucang, tv_addres;
		private ImageView iv_icon, iv_shar, iv_shoucang;
		private RelativeLayout rl_shoucang;
	}
}
