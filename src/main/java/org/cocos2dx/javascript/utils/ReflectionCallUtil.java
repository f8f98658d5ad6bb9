/*
 * Bridges the app to optional SDK wrapper classes that are found by name at run time, so none of
 * them has to be on the compile classpath. Most helpers build a class name, a method name and an
 * exact parameter-type array and pass them to call, which loads the class, makes a fresh instance,
 * invokes the method and logs any failure instead of throwing it. Several ad helpers take a
 * useAdsHelper flag that chooses between two wrapper classes with the same method names. Some
 * flows need a set call order: the share context before share and login calls, ad arguments before
 * ad SDK init, and channel registration before analytics init. Results reach callers through
 * CompletionHandler objects passed straight through, except the device-id lookup, which call
 * completes itself with an empty string when it fails.
 */
package org.cocos2dx.javascript.utils;

import android.app.Activity;
import android.content.Context;
import android.util.Log;
import android.view.View;
import android.widget.LinearLayout;

import java.lang.reflect.Method;

import wendu.dsbridge.CompletionHandler;

/**
 * Static-only helper holding no fields; every wrapper method is independent, and the only link
 * between calls is whatever the target classes keep themselves.
 */
public class ReflectionCallUtil {

    /**
     * Loads className, finds the public method whose parameter types match argTypes exactly,
     * invokes it on a new instance with values, and returns its result; it returns null on any
     * failure and also when the target method is void.
     */
    public static Object call(String className, String methodName, Class<?>[] argTypes, Object... values) {
        try {
            // Class.forName throws ClassNotFoundException when the wrapper module is not packaged,
            // which the catch below absorbs, so an absent module turns each helper into a logged
            // no-op.
            Class clazz = Class.forName(className);
            // getMethod matches public methods only, including inherited ones, and needs exact
            // types: an int parameter must be given as Integer.TYPE, not Integer.class, or lookup
            // fails with NoSuchMethodException.
            Method method = clazz.getMethod(methodName, argTypes);
            // A new instance is made on every call, so the target needs a public no-arg
            // constructor even when the invoked method is static, and no state carries over
            // between calls through this instance.
            Object instance = clazz.newInstance();
            // Boxed values such as an Integer or Boolean are unboxed to match primitive
            // parameters; for a static target the instance argument is ignored, and any exception
            // thrown inside the target arrives wrapped in InvocationTargetException.
            return method.invoke(instance, values);
        } catch (Exception e) {
            // Any failure lands here: a missing class or method, a signature mismatch, no public
            // no-arg constructor, or an exception thrown inside the target method. The class and
            // method names are logged with the cause.
            Log.d("ReflectionCall", "ERR: className :" + className + " m:" + methodName, e);

            // OAID 模块缺失时仍回调空字符串，避免调用方一直等待
            if(methodName.equals("getDeviceIds")){
                // Both names must match, so only the getOaid path gets this fallback; a
                // getDeviceIds failure on any other class just returns null.
                if(className.equals("com.calsanex.libs.oaid.MiitHelper")){

                    // The handler is read from position 1 because getOaid passes its arguments as
                    // context then handler; changing that order in getOaid would make this cast
                    // pick the wrong value.
                    CompletionHandler<String> handlerOnId = (CompletionHandler<String>)values[1];
                    handlerOnId.complete("");
                }
            }
        }
        // Reached only after a caught failure; callers cannot tell this null from a void or
        // null-returning target method.
        return null;
    }

    /**
     * 展示原生广告
     *
     * @param activity        activity
     * @param onlyId          广告 id
     * @param topMargin       上边距
     * @param leftMargin      左边距
     */
    public static void createNaviteAd(Activity activity, String onlyId, int topMargin, int leftMargin, boolean useAdsHelper) {
        // The useAdsHelper flag chooses the target class: true keeps this default helper, false
        // switches to the alternate helper class, and both must expose the same method name and
        // signature.
        String className = "com.calsanex.libs.ads.AdsHelper";
        if (!useAdsHelper) {
            className = "com.calsanex.oppo_ad.OPPOAdHeloer";
        }
        // The two ints are autoboxed into the varargs array and matched against Integer.TYPE, so
        // the target must declare primitive int parameters, not Integer.
        call(className, "createNaviteAd", new Class[]{
                Activity.class,
                String.class,
                Integer.TYPE,
                Integer.TYPE
        }, activity, onlyId, topMargin, leftMargin);
    }

