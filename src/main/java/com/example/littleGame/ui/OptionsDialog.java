/*
 * A dialog with two buttons whose actions go to an onOpListener. Restart calls onRestart and then
 * closes the dialog. The collect button calls setCollect and relabels itself from the returned
 * state. show reads getCollect first so that the label matches the stored state each time the
 * dialog opens. Without a listener, the collect button does nothing and restart only dismisses.
 */
package com.example.littleGame.ui;

import android.app.Dialog;
import android.content.Context;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;

/**
 * 游戏内的管理菜单：重新开始、收藏/取消收藏。
 */
public class OptionsDialog extends Dialog {

    public interface onOpListener {
        void onRestart();

        // 当前是否已收藏
        boolean getCollect();

        // 切换收藏状态，返回新的状态
        boolean setCollect();
    }

    private onOpListener mListener;
    private Button mCollectBtn;

    public OptionsDialog(Context context) {
        super(context);

        LinearLayout layout = new LinearLayout(context);
        layout.setOrientation(LinearLayout.VERTICAL);
        // 16dp is converted to pixels, so density 2.0 gives 32 px of padding on each side.
        int pad = (int) (16 * context.getResources().getDisplayMetrics().density);
        layout.setPadding(pad, pad, pad, pad);

        Button restartBtn = new Button(context);
        restartBtn.setText("重新开始");
        restartBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mListener != null) {
                    mListener.onRestart();
                }
                // Dismiss runs even when no listener is set.
                dismiss();
            }
        });
        layout.addView(restartBtn);

        mCollectBtn = new Button(context);
        mCollectBtn.setText("收藏");
        mCollectBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mListener != null) {
                    // The dialog stays open after a toggle, so the label is set from the value
                    // setCollect returns instead of being flipped locally.
                    updateCollectText(mListener.setCollect());
                }
            }
        });
        layout.addView(mCollectBtn);

        setContentView(layout);
    }

    public void setOpListener(onOpListener listener) {
        mListener = listener;
    }

    @Override
    public void show() {
        if (mListener != null) {
            // The label is refreshed on every show because the state may have changed while the
            // dialog was hidden.
            updateCollectText(mListener.getCollect());
        }
        super.show();
    }

    private void updateCollectText(boolean collected) {
        mCollectBtn.setText(collected ? "取消收藏" : "收藏");
    }
}
