/*
 * Stand-in for UMeng share SDK's share request (com.umeng.socialize.ShareAction), not served by any
 * registry. open(config) shows a share board (a Dialog with one button per platform of the display
 * list); tapping a button closes the board, which tells the config's dismiss listener, and hands the
 * platform to the board click listener. share() does not reach any platform: it logs the media and
 * reports the share as done, onStart then onResult, on the main looper.
 */
package com.umeng.socialize;

import android.app.Activity;
import android.app.Dialog;
import android.content.DialogInterface;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.PopupWindow;

import com.umeng.socialize.bean.SHARE_MEDIA;
import com.umeng.socialize.media.UMWeb;
import com.umeng.socialize.shareboard.ShareBoardConfig;
import com.umeng.socialize.shareboard.SnsPlatform;
import com.umeng.socialize.utils.ShareBoardlistener;

public class ShareAction {

    private static final String TAG = "ShareAction";

    private final Activity activity;

    private SHARE_MEDIA[] displayList = new SHARE_MEDIA[0];

    private ShareBoardlistener boardListener;

    private UMWeb media;

    private SHARE_MEDIA platform;

    private UMShareListener callback;

    public ShareAction(Activity activity) {
        this.activity = activity;
    }

    public ShareAction setDisplayList(SHARE_MEDIA... list) {
        displayList = list;
        return this;
    }

    public ShareAction setShareboardclickCallback(ShareBoardlistener listener) {
        boardListener = listener;
        return this;
    }

    public ShareAction withMedia(UMWeb web) {
        media = web;
        return this;
    }

    public ShareAction setPlatform(SHARE_MEDIA platform) {
        this.platform = platform;
        return this;
    }

    public ShareAction setCallback(UMShareListener listener) {
        callback = listener;
        return this;
    }

    /**
     * 显示分享面板
     */
    public void open(final ShareBoardConfig config) {
        final Dialog board = new Dialog(activity);
        board.setTitle("分享到");
        LinearLayout layout = new LinearLayout(activity);
        layout.setOrientation(LinearLayout.HORIZONTAL);
        for (final SHARE_MEDIA item : displayList) {
            final SnsPlatform snsPlatform = new SnsPlatform(item);
            Button button = new Button(activity);
            button.setText(snsPlatform.mShowWord);
            button.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    board.dismiss();
                    if (boardListener != null) {
                        boardListener.onclick(snsPlatform, item);
                    }
                }
            });
            layout.addView(button);
        }
        board.setContentView(layout);
        board.setOnDismissListener(new DialogInterface.OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface dialog) {
                PopupWindow.OnDismissListener listener = config.getOnDismissListener();
                if (listener != null) {
                    listener.onDismiss();
                }
            }
        });
        board.show();
    }

    /**
     * 分享：不连接任何平台，记录分享内容后回调成功
     */
    public void share() {
        final SHARE_MEDIA target = platform;
        final UMShareListener listener = callback;
        Log.d(TAG, "share to " + target + ": " + media);
        Handler main = new Handler(Looper.getMainLooper());
        main.post(new Runnable() {
            @Override
            public void run() {
                listener.onStart(target);
            }
        });
        main.post(new Runnable() {
            @Override
            public void run() {
                listener.onResult(target);
            }
        });
    }
}
