/*
 * Stand-in for UMeng share SDK's dialog helpers (com.umeng.socialize.utils.SocializeUtils), not
 * served by any registry: show or close a progress dialog that may be null.
 */
package com.umeng.socialize.utils;

import android.app.ProgressDialog;

public class SocializeUtils {

    public static void safeShowDialog(ProgressDialog dialog) {
        if (dialog != null && !dialog.isShowing()) {
            dialog.show();
        }
    }

    public static void safeCloseDialog(ProgressDialog dialog) {
        if (dialog != null && dialog.isShowing()) {
            dialog.dismiss();
        }
    }
}
