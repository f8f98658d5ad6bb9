/*
 * Stand-in for UMeng share SDK's share board settings (com.umeng.socialize.shareboard.ShareBoardConfig),
 * not served by any registry: holds the listener told when the board goes away.
 */
package com.umeng.socialize.shareboard;

import android.widget.PopupWindow;

public class ShareBoardConfig {

    private PopupWindow.OnDismissListener onDismissListener;

    public void setOnDismissListener(PopupWindow.OnDismissListener listener) {
        this.onDismissListener = listener;
    }

    public PopupWindow.OnDismissListener getOnDismissListener() {
        return onDismissListener;
    }
}