    /**
     * 加载原生广告
     *
     * @param activity
     * @param onlyId
     */
    public static void loadNaviteAd(Activity activity, String onlyId, boolean useAdsHelper) {
        String className = "com.calsanex.libs.ads.AdsHelper";
        if (!useAdsHelper) {
            className = "com.calsanex.oppo_ad.OPPOAdHeloer";
        }
        // Loads the native ad for onlyId; the same onlyId is the key later passed to the update,
        // show, hide and destroy helpers on the same class.
        call(className, "loadNaviteAd", new Class[]{
                Activity.class, String.class
        }, activity, onlyId);
    }

    public static void updateNaviteAd(String onlyId, int topMargin, int leftMargin, boolean useAdsHelper) {
        String className = "com.calsanex.libs.ads.AdsHelper";
        if (!useAdsHelper) {
            className = "com.calsanex.oppo_ad.OPPOAdHeloer";
        }
        // Moves the ad identified by onlyId to the new margins without recreating it; the argument
        // order is id, top margin, then left margin.
        call(className, "updateNaviteAd", new Class[]{
                String.class,
                Integer.TYPE,
                Integer.TYPE
        }, onlyId, topMargin, leftMargin);
    }

    public static void setNaviteAdOnError(String onlyId, CompletionHandler<String> handler, boolean useAdsHelper) {
        String className = "com.calsanex.libs.ads.AdsHelper";
        if (!useAdsHelper) {
            className = "com.calsanex.oppo_ad.OPPOAdHeloer";
        }
        // Registers the error callback for onlyId; the handler object is passed through unchanged,
        // and its parameter is declared as the raw CompletionHandler class.
        call(className, "setNaviteAdOnError", new Class[]{
                String.class,
                CompletionHandler.class
        }, onlyId, handler);
    }

    public static void setNaviteAdOnLoad(String onlyId, CompletionHandler<String> handler, boolean useAdsHelper) {
        String className = "com.calsanex.libs.ads.AdsHelper";
        if (!useAdsHelper) {
            className = "com.calsanex.oppo_ad.OPPOAdHeloer";
        }
        // Registers the load callback for onlyId through the same class chosen by useAdsHelper, so
        // callbacks and the ad must be set up with the same flag value.
        call(className, "setNaviteAdOnLoad", new Class[]{
                String.class,
                CompletionHandler.class
        }, onlyId, handler);
    }


    public static void setNaviteAdOnDestory(String onlyId, CompletionHandler<String> handler, boolean useAdsHelper) {
        String className = "com.calsanex.libs.ads.AdsHelper";
        if (!useAdsHelper) {
            className = "com.calsanex.oppo_ad.OPPOAdHeloer";
        }
        // Registers the destroy callback; its method name is kept spelled as here because lookup
        // is by exact string.
        call(className, "setNaviteAdOnDestory", new Class[]{
                String.class,
                CompletionHandler.class
        }, onlyId, handler);
    }

    public static void nativeAdShow(String onlyId, boolean useAdsHelper) {
        String className = "com.calsanex.libs.ads.AdsHelper";
        if (!useAdsHelper) {
            className = "com.calsanex.oppo_ad.OPPOAdHeloer";
        }
        // Each single-argument ad call below looks up a method taking only a String, so the target
        // must not add parameters.
        call(className, "nativeAdShow", new Class[]{String.class}, onlyId);
    }

