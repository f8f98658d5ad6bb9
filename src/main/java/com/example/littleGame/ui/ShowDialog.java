/*
 * Each call builds and shows a new AlertDialog with the given message and two buttons mapped to
 * listener.positive and listener.negative. Nothing is kept between calls.
 */
package com.example.littleGame.ui;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;

/**
 * 确定/取消 提示框
 */
public class ShowDialog {

    public interface OnBottomClickListener {
        void positive();

        void negative();
    }

    public void show(Activity activity, String text, final OnBottomClickListener listener) {
        new AlertDialog.Builder(activity)
                .setMessage(text)
                .setPositiveButton("确定", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // The listener is used without a null check, so callers must pass one.
                        // AlertDialog closes itself after either button's callback.
                        listener.positive();
                    }
                })
                .setNegativeButton("取消", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        listener.negative();
                    }
                })
                .show();
    }
}
