/*
 * Launcher that lists the bundled main game plus the server's other games and opens the game whose
 * row is tapped. onCreate registers itself in GameUtil's activity list, builds an empty list,
 * starts the timed native-ad task and logs in. Either login outcome calls loadGameList. That call
 * fetches the list and, on the UI thread, rebuilds the rows and sends the ad ROI report. Taps map
 * row text back to a game id through mNameToId. notificationJsShowPopPage offers a single game in
 * a dialog.
 */
package com.example.littleGame;

import android.os.Bundle;
import android.widget.ListView;
import android.widget.TextView;

import com.example.littleGame.game.GameConst;
import com.example.littleGame.game.GameUtil;
import com.example.littleGame.model.DataManager;
import com.example.littleGame.model.GameInfo;
import com.example.littleGame.ui.PermissionDialog;
import com.example.littleGame.utils.HttpResponseCall;
import com.example.littleGame.utils.HttpUtils;
import com.calsanex.dxsqgs.R;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 启动页：游戏列表，每行一个游戏名和“开始”按钮。第一行是平台自带的游戏。
 */
public class StartGameActivity extends BaseActivity {
    private ListItemAdapter mAdapter;
    // 行文字 -> 游戏 id
    private Map<String, String> mNameToId = new HashMap<>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_start);
        GameUtil.getInstance().pushActivity(this);

        ListView listView = (ListView) findViewById(R.id.game_list);
        // 列表为空时显示状态文字
        listView.setEmptyView(findViewById(R.id.status_text));
        // The list starts empty, so the status text shows until fillList supplies rows.
        mAdapter = new ListItemAdapter(new ArrayList<String>(), this);
        mAdapter.setOnInnerItemOnClickListener(new ListItemAdapter.InnerItemOnclickListener() {
            @Override
            public void itemClick(String str) {
                // Rows are keyed by display name, so two games with the same name both open the id
                // stored last. Text with no entry gives null, and the tap does nothing.
                String gameId = mNameToId.get(str);
                if (gameId != null) {
                    GameUtil.getInstance().openGame(StartGameActivity.this, gameId);
                }
            }
        });
        listView.setAdapter(mAdapter);

        //启动页的定时原生广告
        openTimedTask();
        getTimedTask().initStartActivityTask();

        // 登录失败也要加载游戏列表
        HttpUtils.androidLogin(new HttpResponseCall() {
            @Override
            public void onResponse(Object response) {
                loadGameList();
            }

            @Override
            public void onError(Exception e) {
                loadGameList();
            }
        });
    }

    @Override
    protected void onResume() {
        // 启动页不是游戏，在这里的时间不算进任何游戏
        GameUtil.getInstance().setAppId("");
        // The app id is cleared before the base onResume runs, so that code already sees no
        // current game.
        super.onResume();
    }

    private void loadGameList() {
        HttpUtils.allYYGamedata(new HttpResponseCall() {
            @Override
            public void onResponse(Object response) {
                // The ListView and status text are touched only on the UI thread, because the HTTP
                // callback may arrive on another thread.
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        fillList();
                        // 弹窗要用列表里的游戏名，列表到了再发 ROI 上报
                        HttpUtils.sendAdROIdata(StartGameActivity.this);
                    }
                });
            }

            @Override
            public void onError(Exception e) {
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        ((TextView) findViewById(R.id.status_text)).setText("游戏列表加载失败");
                        // The ROI report is sent after a failed load too, so it never depends on
                        // the list arriving.
                        HttpUtils.sendAdROIdata(StartGameActivity.this);
                    }
                });
            }
        });
    }

    // 用 DataManager 里的游戏列表刷新 ListView
    private void fillList() {
        // The rows and the name map are rebuilt from scratch on each call, so games dropped from
        // the server list disappear from the screen.
        List<String> rows = new ArrayList<>();
        Map<String, String> nameToId = new HashMap<>();

        // The main game is always row 0 under app_name, even if the server omits it. The server's
        // own entry for MAIN_GAME_ID is skipped below, so it never appears twice. Example: the
        // server sends main id "A" and game "B" named "Y"; the rows become app_name and "Y".
        String mainName = getString(R.string.app_name);
        rows.add(mainName);
        nameToId.put(mainName, GameConst.MAIN_GAME_ID);

        for (GameInfo info : DataManager.getInstance().getGameList()) {
            if (GameConst.MAIN_GAME_ID.equals(info.getId())) {
                continue;
            }
            rows.add(info.getName());
            nameToId.put(info.getName(), info.getId());
        }

        mNameToId = nameToId;
        mAdapter.setList(rows);
        mAdapter.notifyDataSetChanged();
    }

    /**
     * 服务器要求弹出的游戏（参数是游戏 id）
     */
    public void notificationJsShowPopPage(final String gameId) {
        // Before the list loads, or for an unknown id, no name is found, so the dialog shows the
        // raw id.
        String realName = DataManager.getInstance().getGameName(gameId);

        final PermissionDialog dialog = new PermissionDialog(this);
        dialog.setMessage(realName != null ? realName : gameId);
        dialog.setYesOnClickListener("开始游戏", new PermissionDialog.onYesOnClickListener() {
            @Override
            public void onYesClick() {
                dialog.dismiss();
                GameUtil.getInstance().openGame(StartGameActivity.this, gameId);
            }
        });
        dialog.setNoOnClickListener("取消", new PermissionDialog.onNoClickListener() {
            @Override
            public void onNoClick() {
                dialog.dismiss();
            }
        });
        dialog.show();
    }

    @Override
    protected void onDestroy() {
        // Removing the activity here keeps GameUtil.getStartGameActivity from returning a
        // destroyed launcher.
        GameUtil.getInstance().popActivity(this);
        super.onDestroy();
    }
}
