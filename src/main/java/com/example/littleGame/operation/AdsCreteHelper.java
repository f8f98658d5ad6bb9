/*
 * Creates, loads and shows one native ad when GameUtil enables it and DataManager has offsets for
 * the current app. The work runs on the UI thread through ReflectionCallUtil, with one id shared
 * by the create, load and callback calls. Once loaded, the ad is shown. When it is destroyed, a
 * new native task is queued on a BaseActivity's TimedTask, so ads keep reappearing in a loop.
 */
package com.example.littleGame.operation;

import android.app.Activity;
import android.util.DisplayMetrics;
import android.util.Log;

import com.example.littleGame.BaseActivity;
import com.example.littleGame.game.GameUtil;
import com.example.littleGame.model.DataManager;

import org.cocos2dx.javascript.utils.ReflectionCallUtil;

import wendu.dsbridge.CompletionHandler;

class AdsCreteHelper {
    static void createNativeAd(final Activity activity) {
        try {
            boolean use = GameUtil.getInstance().isOpenNativeAd();
            if (!use) {
                return;
            }

            final int leftOffset = DataManager.getInstance().getNativeAdXOffset();
            final int topOffset = DataManager.getInstance().getNativeAdYOffset();

            // Both offsets set to 0 turns the ad off; unset offsets come back as 39321 and pass
            // this check.
            if (leftOffset == 0 && topOffset == 0) {
                return;
            }

            if (activity == null || activity.isFinishing()) {
                return;
            }

            activity.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    // The current time in milliseconds becomes the id that ties the create, load
                    // and callback calls to this one ad.
                    final String onlyId = String.valueOf(System.currentTimeMillis());
                    DisplayMetrics dm = new DisplayMetrics();
                    activity.getWindowManager().getDefaultDisplay().getMetrics(dm);
                    final boolean isTopOnAds = GameUtil.getInstance().isUseToponAds();
                    //获取屏幕的宽 高
                    int top, left;
                    // Default position is 210 px in from the bottom and right edges of the
                    // display.
                    top = dm.heightPixels - 210;
                    left = dm.widthPixels - 210;
                    int unsetOffset = 39321;

                    // Configured offsets apply only when both are set. A positive value is an
                    // absolute position; zero or less moves in from the default. Example: height
                    // 1920 with topOffset -100 gives 1610, and topOffset 300 gives 300.
                    if (unsetOffset != leftOffset && unsetOffset != topOffset) {
                        top = topOffset > 0 ? topOffset : (top + topOffset);
                        left = leftOffset > 0 ? leftOffset : (left + leftOffset);
                    }

                    ReflectionCallUtil.createNaviteAd(activity, onlyId, top, left, isTopOnAds);

                    ReflectionCallUtil.loadNaviteAd(activity, onlyId, isTopOnAds);

                    ReflectionCallUtil.setNaviteAdOnDestory(onlyId, new CompletionHandler<String>() {
                        @Override
                        public void complete(String s) {
                        }

                        @Override
                        public void complete() {
                            // The new task waits NATIVE_LOOP_TIME before creating the next ad;
                            // activities that are not BaseActivity get no repeat.
                            if (activity instanceof BaseActivity) {
                                ((BaseActivity) activity).getTimedTask().addTask(TimedTask.TaskConst.NATIVE);
                            }
                        }

                        @Override
                        public void setProgressData(String s) {

                        }
                    }, isTopOnAds);
                    ReflectionCallUtil.setNaviteAdOnLoad(onlyId, new CompletionHandler<String>() {
                        @Override
                        public void complete(String s) {

                        }

                        @Override
                        public void complete() {
                            // Showing waits until the load callback reports completion.
                            ReflectionCallUtil.nativeAdShow(onlyId, isTopOnAds);
                        }

                        @Override
                        public void setProgressData(String s) {

                        }
                    }, isTopOnAds);
                }
            });
        } catch (Exception e) {
            // Only exceptions thrown before runOnUiThread are caught here; code inside run()
            // executes later on the UI thread.
            Log.w("Task", "onEvent: ", e);
        }
    }
}
