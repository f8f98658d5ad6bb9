/*
 * Builds two recommendation views from DataManager data: a vertical text strip added to a
 * RelativeLayout parent, and a three-column grid shown in a Dialog. Each item captures its own
 * game id and calls GameUtil.openGame with the activity when tapped. Both methods return without
 * creating any views when their data list is empty.
 */
package com.example.littleGame.ui;

import android.app.Activity;
import android.app.Dialog;
import android.graphics.Color;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.GridLayout;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.example.littleGame.game.GameUtil;
import com.example.littleGame.model.DataManager;
import com.example.littleGame.model.GameInfo;

import java.util.List;
import java.util.Map;

/**
 * 推荐游戏的界面：侧边抽屉和矩阵弹窗。
 */
public class UIHelper {

    /**
     * 在 parent 右侧加一条推荐游戏（最多 4 个），点击打开该游戏。没有导航数据时什么也不加。
     */
    public static void ShowDrawerMatrix(final Activity activity, ViewGroup parent) {
        List<Map<String, String>> list = DataManager.getInstance().getRandomNavigateList(4);
        if (list.size() == 0) {
            return;
        }

        // 8dp in pixels; at density 3.0 this is 24 px, used both around the strip and above and
        // below each item.
        int pad = (int) (8 * activity.getResources().getDisplayMetrics().density);
        LinearLayout strip = new LinearLayout(activity);
        strip.setOrientation(LinearLayout.VERTICAL);
        // This ARGB value is black with alpha 0x99 (153 of 255), about 60% opaque, so the game
        // stays visible behind the strip.
        strip.setBackgroundColor(0x99000000);
        strip.setPadding(pad, pad, pad, pad);

        for (Map<String, String> game : list) {
            // Only the "id" and "name" keys of each map are read. The id is copied into a final
            // local so that each click listener keeps its own value.
            final String gameId = game.get("id");
            TextView item = new TextView(activity);
            item.setText(game.get("name"));
            item.setTextColor(Color.WHITE);
            item.setTextSize(14);
            item.setPadding(0, pad, 0, pad);
            item.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    GameUtil.getInstance().openGame(activity, gameId);
                }
            });
            strip.addView(item);
        }

        // 靠右居中
        RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        params.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
        params.addRule(RelativeLayout.CENTER_VERTICAL);
        // The alignment rules only take effect when parent is a RelativeLayout.
        parent.addView(strip, params);
    }

    /**
     * 弹出最多 9 个游戏的矩阵（3 列），点击打开游戏并关闭弹窗。没有游戏时不弹。
     */
    public static void ShowBMatrixDialog(final Activity activity) {
        // The grid shows as many items as randomJuzhenData returns, filled row by row. For
        // example, 7 games give rows of 3, 3 and 1.
        List<GameInfo> list = DataManager.getInstance().randomJuzhenData();
        if (list.size() == 0) {
            return;
        }

        // The dialog is final because every item's click listener dismisses it.
        final Dialog dialog = new Dialog(activity);
        int pad = (int) (12 * activity.getResources().getDisplayMetrics().density);
        GridLayout grid = new GridLayout(activity);
        grid.setColumnCount(3);
        grid.setPadding(pad, pad, pad, pad);

        for (GameInfo info : list) {
            final String gameId = info.getId();
            TextView item = new TextView(activity);
            item.setText(info.getName());
            item.setTextSize(16);
            item.setGravity(Gravity.CENTER);
            item.setPadding(pad, pad, pad, pad);
            item.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    GameUtil.getInstance().openGame(activity, gameId);
                    // The game is opened first, then the dialog is dismissed.
                    dialog.dismiss();
                }
            });
            grid.addView(item);
        }

        dialog.setContentView(grid);
        dialog.show();
    }
}
