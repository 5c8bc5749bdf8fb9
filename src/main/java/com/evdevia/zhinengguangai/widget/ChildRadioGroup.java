package com.evdevia.zhinengguangai.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.LinearLayout;

/**
 * LinearLayout used as a group container. Callers only build its LayoutParams (with margins) for
 * views they add to a group.
 */
public class ChildRadioGroup extends LinearLayout {

	public ChildRadioGroup(Context context) {
		super(context);
	}

	public ChildRadioGroup(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public static class LayoutParams extends LinearLayout.LayoutParams {

		public LayoutParams(int width, int height) {
			super(width, height);
		}
	}
}
