package com.evdevia.zhinengguangai.adpter;

import android.content.Context;

import java.util.List;

/**
 * Text rows of the community menu popup in FlowersFragment (forum, care, events).
 */
public class PopupWindowAdapter extends MyspinnerAdapter {

	public PopupWindowAdapter(Context mContext, List<String> list) {
		super(mContext, list);
	}
}
