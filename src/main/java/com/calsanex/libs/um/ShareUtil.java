/*
 * Wraps the share SDK for callers reached through dsbridge: analytics and push setup, a share
 * board with two WeChat targets, third-party OAuth login and one-tap phone login. Results go back
 * through CompletionHandler calls, as booleans for sharing and as JSON strings with a "status"
 * field for logins. Init must run first, because auth, logout and oneClickLogin take their
 * activity from mReference and oneClickLogin also uses LOGIN_KEY. All state is static, so each new
 * share or auth request replaces the handler stored by the previous one.
 */
package com.calsanex.libs.um;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.util.DisplayMetrics;
import android.widget.PopupWindow;
import android.widget.Toast;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.umeng.analytics.MobclickAgent;
import com.umeng.commonsdk.UMConfigure;
import com.umeng.socialize.ShareAction;
import com.umeng.socialize.UMAuthListener;
import com.umeng.socialize.UMShareAPI;
import com.umeng.socialize.UMShareListener;
import com.umeng.socialize.bean.SHARE_MEDIA;
import com.umeng.socialize.media.UMImage;
import com.umeng.socialize.media.UMWeb;
import com.umeng.socialize.shareboard.ShareBoardConfig;
import com.umeng.socialize.shareboard.SnsPlatform;
import com.umeng.socialize.utils.ShareBoardlistener;
import com.umeng.socialize.utils.SocializeUtils;
import com.umeng.umverify.UMVerifyHelper;
import com.umeng.umverify.listener.UMTokenResultListener;
import com.umeng.umverify.view.UMAuthUIConfig;
import com.calsanex.libs.um.utils.ReflectionCallUtil;

import java.lang.ref.WeakReference;
import java.util.HashMap;
import java.util.Map;

import wendu.dsbridge.CompletionHandler;

/**
 友盟工具类
 */
public class ShareUtil {

  /**
   * Weak so that the static field does not keep a finished activity alive; get() returns null once
   * the activity has been collected.
   */
  private  static WeakReference<Activity> mReference;

  /**
   * Holds the board built by the latest openShareBoard call; the posted Runnable reads this field
   * when it runs, not when it is posted.
   */
  private static ShareAction mShareAction;

  private static ProgressDialog dialog;

  /**
   * Receives the share outcome; each openShareBoard call replaces it, and both CustomShareListener
   * and the dismiss listener read it.
   */
  private static CompletionHandler<Boolean> mHandler;

  /**
   * Receives third-party auth results; getThirdAuth sets it and sendAuthData reads it.
   */
  private static CompletionHandler<String> loginHandler;

  /**
   * Auth SDK key stored by Init and passed to setAuthSDKInfo in oneClickLogin.
   */
  private static String LOGIN_KEY;

  /**
   * Created in oneClickLogin; the token listener reads it through this field to hide the loading
   * view, read the verifyId and leave the login page.
   */
  private static UMVerifyHelper umVerifyHelper;


  /**
   * Turns on SDK logging and runs only the pre-initialisation step; initUM does the full init.
   * PushHelper.preInit gets the channel before the secret, which differs from this method's
   * parameter order.
   */
  public static void preInitUMSdk(Context context, String UM_KEY, String UM_SECRET , String curChannel){
      UMConfigure.setLogEnabled(true);
       PushHelper.preInit(context, UM_KEY, curChannel, UM_SECRET);
      //友盟SDK初始化
  }


  /**
   * Sets automatic page collection in every process, but runs PushHelper.init on a new background
   * thread only in the main process.
   */
  public static void initUM(final Context context, final String UM_KEY, final String curChannel, final String UM_SECRET){
       MobclickAgent.setPageCollectionMode(MobclickAgent.PageMode.AUTO);

      boolean isMainProcess = PushHelper.isMainProcess(context);
      if (isMainProcess) {
          new Thread(new Runnable() {
              @Override
              public void run() {
                  PushHelper.init(context, UM_KEY, UM_SECRET, curChannel);
              }
          }).start();
      }
  }

    /**
     * 设置友盟推送ThirdPartyAppKey
     */
    public static void registerDeviceChannel(Context context,String AppKey,String AppMasterSecret,String ThirdPartyAppKey,String ThirdPartyAppMasterSecret){
        PushHelper.setDeviceChannelArgs(AppKey, AppMasterSecret, ThirdPartyAppKey, ThirdPartyAppMasterSecret);
    }

