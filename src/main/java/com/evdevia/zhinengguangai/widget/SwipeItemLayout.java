package com.evdevia.zhinengguangai.widget;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Interpolator;
import android.widget.AbsListView;
import android.widget.Scroller;

/**
 * List row made of a content view and a menu view (e.g. a delete button) placed to the right of
 * the content, outside the row. Scrolling the row left by up to the menu's width reveals the menu.
 * SwipeListView drives the swipe; a tap that is no swipe stays an ordinary click of the list row.
 */
public class SwipeItemLayout extends ViewGroup {
	private static final int DURATION = 300;

	private View contentView;
	private View menuView;
	private Scroller openScroller;
	private Scroller closeScroller;
	// The scroller of the running open or close animation.
	private Scroller scroller;
	private boolean open;

	private final Runnable scrollStep = new Runnable() {
		@Override
		public void run() {
			if (scroller.computeScrollOffset()) {
				scrollTo(scroller.getCurrX(), 0);
				postOnAnimation(this);
			}
		}
	};

	/**
	 * @param closeInterpolator motion of the closing animation, null for the default
	 * @param openInterpolator motion of the opening animation, null for the default
	 */
	public SwipeItemLayout(View contentView, View menuView, Interpolator closeInterpolator,
			Interpolator openInterpolator) {
		super(contentView.getContext());
		this.contentView = contentView;
		this.menuView = menuView;
		Context context = getContext();
		openScroller = openInterpolator != null ? new Scroller(context, openInterpolator) : new Scroller(context);
		closeScroller = closeInterpolator != null ? new Scroller(context, closeInterpolator) : new Scroller(context);
		scroller = closeScroller;
		addView(contentView, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
		addView(menuView, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.MATCH_PARENT));
		setLayoutParams(new AbsListView.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		int width = MeasureSpec.getSize(widthMeasureSpec);
		contentView.measure(MeasureSpec.makeMeasureSpec(width, MeasureSpec.EXACTLY),
				getChildMeasureSpec(heightMeasureSpec, 0, LayoutParams.WRAP_CONTENT));
		int height = contentView.getMeasuredHeight();
		// The menu is as wide as it needs and as tall as the content.
		menuView.measure(MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED),
				MeasureSpec.makeMeasureSpec(height, MeasureSpec.EXACTLY));
		setMeasuredDimension(width, height);
	}

	@Override
	protected void onLayout(boolean changed, int l, int t, int r, int b) {
		int width = getMeasuredWidth();
		contentView.layout(0, 0, width, contentView.getMeasuredHeight());
		menuView.layout(width, 0, width + menuView.getMeasuredWidth(), menuView.getMeasuredHeight());
	}

	public int getMenuWidth() {
		return menuView.getMeasuredWidth();
	}

	public boolean isOpen() {
		return open;
	}

	/** Moves the row to show x pixels of the menu (kept within 0 and the menu width). */
	public void swipeTo(int x) {
		scroller.abortAnimation();
		removeCallbacks(scrollStep);
		scrollTo(Math.max(0, Math.min(x, getMenuWidth())), 0);
	}

	public void smoothOpenMenu() {
		open = true;
		startScroll(openScroller, getMenuWidth());
	}

	public void smoothCloseMenu() {
		open = false;
		startScroll(closeScroller, 0);
	}

	/** Closes the menu at once, without animation. */
	public void closeMenu() {
		open = false;
		swipeTo(0);
	}

	private void startScroll(Scroller next, int toX) {
		scroller.abortAnimation();
		removeCallbacks(scrollStep);
		scroller = next;
		scroller.startScroll(getScrollX(), 0, toX - getScrollX(), 0, DURATION);
		postOnAnimation(scrollStep);
	}
}
