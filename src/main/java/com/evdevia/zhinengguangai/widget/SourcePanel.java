package com.evdevia.zhinengguangai.widget;

import android.content.Context;
import android.database.DataSetObserver;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.HorizontalScrollView;
import android.widget.LinearLayout;

/**
 * Horizontal strip showing one view per adapter item in a row that scrolls sideways. The row is
 * rebuilt whenever the adapter's data changes.
 *
 * A tap anywhere on an item, also on a button inside it, is reported to the item click listener
 * (with a null parent). The report is posted, so it arrives after the inner button's own click.
 */
public class SourcePanel extends HorizontalScrollView {
	private LinearLayout container;
	private BaseAdapter adapter;
	private AdapterView.OnItemClickListener onItemClickListener;
	private GestureDetector gestureDetector;

	private DataSetObserver dataSetObserver = new DataSetObserver() {
		@Override
		public void onChanged() {
			fillViews();
		}

		@Override
		public void onInvalidated() {
			fillViews();
		}
	};

	public SourcePanel(Context context) {
		super(context);
		init(context);
	}

	public SourcePanel(Context context, AttributeSet attrs) {
		super(context, attrs);
		init(context);
	}

	private void init(Context context) {
		setHorizontalScrollBarEnabled(false);
		container = new LinearLayout(context);
		container.setOrientation(LinearLayout.HORIZONTAL);
		addView(container, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));
		gestureDetector = new GestureDetector(context, new GestureDetector.SimpleOnGestureListener() {
			@Override
			public boolean onSingleTapUp(MotionEvent e) {
				itemTapped(e);
				return false;
			}
		});
		// A long hold still counts as a tap.
		gestureDetector.setIsLongpressEnabled(false);
	}

	public void setAdapter(BaseAdapter adapter) {
		if (this.adapter != null) {
			this.adapter.unregisterDataSetObserver(dataSetObserver);
		}
		this.adapter = adapter;
		adapter.registerDataSetObserver(dataSetObserver);
		fillViews();
	}

	public void setOnItemClickListener(AdapterView.OnItemClickListener listener) {
		onItemClickListener = listener;
	}

	private void fillViews() {
		container.removeAllViews();
		for (int i = 0; i < adapter.getCount(); i++) {
			container.addView(adapter.getView(i, null, container));
		}
	}

	@Override
	public boolean dispatchTouchEvent(MotionEvent ev) {
		// Children get the event first, so a tapped inner button posts its click before the
		// item click is posted. Every touch is watched, also those an inner view consumes; a drag
		// is no tap.
		boolean handled = super.dispatchTouchEvent(ev);
		gestureDetector.onTouchEvent(ev);
		return handled;
	}

	private void itemTapped(MotionEvent e) {
		if (onItemClickListener == null) {
			return;
		}
		int x = (int) e.getX() + getScrollX() - container.getLeft();
		int y = (int) e.getY() + getScrollY() - container.getTop();
		Rect rect = new Rect();
		for (int i = 0; i < container.getChildCount(); i++) {
			final View child = container.getChildAt(i);
			child.getHitRect(rect);
			if (rect.contains(x, y)) {
				final int position = i;
				post(new Runnable() {
					@Override
					public void run() {
						onItemClickListener.onItemClick(null, child, position, adapter.getItemId(position));
					}
				});
				return;
			}
		}
	}
}
