/*
 * Builds a full-size black overlay holding a text line and a button, and adds it to the parent
 * inside the constructor, so the constructor must run on the UI thread. The button starts visible
 * with the retry label; callers swap its visibility and click action with hideOprationBtn and
 * showOprationBtn, and quit removes the overlay.
 */
package com.example.littleGame.ui;

import android.content.Context;
import android.graphics.Color;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

/**
 * 盖在 parent 上的加载界面：一行文字和一个“重试”操作按钮。
 */
public class LoadingDialog {
    private ViewGroup mParent;
    private LinearLayout mView;
    private TextView mText;
    private Button mOprationBtn;

    public LoadingDialog(Context context, ViewGroup parent) {
        mParent = parent;

        mView = new LinearLayout(context);
        mView.setOrientation(LinearLayout.VERTICAL);
        mView.setGravity(Gravity.CENTER);
        mView.setBackgroundColor(Color.BLACK);
        // 挡住下面的界面
        mView.setClickable(true);

        mText = new TextView(context);
        mText.setTextColor(Color.WHITE);
        mText.setTextSize(18);
        mView.addView(mText);

        mOprationBtn = new Button(context);
        mOprationBtn.setText("重试");
        mView.addView(mOprationBtn);

        // MATCH_PARENT in both directions covers the whole parent. Because addView appends the
        // overlay as the last child, it is drawn above the existing children.
        parent.addView(mView, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
    }

    public void setText(String text) {
        mText.setText(text);
    }

    public void hideOprationBtn() {
        mOprationBtn.setVisibility(View.GONE);
    }

    public void showOprationBtn(View.OnClickListener listener) {
        // Any earlier click listener is replaced, since the same button object is reused for every
        // retry.
        mOprationBtn.setOnClickListener(listener);
        mOprationBtn.setVisibility(View.VISIBLE);
    }

    // 可在非 UI 线程调用（MainGameActivity 在 Timer 里调用）
    public void quit() {
        // The removal is queued through post and runs later on the view's UI thread, not before
        // quit returns.
        mParent.post(new Runnable() {
            @Override
            public void run() {
                mParent.removeView(mView);
            }
        });
    }
}
