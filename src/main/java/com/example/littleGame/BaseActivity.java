/*
 * Hosts the game screen's shared behaviour: it starts the bundled SDKs once the user agreement is
 * confirmed (asking for phone-state and storage permissions first when allowed), builds the quit,
 * options and collect/shortcut title controls, and routes login, payment, share and banner calls
 * from SDKInterface to ReflectionCallUtil. Most lifecycle callbacks are forwarded to the
 * SDKWrapper singleton, which onCreate hands this activity to right after super.onCreate. They
 * also go to the optional TimedTask in mTimedTask, which openTimedTask creates and onDestroy
 * stops. initTitleLayer shows the title layer, and closeTitleLayer runs on a tap or from a
 * ten-second delayed Handler post.
 */
package com.example.littleGame;

import android.Manifest;
import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageManager;
import android.content.res.Configuration;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.os.Handler;
import android.util.Log;
import android.view.MotionEvent;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.Toast;

import androidx.core.app.ActivityCompat;

import com.example.littleGame.game.GameConst;
import com.example.littleGame.game.GameUtil;
import com.example.littleGame.model.DataManager;
import com.example.littleGame.model.GameInfo;
import com.example.littleGame.model.PayInfo;
import com.example.littleGame.operation.TimedTask;
import com.example.littleGame.service.DataStatistics;
import com.example.littleGame.service.SDKInterface;
import com.example.littleGame.ui.OptionsDialog;
import com.example.littleGame.ui.PermissionDialog;
import com.example.littleGame.ui.ShowDialog;
import com.example.littleGame.utils.Downloader;
import com.example.littleGame.utils.FileInner;
import com.example.littleGame.utils.HttpUtils;
import com.example.littleGame.utils.UUtils;
import com.calsanex.dxsqgs.R;

import java.io.FileInputStream;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.List;

import org.cocos2dx.javascript.ApplicationHelper;
import org.cocos2dx.javascript.SDKWrapper;
import org.cocos2dx.javascript.utils.DeviceInfoCollect;
import org.cocos2dx.javascript.utils.ReflectionCallUtil;

import wendu.dsbridge.CompletionHandler;

public class BaseActivity extends Activity implements SDKInterface {

    // titleLayer 层 自动关闭的handler
    private Handler delayedHandler;
    /**
     * Kept with delayedHandler so closeDelayedTimer can remove exactly this pending post; both are
     * null again once closeTitleLayer has run.
     */
    private Runnable delayedRunnable;
    // 动画
    private Animation animation;

    private ProgressDialog dialog;

    public BaseActivity() {
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // SDKWrapper gets this activity before any SDK is initialised, whether that happens later
        // in onCreate or after the permission result.
        SDKWrapper.getInstance().setGLSurfaceView(this);
        // 初始化（全局使用的） progressDialog
        dialog = new ProgressDialog(this);
        GameUtil.getInstance().setContext(this);
        //初始化多个SDK
        if (GameUtil.getInstance().isConfirmUserAgreement()) {
            // Without a confirmed agreement neither branch runs and the SDKs stay uninitialised
            // here. When re-requesting is allowed, initSdks runs either directly from
            // checkAndRequestPermissions (everything already granted) or from
            // onRequestPermissionsResult.
            if (GameUtil.getInstance().isAllowAgainRequestPermissions()) {
                //动态申请权限
                checkAndRequestPermissions();
            } else {
                initSdks();
            }
        }
    }