  public static void regsterUMPush(Context context, CompletionHandler<String> callback){
      PushHelper.setDeviceTokenCallback(callback);

  }
  /**
   * Must run before getThirdAuth, logout or oneClickLogin, which all take their activity from
   * mReference.
   */
  public static void Init(Activity activity,String loginKey)
  {
      mReference=new WeakReference<>(activity);
      LOGIN_KEY=loginKey;
  }

    /**
     * Replaces only the stored activity and leaves LOGIN_KEY as Init set it.
     */
    public static void stepContex(Activity activity)
    {
        mReference=new WeakReference<>(activity);
    }

  /**
   * Builds a board with WeChat session and moments. Picking one shares a web card, and
   * CustomShareListener reports the result to handler. The board is opened from a Runnable posted
   * to the decor view's queue, so it opens on the UI thread in a later pass.
   */
  public static void openShareBoard(final Activity activity, final String _title, final String _text, final String _imageUrl, CompletionHandler<Boolean> handler) {
      mHandler=handler;
      mShareListener=new CustomShareListener(activity);
      // A one-element array so the anonymous listeners can set and read the flag; each call makes
      // a new array, so each board tracks its own pick.
      final boolean[] picked = {false};
      mShareAction = new ShareAction(activity).setDisplayList( SHARE_MEDIA.WEIXIN,SHARE_MEDIA.WEIXIN_CIRCLE)
              .setShareboardclickCallback(new ShareBoardlistener() {
                  @Override
                  public void onclick(SnsPlatform snsPlatform, SHARE_MEDIA share_media) {
                     picked[0] = true;
                     // The shared link depends only on the package name; _imageUrl is used as the
                     // thumbnail image, not as the link target.
                     String shareLink = "http://share.example/?package="+activity.getPackageName();
                     UMWeb web = new UMWeb(shareLink);
                     web.setTitle(_title);
                     web.setDescription(_text);
                     web.setThumb(new UMImage(activity,_imageUrl));
                      // Shares through a new ShareAction for the picked platform, not through
                      // mShareAction, and attaches mShareListener so the outcome reaches mHandler.
                      new ShareAction(activity).withMedia(web).setPlatform(share_media).setCallback(mShareListener).share();
                  }
              });
      ShareBoardConfig config = new ShareBoardConfig();
      // Dismissing the board reports false only when no platform was picked; after a pick the
      // share result answers instead.
      config.setOnDismissListener(new PopupWindow.OnDismissListener() {
          @Override
          public void onDismiss() {
              if(mHandler!=null && !picked[0]) {
                  mHandler.complete(false);
              }
          }
      });
      activity.getWindow().getDecorView().post(new Runnable() {
          @Override
          public void run() {
              mShareAction.open(config);
          }
      });

  }

    /**
     * Listener for shares started from the board; each openShareBoard call replaces it with a new
     * CustomShareListener.
     */
    private static UMShareListener mShareListener;

    /**
     * Turns share callbacks into toasts and mHandler answers; it keeps only a weak reference to
     * the activity used for the toasts.
     */
    private static class CustomShareListener implements UMShareListener {

        private WeakReference<Activity> mActivity;

        private CustomShareListener(Activity activity) {
            mActivity = new WeakReference<>(activity);
        }

        @Override
        public void onStart(SHARE_MEDIA platform) {

        }

        @Override
        public void onResult(SHARE_MEDIA platform) {
            // Matched by enum name; this branch shows a toast but never answers mHandler.
            if (platform.name().equals("WEIXIN_FAVORITE")) {
                Toast.makeText(mActivity.get(), platform + " 收藏成功啦", Toast.LENGTH_SHORT).show();
            } else {
                // The listed platforms get neither a toast nor an answer; any other platform, such
                // as WEIXIN, gets a success toast and true.
                if (platform != SHARE_MEDIA.MORE && platform != SHARE_MEDIA.SMS
                        && platform != SHARE_MEDIA.EMAIL
                        && platform != SHARE_MEDIA.FLICKR
                        && platform != SHARE_MEDIA.FOURSQUARE
                        && platform != SHARE_MEDIA.TUMBLR
                        && platform != SHARE_MEDIA.POCKET
                        && platform != SHARE_MEDIA.PINTEREST

                        && platform != SHARE_MEDIA.INSTAGRAM
                        && platform != SHARE_MEDIA.GOOGLEPLUS
                        && platform != SHARE_MEDIA.YNOTE
                        && platform != SHARE_MEDIA.EVERNOTE) {
                    Toast.makeText(mActivity.get(), platform + " 分享成功啦", Toast.LENGTH_SHORT).show();
                    if(mHandler!=null) {
                        mHandler.complete(true);
                    }
                }

            }
        }

