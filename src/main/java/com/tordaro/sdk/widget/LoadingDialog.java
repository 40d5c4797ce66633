/*
 * Keeps at most one ProgressDialog in a static field. Showing first dismisses any previous dialog,
 * and cancelling dismisses it and drops the reference.
 */
package com.tordaro.sdk.widget;

import android.app.Activity;
import android.app.ProgressDialog;

/**
 * The one loading dialog shown while a request waits for its answer.
 */
@SuppressWarnings("deprecation")
public class LoadingDialog {

    private static ProgressDialog mLoadingDialog;

    public static void showDialogForLoading(Activity activity, String msg, boolean cancelable) {
        // The old dialog is dismissed before the activity check, so a stale dialog goes away even
        // when no new one can be shown.
        cancelDialogForLoading();
        if (activity == null || activity.isFinishing()) {
            return;
        }
        mLoadingDialog = new ProgressDialog(activity);
        mLoadingDialog.setMessage(msg);
        mLoadingDialog.setCancelable(cancelable);
        mLoadingDialog.show();
    }

    public static void cancelDialogForLoading() {
        if (mLoadingDialog != null && mLoadingDialog.isShowing()) {
            mLoadingDialog.dismiss();
        }
        // Nulled even when the dialog is no longer showing, so a dialog the user already closed is
        // dropped too.
        mLoadingDialog = null;
    }
}
