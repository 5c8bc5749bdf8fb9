// Stand-in for the FlowLayout of the com.zhy.view.flowlayout library (not served by any registry):
// a ViewGroup that places its children left to right and starts a new row when one no longer fits,
// which the app's own XCFlowLayout already does.
package com.zhy.view.flowlayout;

import android.content.Context;
import android.util.AttributeSet;

import com.evdevia.zhinengguangai.widget.XCFlowLayout;

public class FlowLayout extends XCFlowLayout {

    public FlowLayout(Context context) {
        this(context, null);
    }

    public FlowLayout(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public FlowLayout(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }
}