    public static void nativeAdHide(String onlyId, boolean useAdsHelper) {
        String className = "com.calsanex.libs.ads.AdsHelper";
        if (!useAdsHelper) {
            className = "com.calsanex.oppo_ad.OPPOAdHeloer";
        }
        call(className, "nativeAdHide", new Class[]{String.class}, onlyId);
    }

    public static void destoryNativeAd(String onlyId, boolean useAdsHelper) {
        String className = "com.calsanex.libs.ads.AdsHelper";
        if (!useAdsHelper) {
            className = "com.calsanex.oppo_ad.OPPOAdHeloer";
        }
        call(className, "destoryNativeAd", new Class[]{String.class}, onlyId);
    }

    public static void destoryNativeAds() {
    }


    public static void initNativeSplashAd(Context context) {
        // Always targets the default ad helper; unlike the native ad helpers above, the splash
        // calls take no useAdsHelper flag.
        call("com.calsanex.libs.ads.AdsHelper", "initNativeSplashAd"
                , new Class[]{Context.class}, context);
    }

    public static void showNativeSplashAd(Activity activity, CompletionHandler<String> handler) {
        // The handler is passed straight through; if the helper class is missing, it is never
        // completed, since only the device-id path has a fallback.
        call("com.calsanex.libs.ads.AdsHelper", "showNativeSplashAd"
                , new Class[]{Activity.class, CompletionHandler.class}, activity, handler);
    }

    public static void showSplashAdActivity(Activity activity) {
        call("com.calsanex.libs.ads.AdsHelper", "showSplashAdActivity"
                , new Class[]{Activity.class}, activity);
    }

    public static void showSplashView(Activity activity, View view) {
        // Uses a separate splash view class and the method name showSplashAd, different from this
        // wrapper's own name.
        call("com.calsanex.libs.ads.SplashAdView", "showSplashAd"
                , new Class[]{Activity.class, View.class}, activity, view);
    }

    public static void showLittleNativeAd(Activity activity, int type, int index) {
    }

    /*==========================================================Banner==========================================================*/

    public static void showBannerAds(Activity activity, LinearLayout adsLayout, View.OnClickListener listener,int bannerStatus) {
            // A bannerStatus of 3 means stop showing: it logs and returns without loading the
            // builder class; any other value, such as 0 or 1, is passed on as the fourth argument.
            if(bannerStatus == 3){
                    Log.e("ADERR","showBannerAds:  退出显示广告 ");
                    return;
            }
        //真正开始
        call("com.calsanex.libs.ads.BannerAdBuider", "build"
                , new Class[]{Activity.class, LinearLayout.class, View.OnClickListener.class,Integer.TYPE}, activity, adsLayout, listener,bannerStatus);
    }

    /*==========================================================Interstition==========================================================*/

    /**
     * 显示插屏广告
     *
     * @param activity
     * @param pid
     */
    public static void showInterstitialAd(Activity activity, String pid) {
        // Shows an interstitial for placement pid; loadInterstitialAd below uses the same class
        // and argument pair to prepare it.
        call("com.calsanex.libs.ads.InterstitialAd", "showInterstitial",
                new Class[]{Activity.class, String.class}, activity, pid);
    }

    public static void loadInterstitialAd(Activity activity, String pid) {
        call("com.calsanex.libs.ads.InterstitialAd", "loadInterstitial",
                new Class[]{Activity.class, String.class}, activity, pid);
    }

    /*==========================================================Video==========================================================*/

    public static void showVideoAd(Activity activity, String placeId, CompletionHandler<String> handler) {
        // Completion of the handler is left to the reward video class; on a reflection failure it
        // is not completed.
        call("com.calsanex.libs.ads.RewardVideoAd", "showVideoAd",
                new Class[]{Activity.class, String.class, CompletionHandler.class}, activity, placeId, handler);
    }

    public static void loadVideoAd(Activity activity, String placeId) {
        call("com.calsanex.libs.ads.RewardVideoAd", "loadVideoAd",
                new Class[]{Activity.class, String.class}, activity, placeId);
    }


