package com.evdevia.zhinengguangai.widget;

import android.content.Context;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.ViewConfiguration;

/**
 * ViewPager for a list header. While it is being dragged sideways it keeps its parents from
 * intercepting the touch, so the pages can be swiped inside the list; a mostly vertical drag is
 * handed back to the list.
 */
public class InsideViewPager extends ViewPager {
	private float downX;
	private float downY;
	// True once the touch has moved sideways past the touch slop.
	private boolean dragging;

	public InsideViewPager(Context context) {
		super(context);
	}

	public InsideViewPager(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	@Override
	public boolean dispatchTouchEvent(MotionEvent ev) {
		switch (ev.getActionMasked()) {
		case MotionEvent.ACTION_DOWN:
			downX = ev.getX();
			downY = ev.getY();
			dragging = false;
			getParent().requestDisallowInterceptTouchEvent(true);
			break;
		case MotionEvent.ACTION_MOVE:
			float dx = Math.abs(ev.getX() - downX);
			float dy = Math.abs(ev.getY() - downY);
			if (!dragging && dx > ViewConfiguration.get(getContext()).getScaledTouchSlop() && dx > dy) {
				dragging = true;
			}
			if (!dragging && dy > dx) {
				getParent().requestDisallowInterceptTouchEvent(false);
			}
			break;
		case MotionEvent.ACTION_UP:
		case MotionEvent.ACTION_CANCEL:
			getParent().requestDisallowInterceptTouchEvent(false);
			break;
		}
		return super.dispatchTouchEvent(ev);
	}
}
