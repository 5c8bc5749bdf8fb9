package com.evdevia.zhinengguangai.utils;

/**
 * Lets the image grid adapter tell the picking screen that the selection changed, so it can
 * switch its button between "完成" and "取消".
 */
public class General {

    private static OnCancelOrDetermineer onCancelOrDetermineer;

    public interface OnCancelOrDetermineer {
        void getCancelOrDetermine();
    }

    public static void setOnCancelOrDetermine(OnCancelOrDetermineer listener) {
        onCancelOrDetermineer = listener;
    }

    /**
     * Calls the registered listener. One must have been set with setOnCancelOrDetermine.
     */
    public static void setCancelOrDetermine() {
        onCancelOrDetermineer.getCancelOrDetermine();
    }
}