    /**
     * Preloads both the video and placeholder ads in one call; the flag picks the class exactly as
     * in the native ad helpers.
     */
    public static void preLoadAds(Activity activity, String videoId, String placeholderId, boolean useAdsHelper) {
        String className = "com.calsanex.libs.ads.AdsHelper";
        if (!useAdsHelper) {
            className = "com.calsanex.oppo_ad.OPPOAdHeloer";
        }
        call(className, "preLoadAds", new Class[]{
                Activity.class,
                String.class,
                String.class
        }, activity, videoId, placeholderId);
    }


    /*=============================================RUN OPPO=============================================================*/


    public static void OPInitConfig(String appId
            , String s
            , String appSecret
            , String s1
            , String s2
            , String s3
            , String s4
            , String s5) {

        // Forwards eight string arguments in declared order to initConfig on the alternate helper
        // class; the parameter array must keep eight String.class entries to match.
        call("com.calsanex.oppo_ad.OPPOAdHeloer", "initConfig"
                , new Class[]{String.class, String.class, String.class, String.class, String.class, String.class, String.class, String.class}
                , appId, s, appSecret, s1, s2, s3, s4, s5);
    }

    public static void OPInit(Activity activity, String userId) {
        // Always targets the alternate helper class, independent of any useAdsHelper flag.
        call("com.calsanex.oppo_ad.OPPOAdHeloer", "init"
                , new Class[]{Activity.class, String.class}
                , activity, userId);
    }

    public static void OPDestory(Context context) {
        call("com.calsanex.oppo_ad.OPPOAdHeloer", "destory"
                , new Class[]{Context.class}
                , context);
    }

    public static void OPShowBanner(Activity activity, LinearLayout ads, View.OnClickListener listener,int bannerStatus) {
        // Same early exit as showBannerAds: status 3 logs and returns, so the alternate helper
        // never sees that value.
        if(bannerStatus == 3){
            Log.e("ADERR","showBannerAds:  退出显示广告 ");
            return;
        }
        call("com.calsanex.oppo_ad.OPPOAdHeloer", "showBanner"
                , new Class[]{Activity.class, LinearLayout.class, View.OnClickListener.class,Integer.TYPE}
                , activity, ads, listener,bannerStatus);
    }

    public static void OPShowVideoAd(Activity activity, CompletionHandler<String> handler) {
        // The wrapper method name differs from its target, showRewardVideo, so renames must be
        // made on both sides.
        call("com.calsanex.oppo_ad.OPPOAdHeloer", "showRewardVideo"
                , new Class[]{Activity.class, CompletionHandler.class}
                , activity, handler);
    }

    public static void OPShowInterstitialAd(Activity activity) {
        call("com.calsanex.oppo_ad.OPPOAdHeloer", "showInterstitialAd"
                , new Class[]{Activity.class}
                , activity);
    }

    public static void OPShowSplashAd(Activity activity, boolean isPortrait) {
        // The boolean is boxed here and matched against Boolean.TYPE, so the target must take a
        // primitive boolean.
        call("com.calsanex.oppo_ad.OPPOAdHeloer", "showSplashAd"
                , new Class[]{Activity.class, Boolean.TYPE}
                , activity, isPortrait);
    }


    /*=============================================Pay=============================================================*/
    public static void wechatAppPay(Activity activity, String params) {
        // Payment helpers forward order data as opaque strings; this class never parses or checks
        // them.
        call("com.calsanex.libs.pay.CommonPay", "wechatAppPay"
                , new Class[]{Activity.class, String.class}
                , activity, params);
    }

    public static void wechatPay(Activity activity, String appId, String userName, String orderInfo) {
        call("com.calsanex.libs.pay.CommonPay", "wechatPay"
                , new Class[]{Activity.class, String.class, String.class, String.class}
                , activity, appId, userName, orderInfo);
    }