    //预加载广告
    public void preLoadAd() {
        // Only an explicit landscape request counts as landscape; any other requested orientation,
        // including unspecified or sensor values, falls back to portrait.
        int orientation = getRequestedOrientation() == ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE ? ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE : ActivityInfo.SCREEN_ORIENTATION_PORTRAIT;//方向
        boolean isLandscape = (orientation == ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
        String bannerAds = isLandscape ? "YOUR_BANNER_PLACEMENT_ID_LANDSCAPE" : "YOUR_BANNER_PLACEMENT_ID_PORTRAIT";//banner广告位id
        // With interstitial ads turned off, the native ID passed below is an empty string.
        String nativeAds = GameUtil.getInstance().isOpenInterstitialAd() ? (isLandscape ? "YOUR_NATIVE_PLACEMENT_ID_LANDSCAPE" : "YOUR_NATIVE_PLACEMENT_ID_PORTRAIT") : "";//原生广告位id
        // The same isUseToponAds flag also chooses between the two banner calls in showBannerAd.
        ReflectionCallUtil.preLoadAds(this, bannerAds, nativeAds, GameUtil.getInstance().isUseToponAds());

    }

    private TimedTask mTimedTask;

    public void openTimedTask() {
        // An earlier TimedTask is stopped before it is replaced; onDestroy stops the current one.
        if (mTimedTask != null) {
            mTimedTask.stop();
        }
        // run() returns the TimedTask that is stored here and later driven by onResume, onPause
        // and onDestroy.
        mTimedTask = new TimedTask(this).run();
    }

    public void initTimedTask() {
        // Requires openTimedTask to have been called first, since mTimedTask is null until then.
        mTimedTask.initDefaultTask();
    }

    /**
     * Returns null before openTimedTask has been called.
     */
    public TimedTask getTimedTask() {
        return mTimedTask;
    }

    //初始化 UI
    public void initUI() {

        // Both buttons are looked up in the current content view, so a layout containing them must
        // already be set.
        ImageView gameQuit = (ImageView) findViewById(R.id.btn_game_panel_quit);
        ImageView gameMore = (ImageView) findViewById(R.id.btn_game_panel_more);
        // 返回页面
        gameQuit.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {

                // When confirmation is needed, confirming clears all mini games instead of
                // finishing and cancelling does nothing; otherwise the quit button finishes the
                // activity directly.
                if (GameUtil.getInstance().isNeedShowQuitDialog()) {
                    createDialog("退出按钮点击", new ShowDialog.OnBottomClickListener() {
                        // 确定
                        @Override
                        public void positive() {
                            GameUtil.getInstance().clearAllMinigame();
                        }

                        // 取消
                        @Override
                        public void negative() {
                        }
                    });
                } else {
                    finish();
                }

            }
        });

