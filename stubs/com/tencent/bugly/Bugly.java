// Stand-in for Tencent's Bugly crash-report SDK (the served AAR fails the JVM verifier): init does nothing.
package com.tencent.bugly;

import android.content.Context;

public class Bugly {

    public static void init(Context context, String appId, boolean isDebug) {
    }
}