    public static void alipay(Activity activity, String orderInfo, CompletionHandler<String> handler) {
        // The handler receives the payment result from the payment class; a reflection failure
        // leaves it uncompleted.
        call("com.calsanex.libs.pay.CommonPay", "alipay"
                , new Class[]{Activity.class, String.class, CompletionHandler.class}
                , activity, orderInfo, handler);
    }


    /*==========================================================UM配置信息==========================================================*/

    public static void preInitUMSdk(Context context, String appKey, String channel, String appScert) {
        // Sends the context and three strings to preInitUMSdk in the order given in this argument
        // list.
        call("com.calsanex.libs.um.ShareUtil", "preInitUMSdk",
                new Class[]{Context.class, String.class, String.class, String.class}, context, appKey, appScert, channel);
    }

    public static void initUMSdk(Context context, String appKey, String channel, String appScert) {
        //注册厂商通道
        call("com.calsanex.libs.um.ShareUtil", "registerDeviceChannel",
                new Class[]{Context.class, String.class, String.class, String.class, String.class}, context, "YOUR_XM_APP_ID", "YOUR_XM_APP_KEY", "YOUR_XM_APP_SECRET", "YOUR_OPPO_APP_SECRET");
        // Passes appKey, channel and appScert in the wrapper's own parameter order.
        call("com.calsanex.libs.um.ShareUtil", "initUM",
                new Class[]{Context.class, String.class, String.class, String.class}, context, appKey, channel, appScert);
    }

    public static void regsterUMPush(Context context, CompletionHandler<String> handler) {
        call("com.calsanex.libs.um.ShareUtil", "regsterUMPush",
                new Class[]{Context.class, CompletionHandler.class}, context, handler);
    }

    public static void initUMLogin(Activity activity, String loginKey) {
        // Maps initUMLogin to a target method named Init, capitalised, which the case-sensitive
        // lookup needs as written.
        call("com.calsanex.libs.um.ShareUtil", "Init",
                new Class[]{Activity.class, String.class}, activity, loginKey);
    }

    private static void stepShareContext(Activity context) {
        // Hands the activity to the share class before share, login, logout and auth calls,
        // several of which take no activity themselves; since call builds a fresh instance each
        // time, this setting only reaches the next call if the target keeps it outside the
        // instance.
        call("com.calsanex.libs.um.ShareUtil", "stepContex",
                new Class[]{Activity.class}, context);
    }

    public static void openShareBoard(Activity shareContext,
                                      String title,
                                      String content,
                                      String imgLink,
                                      CompletionHandler<Boolean> handler
    ) {
        // The context is set first, then the share board call gets the same activity again as its
        // first argument.
        stepShareContext(shareContext);
        ReflectionCallUtil.call("com.calsanex.libs.um.ShareUtil", "openShareBoard",
                new Class[]{Activity.class, String.class, String.class, String.class, CompletionHandler.class},
                shareContext, title, content, imgLink, handler
        );
    }

    public static void oneClickLogin(Activity context, CompletionHandler<String> handler) {
        // oneClickLogin's target takes only a handler, so the activity reaches it solely through
        // this earlier call.
        stepShareContext(context);
        call("com.calsanex.libs.um.ShareUtil", "oneClickLogin",
                new Class[]{CompletionHandler.class}, handler);

        // Runs right after the login call returns, not when the handler completes, so the register
        // event fires whether or not login succeeds.
        onGDTActionRegister();
    }

    public static void logout(Activity activity) {
        stepShareContext(activity);
        // An empty type array matches the no-argument overload; with no values, invoke gets an
        // empty array.
        call("com.calsanex.libs.um.ShareUtil", "logout",
                new Class[]{});
    }

    public static void getThirdAuth(Activity shareContext, int type, CompletionHandler<String> handler) {
        stepShareContext(shareContext);
        // type is boxed and matched to Integer.TYPE; its meaning is decided by the target class.
        call("com.calsanex.libs.um.ShareUtil", "getThirdAuth",
                new Class[]{Integer.TYPE, CompletionHandler.class}, type, handler);
    }


