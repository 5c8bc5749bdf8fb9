/*
 * Lays out the flow layout at a fixed width to check row wrapping and margin offsets, and checks
 * that closing screens by class finishes only the matching one.
 */
package com.evdevia.zhinengguangai;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;

import com.evdevia.zhinengguangai.activity.GuanyuActivity;
import com.evdevia.zhinengguangai.activity.LogInActivity;
import com.evdevia.zhinengguangai.utils.ActivityUtil;
import com.evdevia.zhinengguangai.widget.XCFlowLayout;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

public class WidgetsTest extends AppTestBase {

    @Test
    public void flowLayoutWrapsChipsIntoRowsWithTheirMargins() {
        XCFlowLayout layout = new XCFlowLayout(RuntimeEnvironment.getApplication());
        for (int i = 0; i < 3; i++) {
            ViewGroup.MarginLayoutParams params = new ViewGroup.MarginLayoutParams(100, 40);
            params.leftMargin = 10;
            params.topMargin = 5;
            layout.addView(new View(RuntimeEnvironment.getApplication()), params);
        }
        // Each chip needs 100 plus its 10 left margin, so two fit in 250 (220) and the third
        // wraps; each row is 40 plus the 5 top margin, so two rows give 90.
        layout.measure(View.MeasureSpec.makeMeasureSpec(250, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED));
        layout.layout(0, 0, 250, layout.getMeasuredHeight());

        assertEquals(90, layout.getMeasuredHeight());
        assertEquals(10, layout.getChildAt(0).getLeft());
        // The second chip starts after the first's 110 plus its own margin, at 120; the wrapped
        // third sits at 45 plus 5, at 50.
        assertEquals(120, layout.getChildAt(1).getLeft());
        assertEquals(layout.getChildAt(0).getTop(), layout.getChildAt(1).getTop());
        assertEquals(10, layout.getChildAt(2).getLeft());
        assertEquals(50, layout.getChildAt(2).getTop());
    }

    @Test
    public void finishActivityByClassClosesOnlyThatScreen() {
        Activity login = Robolectric.buildActivity(LogInActivity.class).setup().get();
        Activity about = Robolectric.buildActivity(GuanyuActivity.class).setup().get();
        // Both screens are live before the call, so only the class argument decides which one
        // finishes.
        ActivityUtil.finishActivity(LogInActivity.class);
        assertTrue(login.isFinishing());
        assertFalse(about.isFinishing());
    }
}