        @Override
        public void onError(SHARE_MEDIA platform, Throwable t) {
            // Failures on the same listed platforms are also ignored, so the caller gets no
            // answer for them.
            if (platform != SHARE_MEDIA.MORE && platform != SHARE_MEDIA.SMS
                    && platform != SHARE_MEDIA.EMAIL
                    && platform != SHARE_MEDIA.FLICKR
                    && platform != SHARE_MEDIA.FOURSQUARE
                    && platform != SHARE_MEDIA.TUMBLR
                    && platform != SHARE_MEDIA.POCKET
                    && platform != SHARE_MEDIA.PINTEREST

                    && platform != SHARE_MEDIA.INSTAGRAM
                    && platform != SHARE_MEDIA.GOOGLEPLUS
                    && platform != SHARE_MEDIA.YNOTE
                    && platform != SHARE_MEDIA.EVERNOTE) {
                Toast.makeText(mActivity.get(), platform + " 分享失败啦", Toast.LENGTH_SHORT).show();
                if(mHandler!=null) {
                    mHandler.complete(false);
                }
            }
        }

        @Override
        public void onCancel(SHARE_MEDIA platform) {

            // Cancel answers false for every platform, unlike onResult and onError, which skip the
            // listed ones.
            if(mHandler!=null) {
                mHandler.complete(false);
            }
        }
    }
    /**
     * Null means failure and sends a new map holding only status "fail". Otherwise status
     * "success" is put into the SDK's map, replacing any "status" key it had, and the map is sent
     * as a JSON object string such as {"status":"success",...}.
     */
    private static void sendAuthData(Map<String, String> data){
        if (data == null){
            data = new HashMap<>();
            data.put("status", "fail");
        }else {
            data.put("status", "success");
        }
        // Uses the last handler passed to getThirdAuth, so overlapping auth requests all reply to
        // the most recent caller; before any getThirdAuth there is nobody to answer.
        if(loginHandler!=null) {
            loginHandler.complete(JSON.toJSONString(data));
        }

    }

      /**
       * Maps 1 to WeChat, 2 to QQ and 3 to Sina; 0 leaves share_media null and still calls
       * getPlatformInfo with it. Any other value, such as 7, answers fail at once, and so does any
       * exception here, such as the one raised when Init never ran and mReference is null.
       */
      public static void getThirdAuth(int platform, CompletionHandler<String> loginHandler)
    {
        // Stored before dispatch, so even the early failure replies reach this handler.
        ShareUtil.loginHandler = loginHandler;
        try {
            SHARE_MEDIA share_media=null;
            switch (platform)
            {
                case 0:
                break;
                case 1: {
                    share_media = SHARE_MEDIA.WEIXIN;
                }
                break;
                case 2: {
                    share_media = SHARE_MEDIA.QQ;
                }break;
                case 3: {
                    share_media = SHARE_MEDIA.SINA;
                }  break;
                default:
                    // unknown platform index
                    sendAuthData(null);
                    return;
            }
            UMShareAPI.get(mReference.get()).getPlatformInfo(mReference.get(), share_media, authListener);
        } catch (Exception e) {
            sendAuthData(null);
        }
    }

    /**
     * Shared by getThirdAuth and logout. Each end callback closes the dialog, replies through
     * sendAuthData and records a register event labelled with the platform, or "other" for
     * anything but WeChat, QQ and Sina.
     */
    private static UMAuthListener authListener = new UMAuthListener() {
        @Override
        public void onStart(SHARE_MEDIA platform) {
            SocializeUtils.safeShowDialog(dialog);
        }

        @Override
        public void onComplete(SHARE_MEDIA platform, int action, Map<String, String> data) {
            SocializeUtils.safeCloseDialog(dialog);
            sendAuthData(data);
            ReflectionCallUtil.onEventRegister(platform == SHARE_MEDIA.WEIXIN ? "微信"
                    : platform == SHARE_MEDIA.QQ ? "QQ" : platform == SHARE_MEDIA.SINA ? "微博" : "other", true);
        }

        @Override
        public void onError(SHARE_MEDIA platform, int action, Throwable t) {
            SocializeUtils.safeCloseDialog(dialog);
            Toast.makeText(mReference.get(), "失败：" + t.getMessage(), Toast.LENGTH_LONG).show();
            sendAuthData(null);
            ReflectionCallUtil.onEventRegister(platform == SHARE_MEDIA.WEIXIN ? "微信"
                    : platform == SHARE_MEDIA.QQ ? "QQ" : platform == SHARE_MEDIA.SINA ? "微博" : "other", false);
        }

        @Override
        public void onCancel(SHARE_MEDIA platform, int action) {
            SocializeUtils.safeCloseDialog(dialog);
            Toast.makeText(mReference.get(), "取消了", Toast.LENGTH_LONG).show();
            sendAuthData(null);
            ReflectionCallUtil.onEventRegister(platform == SHARE_MEDIA.WEIXIN ? "微信"
                    : platform == SHARE_MEDIA.QQ ? "QQ" : platform == SHARE_MEDIA.SINA ? "微博" : "other", false);
        }
    };


