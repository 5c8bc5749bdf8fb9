package com.evdevia.zhinengguangai.utils;

import android.app.Activity;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import cn.pedant.SweetAlert.SweetAlertDialog;

/**
 * Turns a shown progress dialog into a result: an error with the given message, or a success.
 * The dialog closes by itself after a short delay, or earlier on its confirm button.
 */
public class DialogShow {

    private static final long CLOSE_DELAY = 1000;

    public static void DialogShowFail(Context context, SweetAlertDialog pDialog, String message) {
        pDialog.setTitleText(message);
        pDialog.setConfirmText("确定");
        pDialog.changeAlertType(SweetAlertDialog.ERROR_TYPE);
        closeLater(pDialog, null);
    }

    /**
     * activity is the screen that holds the dialog; the delayed close is skipped once it is
     * finishing.
     */
    public static void DialogShowSuccess(Context context, SweetAlertDialog pDialog, Activity activity) {
        pDialog.setTitleText("操作成功");
        pDialog.setConfirmText("确定");
        pDialog.changeAlertType(SweetAlertDialog.SUCCESS_TYPE);
        closeLater(pDialog, activity);
    }

    public static void DialogShowSuccessCancle(Context context, SweetAlertDialog pDialog) {
        pDialog.setTitleText("取消成功");
        pDialog.setConfirmText("确定");
        pDialog.changeAlertType(SweetAlertDialog.SUCCESS_TYPE);
        closeLater(pDialog, null);
    }

    private static void closeLater(final SweetAlertDialog pDialog, final Activity activity) {
        new Handler(Looper.getMainLooper()).postDelayed(new Runnable() {
            @Override
            public void run() {
                if (activity != null && activity.isFinishing()) {
                    return;
                }
                if (pDialog.isShowing()) {
                    pDialog.dismiss();
                }
            }
        }, CLOSE_DELAY);
    }
}