    /*==========================================================小米支付==========================================================*/
    public static void initMiUnionHelperSDK(Context context, String appId, String key) {
        // Initialises the payment helper with context, appId and key; pay and the login calls
        // below use the same class.
        call("com.calsanex.xiaomi_pay.MiUnionHelper", "initMiUnionHelperSDK",
                new Class[]{Context.class, String.class, String.class}, context, appId, key);
    }

    public static void xiaomiPay(Activity activity, String payId, CompletionHandler<String> handler) {
        // The wrapper is named xiaomiPay but the target method is simply pay on the helper class.
        call("com.calsanex.xiaomi_pay.MiUnionHelper", "pay",
                new Class[]{Activity.class, String.class, CompletionHandler.class}, activity, payId, handler);
    }


    public static void miLogin(Activity context, CompletionHandler<String> handler) {
        // The target method name is spelled loginMiAccout and must stay that way for lookup to
        // succeed.
        call("com.calsanex.xiaomi_pay.MiUnionHelper", "loginMiAccout",
                new Class[]{Activity.class, CompletionHandler.class}, context, handler);
    }

    public static void miAutoLogin(Activity context, CompletionHandler<String> handler) {
        call("com.calsanex.xiaomi_pay.MiUnionHelper", "autoLoginMiAccout",
                new Class[]{Activity.class, CompletionHandler.class}, context, handler);
    }


    /*==========================================================华为支付==========================================================*/
    public static void huaweiLogin(CompletionHandler<String> handler) {
        // The calls on this helper class take no context or activity, so the class must get one
        // some other way.
        call("com.calsanex.huawei_pay.HWUnionHelper", "huaweiLogin",
                new Class[]{CompletionHandler.class}, handler);
    }

    public static void huaweiAutoLogin(CompletionHandler<String> handler) {
        call("com.calsanex.huawei_pay.HWUnionHelper", "huaweiAutoLogin",
                new Class[]{CompletionHandler.class}, handler);
    }

    public static void huaweiLogout(CompletionHandler<String> handler) {
        call("com.calsanex.huawei_pay.HWUnionHelper", "huaweiLogout",
                new Class[]{CompletionHandler.class}, handler);
    }

    public static void huaweiPay(String productCode, String productName, CompletionHandler<String> handler) {
        // Passes product code, product name and handler; the purchase result comes back through
        // the handler.
        call("com.calsanex.huawei_pay.HWUnionHelper", "huaweiPay",
                new Class[]{String.class, String.class, CompletionHandler.class}, productCode, productName, handler);
    }

    public static void checkMissOrders(CompletionHandler<String> handler) {
        // Asks the helper to report outstanding orders through the handler.
        call("com.calsanex.huawei_pay.HWUnionHelper", "checkMissOrders",
                new Class[]{CompletionHandler.class}, handler);
    }

    public static void retCheckPaySign(String paymentSign, CompletionHandler<String> handler) {
        // Passes the payment signature for checking; the outcome is reported through the handler.
        call("com.calsanex.huawei_pay.HWUnionHelper", "retCheckPaySign",
                new Class[]{String.class, CompletionHandler.class}, paymentSign, handler);
    }


    /*==========================================================VIVO支付==========================================================*/

    public static void initVivoHelperSDK(Context context, boolean isDebug, String appId, String cpId) {
        // isDebug is matched as a primitive boolean; the context comes first, then appId and cpId.
        call("com.calsanex.vivo_pay.VivoUnionHelper", "initSdk"
                , new Class[]{Context.class, Boolean.TYPE, String.class, String.class}, context, isDebug, appId, cpId);
    }

    public static void vivoPay(String orderId, int saleMoney) {
        // saleMoney is sent as a primitive int; its unit is defined by the target class.
        call("com.calsanex.vivo_pay.VivoUnionHelper", "vivoPay"
                , new Class[]{String.class, Integer.TYPE}, orderId, saleMoney);
    }