        // cocos  游戏内 管理按钮
        gameMore.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // A fresh options dialog and listener are built on each tap.
                OptionsDialog dialog = new OptionsDialog(BaseActivity.this);
                dialog.setOpListener(new OptionsDialog.onOpListener() {

                    // Posted to the UI thread so OnReset always runs there, whatever thread the
                    // dialog calls from; OnReset is empty in this class and subclasses supply the
                    // reset.
                    @Override
                    public void onRestart() {
                        // cocos 刷新页面
                        runOnUiThread(() -> OnReset());
                    }

                    @Override
                    public boolean getCollect() {
                        // Both collect callbacks use GameUtil's current app id; setCollect passes
                        // it to CollectGameOrDisCollect and returns that result.
                        return GameUtil.getInstance().isGameCollect(GameUtil.getInstance().getAppId());
                    }

                    @Override
                    public boolean setCollect() {
                        return GameUtil.getInstance().CollectGameOrDisCollect(GameUtil.getInstance().getAppId());
                    }
                });
                dialog.show();
            }
        });

        // The touch listeners only add the press animation and return false, so the click
        // listeners above still fire.
        setClickAction(gameQuit);
        setClickAction(gameMore);

    }

    // titleLayer 延迟执行关闭
    public void delayedCloseTitleLayer() {

        // The no-argument Handler binds to the calling thread's Looper, so this must be called on
        // a thread that has one, normally the UI thread.
        delayedHandler = new Handler();
        delayedRunnable = new Runnable() {
            @Override
            public void run() {

                // runOnUiThread runs closeTitleLayer at once when already on the UI thread and
                // posts it otherwise.
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        closeTitleLayer();
                    }
                });
            }
        };

        // 1000 * 10 ms, so closeTitleLayer runs ten seconds after initTitleLayer unless
        // closeDelayedTimer removes the post first.
        delayedHandler.postDelayed(delayedRunnable, 1000 * 10);
    }

    // titleLayer 关闭时清除延迟自动关闭的方法
    public void closeDelayedTimer() {

        // Does nothing when no close is pending, so the call that closeTitleLayer makes from the
        // timer's own run has no further effect.
        if (delayedHandler != null) {
            delayedHandler.removeCallbacks(delayedRunnable);// 关闭titleLayer
            delayedHandler = null;
            delayedRunnable = null;
        }
    }

    //标题界面收藏 ，关闭窗口
    public void closeTitleLayer() {

        try {
            // This looks up collectRelativeLayout, the view initTitleLayer animates in, not the
            // collect_layer that the add button hides.
            final View titleLayer = this.findViewById(R.id.collectRelativeLayout);

            // Cancelling the timer first means a manual close also stops the pending automatic
            // one.
            closeDelayedTimer();

            // Only a visible layer is given the scale_out animation.
            if (titleLayer.getVisibility() == View.VISIBLE) {
                Animation a = AnimationUtils.loadAnimation(this, R.anim.scale_out);
                a.setAnimationListener(new Animation.AnimationListener() {
                    @Override
                    public void onAnimationStart(Animation animation) {
                    }

                    @Override
                    public void onAnimationRepeat(Animation animation) {
                    }

                    @Override
                    public void onAnimationEnd(Animation animation) {


                    }
                });
                // Clearing first drops the scale_in animation set by initTitleLayer before
                // scale_out is attached.
                titleLayer.clearAnimation();
                titleLayer.setAnimation(a);
            }
        } catch (Exception e) {

        }

    }

    //标题界面收藏,开屏图标
    public void initTitleLayer() {

        // gameid and gameName are captured by the add-button listener below, which rechecks
        // collect and shortcut state at click time.
        String gameid = GameUtil.getInstance().getAppId();
        String gameName = GameUtil.getInstance().getGameName();

        RelativeLayout collect_layer = (RelativeLayout) this.findViewById(R.id.collect_layer);
        ImageView collect_close = (ImageView) this.findViewById(R.id.collect_close);
        final ImageView collectIcon = (ImageView) this.findViewById(R.id.collect_icon);
        ImageView collect_add = (ImageView) this.findViewById(R.id.collect_add);

        //游戏是否已经收藏，且是否已经创建快捷方式图标
        if (GameUtil.getInstance().isGameCollect(gameid) && UUtils.hasShortcut(this, gameName)) {

            // Already collected and with a shortcut: hide the layer and skip the listeners, icon
            // loading and the auto-close timer.
            if (collect_layer != null) {
                collect_layer.setVisibility(View.GONE);
            }
            return;
        }


        collect_close.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                closeTitleLayer();

            }
        });

        collect_add.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                try {
                    DataStatistics.onPushData(BaseActivity.this.getApplicationContext(), "按钮", "收藏并创建快捷方式");

                    // The shortcut is checked again after CreateShortCut; if it is still not
                    // found, the permission dialog asks the user to allow shortcut creation.
                    if (!UUtils.hasShortcut(BaseActivity.this, gameName)) {

                        UUtils.CreateShortCut(BaseActivity.this);
                        if (!UUtils.hasShortcut(BaseActivity.this, gameName))
                            permissionTipsDialog();

                    }

                    // Collecting happens only when the game is not yet collected, so a second tap
                    // does not un-collect it.
                    if (!GameUtil.getInstance().isGameCollect(gameid)) {

                        GameUtil.getInstance().CollectGameOrDisCollect(gameid);

                    }

                    // The layer is hidden even when the shortcut could not be created, unless an
                    // exception was thrown above.
                    collect_layer.setVisibility(View.GONE);

                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });

        setClickAction(collect_close);
        setClickAction(collect_add);

        String appId = GameUtil.getInstance().getAppId();
        //设置标题界面收藏图标
        GameInfo info = DataManager.getInstance().getGameInfo(appId);
        try {

            // Icons are cached as icons/<appId>.png under the app's files directory; a missing
            // file is downloaded there first and shown from the download callback.
            final String path = this.getFilesDir().getPath() + "/icons/" + appId + ".png";

            if (!FileInner.Exists(path)) {
                CompletionHandler<String> listener = new CompletionHandler<String>() {
                    @Override
                    public void complete(String retValue) {
                        // A null result is treated as a failed download and leaves the icon unset.
                        if (retValue != null)// 回调
                        {

                            setIcon(collectIcon, path);
                        }
                    }

                    @Override
                    public void complete() {
                    }

                    @Override
                    public void setProgressData(String value) {
                    }
                };

                // If DataManager has no GameInfo for appId, info is null, so getImgurl throws into
                // the catch below. The scale_in animation is then skipped, but the close timer
                // still starts.
                Downloader.addLoadTask(path, info.getImgurl(), listener, false);
            } else {

                setIcon(collectIcon, path);
            }

            // scale_in goes on collectRelativeLayout, the same view closeTitleLayer later animates
            // out.
            View relativeLayout = findViewById(R.id.collectRelativeLayout);
            Animation a = AnimationUtils.loadAnimation(this, R.anim.scale_in);
            relativeLayout.setAnimation(a);

        } catch (Exception e) {
            Log.e("error", "GameInfo info : ", e);
        }

        // Outside the try, so the ten-second auto-close is scheduled even when icon setup fails.
        delayedCloseTitleLayer();

    }

    /**
     * Shown only when the shortcut is still missing after CreateShortCut; confirming sets
     * GameUtil's shortcut-permission flag before opening the permission page, and cancelling only
     * dismisses.
     */
    private void permissionTipsDialog() {
        final PermissionDialog dialog = new PermissionDialog(this);
        dialog.setMessage("我们尝试为您创建快捷方式，如果未能成功请为我们打开“创建快捷方式权限”！");
        dialog.setYesOnClickListener("确定", new PermissionDialog.onYesOnClickListener() {
            @Override
            public void onYesClick() {
                dialog.dismiss();

                GameUtil.getInstance().setrequstShortCutPermissionFlag(true);

                UUtils.OpenPermissionPage(BaseActivity.this);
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

    //设置标题界面的图标
    public void setIcon(final ImageView collectIcon, String iconPath) {
        try {

            // The stream is opened on the calling thread and decoded on the UI thread, so this can
            // be called from a download callback. It is closed once decoded.
            final InputStream inputStream = new FileInputStream(iconPath);

            runOnUiThread(new Runnable() {
                @Override
                public void run() {

                    // decodeStream returns null for a file it cannot decode, and setting that null
                    // bitmap leaves the view with no image.
                    Bitmap bitmap = BitmapFactory.decodeStream(inputStream);
                    try {
                        inputStream.close();
                    } catch (Exception e) {
                    }

                    collectIcon.setImageBitmap(bitmap);
                    collectIcon.setVisibility(View.VISIBLE);
                }
            });

        } catch (Exception e) {
            // A missing file fails at FileInputStream and is only logged; nothing is posted to the
            // UI thread in that case.
            e.printStackTrace();
        }
    }

    //关闭动画
    private void clearAnimation() {
        // Called from onDestroy to cancel whichever press animation setClickAction started last.
        if (animation != null) {
            animation.cancel();
            animation = null;
        }
    }

    //设置点击事件动画
    public void setClickAction(View target) {
        // Every target shares the single animation field, so only the most recently started press
        // or release animation is tracked.
        target.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View view, MotionEvent event) {

                if (event.getAction() == MotionEvent.ACTION_DOWN) {
                    animation = AnimationUtils.loadAnimation(view.getContext(), R.anim.scale_down);
                    view.startAnimation(animation);
                }
                if (event.getAction() == MotionEvent.ACTION_UP) {
                    animation = AnimationUtils.loadAnimation(view.getContext(), R.anim.scale_up);
                    view.startAnimation(animation);
                }
                if (event.getAction() == MotionEvent.ACTION_CANCEL) {
                }

                return false;
            }
        });
    }

    //刷新页面
    protected void OnReset() {
    }

    /**
     * message is passed to ShowDialog as the dialog's text.
     */
    private void createDialog(String message, ShowDialog.OnBottomClickListener listener) {
        new ShowDialog().show(this, message, listener);
    }

    //返回游戏主viewController
    @Override
    public void backToGameActivity() {

    }

    /**
     * miLogin and miAutoLogin make the same ReflectionCallUtil.miLogin call.
     */
    @Override
    public void miLogin(final CompletionHandler<String> handle) {

        ReflectionCallUtil.miLogin(this, handle);


    }

    @Override
    public void miAutoLogin(CompletionHandler<String> handle) {
        ReflectionCallUtil.miLogin(this, handle);
    }

    @Override
    public void xiaomiPay(String productName, CompletionHandler<String> handle) {
        ReflectionCallUtil.xiaomiPay(this, productName, handle);
    }

    @Override
    public void huaweiPay(String productID, String productName, CompletionHandler<String> handle) {
        ReflectionCallUtil.huaweiPay(productID, UUtils._openid, handle);
    }

    @Override
    public void huaweiLogin(CompletionHandler<String> handle) {

        ReflectionCallUtil.huaweiLogin(handle);
    }

    @Override
    public void huaweiAutoLogin(CompletionHandler<String> handle) {

        ReflectionCallUtil.huaweiAutoLogin(handle);
    }

    @Override
    public void huaweiLogout(CompletionHandler<String> handle) {
        ReflectionCallUtil.huaweiLogout(handle);
    }

    @Override
    public void checkMissOrders(CompletionHandler<String> handle) {
        ReflectionCallUtil.checkMissOrders(handle);
    }

    @Override
    public void notifyOrderOver(String orderID, CompletionHandler<String> handle) {
        ReflectionCallUtil.retCheckPaySign(orderID, handle);
    }

    @Override
    public void oneClickLogin(CompletionHandler<String> handle) {
        ReflectionCallUtil.oneClickLogin(this, handle);
    }

    public void getThirdAuth(int type, CompletionHandler<String> handle) {
        ReflectionCallUtil.getThirdAuth(this, type, handle);
    }

    @Override
    public void logout(CompletionHandler<String> handle) {
        // Runs in order: the generic logout, then huaweiLogout and miLogin with the same handle,
        // and finally auto-login is switched off in GameUtil.
        ReflectionCallUtil.logout(this);

        huaweiLogout(handle);

        miLogin(handle);

        GameUtil.getInstance().setMiAutoLoginEnble(false);

    }

    @Override
    public void showBannerAd(final int locator) {

        // Any scheduled BannerAdTask is cancelled first, even when ads are disabled or the user is
        // VIP.
        if (mTimedTask != null) {
            mTimedTask.cancelTask("BannerAdTask");
        }
        if (GameUtil.getInstance().isOpenBIAds() == false) return;

        LinearLayout container = (LinearLayout) this.findViewById(R.id.bannerLayout);
        // No banner is shown for VIP users or when the layout has no bannerLayout; a banner click
        // calls openCommonMall, which is empty in this class.
        if (GameUtil.getInstance().getIsVip() == false && container != null) {
            if (GameUtil.getInstance().isUseToponAds()) {
                ReflectionCallUtil.showBannerAds(this, container, new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        openCommonMall();
                    }
                }, locator);
            } else {
                ReflectionCallUtil.OPShowBanner(this, container, new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        openCommonMall();
                    }
                }, locator);
            }
        }
    }

    public void openShareBoard(String title, String content, String imageUrl, CompletionHandler<Boolean> handle) {
        String[] titles = GameConst.SHARE_TITLES;
        String[] contents = GameConst.SHARE_CONTENTS;
        // The index is 0 or 1, so SHARE_TITLES and SHARE_CONTENTS need at least two entries each.
        int index = (int) (Math.random() * 2);

        // Null arguments are filled in: title and content come from the same random index, and the
        // image from GameUtil's icon path.
        title = title == null ? titles[index] : title;
        content = content == null ? contents[index] : content;
        imageUrl = imageUrl == null ? GameUtil.getInstance().getIconPath() : imageUrl;
        ReflectionCallUtil.openShareBoard(BaseActivity.this, title, content, imageUrl, handle);
    }

    //支付宝支付
    @Override
    public void alipay(final String orderInfo, final CompletionHandler<String> handle) {

        Runnable payRunnable = new Runnable() {
            @Override
            public void run() {
                ReflectionCallUtil.alipay(BaseActivity.this, orderInfo, handle);
            }
        };

        // The payment call runs on its own new thread rather than on the UI thread.
        Thread payThread = new Thread(payRunnable);
        payThread.start();


    }

    public void initAd() {
    }

    @Override
    public void openCommonMall() {
    }

    //微信支付
    @Override
    public void wechatPay(PayInfo info, CompletionHandler<String> handle) {

        // Reports "0" at once when checkWechatIsInstall fails, and "1" right after starting the
        // payment call, so "1" only means the request was sent.
        if (!UUtils.checkWechatIsInstall(this)) {
            //没有安装微信
            handle.complete("0");
        } else {
            ReflectionCallUtil.wechatPay(this, info.getAppId(), info.getUserName(), info.getOrder_info());
            handle.complete("1");
        }
    }

    @Override
    public void wechatAppPay(String orderInfo, CompletionHandler<String> handler) {
        // The handler is stored in GameUtil before the call and is not completed in this method.
        GameUtil.getInstance().setWechatAppPayHandle(handler);
        ReflectionCallUtil.wechatAppPay(this, orderInfo);
    }

    /**
     * Reached from onCreate or after the permission result; the extra init runs only when
     * isErgeVisersion is true and this is a StartGameActivity, while SDKWrapper init and silent
     * login run on every call.
     */
    public void initSdks() {
        //只有耳歌版本会自动初始化，隐私政策已确认就初始化。
        if (GameUtil.getInstance().isErgeVisersion() && this instanceof StartGameActivity) {
            //初始化 耳歌 SDK
            ApplicationHelper.init(this);
        }

        //初始化 SDKWrapper插件
        SDKWrapper.getInstance().init(this);
        GameUtil.getInstance().callSilentLogin();

    }

    private static final int REQUEST_PERMISSIONS_CODE = 100;
    /**
     * Filled by checkAndRequestPermissions with the permissions that are not yet granted.
     */
    private List<String> mNeedRequestPMSList = new ArrayList<String>();

    public void checkAndRequestPermissions() {

        List<String> permissions = new ArrayList<>();
        permissions.add(Manifest.permission.READ_PHONE_STATE);
        permissions.add(Manifest.permission.WRITE_EXTERNAL_STORAGE);

        for (String perm : permissions) {
            if (PackageManager.PERMISSION_GRANTED != ActivityCompat.checkSelfPermission(this, perm)) {
                mNeedRequestPMSList.add(perm);
            }
        }

        // If both are already granted, the SDKs start immediately; otherwise the system dialog is
        // shown and initSdks waits for onRequestPermissionsResult with code 100.
        if (mNeedRequestPMSList.size() == 0) {
            initSdks();
        } else {
            String[] array = new String[mNeedRequestPMSList.size()];
            mNeedRequestPMSList.toArray(array);
            ActivityCompat.requestPermissions(this, array, REQUEST_PERMISSIONS_CODE);
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        if (requestCode == REQUEST_PERMISSIONS_CODE) {
            //处理权限结果，目前就不需要做处理了
            Log.e("PERMISSIONS", "permissions: " + permissions.toString());
            Log.e("PERMISSIONS", "grantResults: " + grantResults.toString());

            // The grant results are not checked: the request time is saved and the SDKs start
            // whatever the user chose.
            GameUtil.getInstance().saveRequestPermissionsTime();

            initSdks();

        }

        // The superclass and DeviceInfoCollect receive every result, not only request code 100.
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        DeviceInfoCollect.onRequestPermissionsResult(requestCode, permissions, grantResults);
    }

    @Override
    protected void onResume() {
        // HttpUtils is resumed before super.onResume and paused before super.onPause, while
        // SDKWrapper follows super in both.
        HttpUtils.onResume();
        super.onResume();
        SDKWrapper.getInstance().onResume();

        if (mTimedTask != null)
            mTimedTask.onResume();
    }

    @Override
    protected void onPause() {
        HttpUtils.onPause();
        super.onPause();
        SDKWrapper.getInstance().onPause();

        if (mTimedTask != null)
            mTimedTask.onPause();
    }

    @Override
    protected void onDestroy() {
        // The timed task and the press animation are stopped before SDKWrapper and the superclass
        // tear down.
        if (mTimedTask != null)
            mTimedTask.stop();
        this.clearAnimation();
        SDKWrapper.getInstance().onDestroy();
        super.onDestroy();
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // Every result goes to SDKWrapper before the request codes are checked; the
        // shortcut-permission code needs no work here.
        SDKWrapper.getInstance().onActivityResult(requestCode, resultCode, data);

        // 快捷方式回调
        if (requestCode == UUtils.REQUEST_SHORTCUT_PERMISSION) {
        } else if (requestCode == 20481) {
            // Request code 20481 rebuilds the title layer so that the shortcut and collect state is
            // shown again.
            this.initTitleLayer();
        }
    }

    @Override
    protected void onRestart() {
        super.onRestart();
        SDKWrapper.getInstance().onRestart();
    }

    @Override
    protected void onStop() {
        super.onStop();
        SDKWrapper.getInstance().onStop();
    }

    /**
     * Time of the last back press that showed the exit hint; starting at 0 makes the first press
     * always show it.
     */
    private long exitTime = 0;

    @Override
    public void onBackPressed() {
        // Two presses within 2000 ms exit: a press at t followed by one at t+1500 exits, while one
        // at t+2500 shows the hint again and restarts the window.
        if ((System.currentTimeMillis() - exitTime) > 2000) {
            Toast.makeText(getApplicationContext(), "再按一次退出程序", Toast.LENGTH_SHORT).show();
            exitTime = System.currentTimeMillis();
        } else {
            SDKWrapper.getInstance().onBackPressed();
            super.onBackPressed();
        }
    }

    @Override
    public void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        // The configuration and saved-state callbacks reach SDKWrapper before the superclass.
        SDKWrapper.getInstance().onConfigurationChanged(newConfig);
        super.onConfigurationChanged(newConfig);
    }

    @Override
    protected void onRestoreInstanceState(Bundle savedInstanceState) {
        SDKWrapper.getInstance().onRestoreInstanceState(savedInstanceState);
        super.onRestoreInstanceState(savedInstanceState);
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        SDKWrapper.getInstance().onSaveInstanceState(outState);
        super.onSaveInstanceState(outState);
    }

    @Override
    protected void onStart() {
        // Unlike onStop and onRestart, onStart notifies SDKWrapper before calling super.
        SDKWrapper.getInstance().onStart();
        super.onStart();
    }

    /**
     * Cancels only the timed NativeAdTask and does nothing before openTimedTask.
     */
    public void closeNativeTask() {
        if (mTimedTask != null) {
            mTimedTask.cancelTask("NativeAdTask");
        }
    }
}
