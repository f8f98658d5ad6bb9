/*
 * Builds its layout in code: a message above a horizontal row, with the no button on the left and
 * the yes button on the right. Each button's label and listener arrive together through one
 * setter, so a button that is never set shows no text and ignores clicks. setMessage can be called
 * before or after show to change the text.
 */
package com.example.littleGame.ui;

import android.app.Dialog;
import android.content.Context;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

/**
 * 一段提示文字和 是/否 两个按钮。按钮只回调监听，关闭由监听自己调用 dismiss()。
 */
public class PermissionDialog extends Dialog {

    public interface onYesOnClickListener {
        void onYesClick();
    }

    public interface onNoClickListener {
        void onNoClick();
    }

    private TextView mMessage;
    private Button mYesBtn;
    private Button mNoBtn;
    private onYesOnClickListener mYesListener;
    private onNoClickListener mNoListener;

    public PermissionDialog(Context context) {
        super(context);

        // 16dp in pixels; at density 3.0 this gives 48 px of padding.
        int pad = (int) (16 * context.getResources().getDisplayMetrics().density);
        LinearLayout layout = new LinearLayout(context);
        layout.setOrientation(LinearLayout.VERTICAL);
        layout.setPadding(pad, pad, pad, pad);

        mMessage = new TextView(context);
        mMessage.setTextSize(16);
        layout.addView(mMessage);

        LinearLayout buttons = new LinearLayout(context);
        buttons.setOrientation(LinearLayout.HORIZONTAL);

        mNoBtn = new Button(context);
        mNoBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mNoListener != null) {
                    mNoListener.onNoClick();
                }
            }
        });
        // Both buttons use width 0 with weight 1, so the row splits evenly between them whatever
        // the label lengths are.
        buttons.addView(mNoBtn, new LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.WRAP_CONTENT, 1));

        mYesBtn = new Button(context);
        mYesBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mYesListener != null) {
                    mYesListener.onYesClick();
                }
            }
        });
        // The yes button is added after the no button, which places it on the right.
        buttons.addView(mYesBtn, new LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.WRAP_CONTENT, 1));

        layout.addView(buttons);
        setContentView(layout);
    }

    public void setMessage(String message) {
        mMessage.setText(message);
    }

    public void setYesOnClickListener(String text, onYesOnClickListener listener) {
        // Calling the setter again replaces both the label and the listener.
        mYesBtn.setText(text);
        mYesListener = listener;
    }

    public void setNoOnClickListener(String text, onNoClickListener listener) {
        mNoBtn.setText(text);
        mNoListener = listener;
    }
}