    public static void updateVivoOrder(String paymentSerial) {
        // Forwards the payment serial string unchanged to updateVivoOrder.
        call("com.calsanex.vivo_pay.VivoUnionHelper", "updateVivoOrder"
                , new Class[]{String.class}, paymentSerial);
    }


    /*==========================================================聚合SDK==========================================================*/

    public static void initATSDK(Context context) {
        // Ad unit arguments are sent before initSdk so the helper has them when it initialises.
        initATArgs();
        ReflectionCallUtil.call("com.calsanex.libs.ads.AdsHelper", "initSdk"
                , new Class[]{Context.class, String.class, String.class}, context, "YOUR_AT_APP_ID", "YOUR_AT_APP_KEY");
    }

    public static void setATDebug(boolean debug) {
        // Forwards the debug flag as a primitive boolean to setToastDebug.
        call("com.calsanex.libs.ads.AdsHelper", "setToastDebug"
                , new Class[]{Boolean.TYPE}, debug);
    }


    public static void initATArgs() {
        // Sends eight fixed strings in a fixed order; the target must declare eight String
        // parameters matching this array.
        ReflectionCallUtil.call("com.calsanex.libs.ads.AdsHelper", "initAdArgs"
                , new Class[]{String.class, String.class, String.class, String.class, String.class, String.class, String.class, String.class}
                , "YOUR_AT_ORDER_ID", "YOUR_AT_NATIVE_BANNER_ID", "YOUR_AT_NATIVE_INTERSTITIAL_ID", "YOUR_AT_NATIVE_NATIVE_ID"
                , "YOUR_AT_NATIVE_ICON_ID", "YOUR_AT_REWARDED_ID", "YOUR_AT_SPLASH_ID", "YOUR_AT_INTERSTITIAL_ID");
    }


    /*==========================================================巨量引擎统计==========================================================*/

    public static void onEventPurchase(String contentType,
                                       String contentName,
                                       String contentID,
                                       int amount,
                                       String currency,
                                       boolean isSuccess,
                                       int promotionId) {
        // Seven values in order: three strings, int amount, string currency, boolean success, int
        // promotionId; both ints and the boolean must be primitive in the target.
        call("com.calsanex.libs.ttmonitor.DataAnalysis", "onEventPurchase"
                , new Class[]{String.class, String.class, String.class, Integer.TYPE, String.class, Boolean.TYPE, Integer.TYPE}
                , contentType, contentName, contentID, amount, currency, isSuccess, promotionId);
    }


    public static void GDTActionInit(Context context, String userId, String appSecret) {
        // Initialises the action helper that onGDTActionEvent and onGDTActionRegister call
        // afterwards.
        call("com.calsanex.gdtaction.GDTActionHelper", "init"
                , new Class[]{Context.class, String.class, String.class}, context, userId, appSecret);
    }

    public static void onGDTActionEvent(String eventName) {
        // Picks the target method from the event name: "onNextDay" calls onNextDaySatrt, and any
        // other value, such as "login", calls onStartApp.
        call("com.calsanex.gdtaction.GDTActionHelper", eventName.equals("onNextDay") ? "onNextDaySatrt" : "onStartApp"
                , new Class[]{});
    }

    public static void onGDTActionRegister() {
        // Also called from oneClickLogin after each login attempt, as well as by direct callers.
        call("com.calsanex.gdtaction.GDTActionHelper", "onRegisterAction"
                , new Class[]{});
    }


    /*==========================================================获取OAID==========================================================*/
    public static void getOaid(Context context, CompletionHandler<String> handler) {
        // If this lookup or invocation fails, call still completes the handler with an empty
        // string; this depends on the handler being the second argument.
        call("com.calsanex.libs.oaid.MiitHelper", "getDeviceIds"
                , new Class[]{Context.class, CompletionHandler.class}, context, handler);
    }

    public static void InitEntry(Context context) {
        // Failures here are only logged; unlike getDeviceIds, no fallback applies to InitEntry.
        call("com.calsanex.libs.oaid.MiitHelper", "InitEntry"
                , new Class[]{Context.class}, context);
    }


}