    /**
     * Removes QQ and then WeChat authorisation, but not Sina. Each removal reports through
     * authListener, so the last getThirdAuth handler can receive up to two replies.
     */
    public static void logout()
    {
        UMShareAPI.get(mReference.get()).deleteOauth(mReference.get(), SHARE_MEDIA.QQ, authListener);
        UMShareAPI.get(mReference.get()).deleteOauth(mReference.get(), SHARE_MEDIA.WEIXIN, authListener);
    }


    /**
     * Creates the verify helper with a listener bound to handler, changes the auth page layout in
     * landscape, sets the key from Init and then asks for a token. handler receives either success
     * with token and verifyId, or fail.
     */
    public static void oneClickLogin(CompletionHandler<String> handler) {

        UMTokenResultListener tokenListener = new UMTokenResultListener() {
            @Override
            public void onTokenSuccess(String s) {
                // Only a result whose code equals this string answers handler; any other code in
                // onTokenSuccess leaves handler unanswered and the login page open.
                String successCode = "600000";
                umVerifyHelper.hideLoginLoading();
                JSONObject obj = JSONObject.parseObject(s);
                if (obj.get("code").toString().equals(successCode)) {
                    Map<String, String> data = new HashMap<>();
                    data.put("status", "success");
                    data.put("token", obj.get("token").toString());
                    data.put("verifyId", umVerifyHelper.getVerifyId(mReference.get()));
                    // The reply is sent before the login page is closed and the event is recorded.
                    handler.complete(JSON.toJSONString(data));
                    umVerifyHelper.quitLoginPage();
                    ReflectionCallUtil.onEventRegister("手机", true);
                }
            }

            @Override
            public void onTokenFailed(String s) {
                Map<String, String> data = new HashMap<>();
                data.put("status", "fail");
                handler.complete(JSON.toJSONString(data));
                ReflectionCallUtil.onEventRegister("手机", false);
            }
        };


        // Replaces any helper from an earlier call, so the static field points to the helper bound
        // to this call's listener.
        umVerifyHelper = UMVerifyHelper.getInstance(mReference.get(), tokenListener);

        DisplayMetrics dm = new DisplayMetrics();
        mReference.get().getWindowManager().getDefaultDisplay().getMetrics(dm);
        int orientation = mReference.get().getResources().getConfiguration().orientation;

        if (orientation == android.content.res.Configuration.ORIENTATION_LANDSCAPE) {
            UMAuthUIConfig.Builder builder = new UMAuthUIConfig.Builder();
            // Vertical step taken from the screen's y dpi: floor(0.1367 × ydpi). For ydpi 440 that
            // is 60.148, so 60, which puts slogan, number, privacy and login button at 60, 120,
            // 180 and 240. Portrait keeps the default layout.
            int  baseH = (int) Math.floor(0.1367f*dm.ydpi);
            builder.setSloganOffsetY(baseH*1);
            builder.setNumFieldOffsetY(baseH*2);
            builder.setPrivacyOffsetY(baseH*3);
            builder.setLogBtnOffsetY(baseH*4);
            umVerifyHelper.setAuthUIConfig(builder.create());
        }

        umVerifyHelper.setAuthSDKInfo(LOGIN_KEY);
        umVerifyHelper.checkEnvAvailable(2);
        umVerifyHelper.setLoggerEnable(true);
        // Requests the token with a 5000 ms timeout; the result arrives through tokenListener.
        umVerifyHelper.getLoginToken(mReference.get(), 5000);
    }
}
