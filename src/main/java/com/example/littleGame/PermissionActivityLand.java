/*
 * Agreement screen: tapping the agree button saves the acceptance in GameUtil's preferences,
 * returns RESULT_OK to the caller and closes. No other path sets a result.
 */
package com.example.littleGame;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;

import com.example.littleGame.game.GameUtil;
import com.calsanex.dxsqgs.R;

/**
 * 用户协议页：点“同意”后记录确认并返回 RESULT_OK（MainGameActivity 以 8225 打开）。
 */
public class PermissionActivityLand extends Activity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_permission);

        findViewById(R.id.agree_btn).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // apply updates the in-memory preferences at once, so isConfirmUserAgreement
                // already reads true when the caller handles the result.
                GameUtil.getInstance().setConfirmUserAgreement(true);
                setResult(RESULT_OK);
                finish();
            }
        });
    }
}
