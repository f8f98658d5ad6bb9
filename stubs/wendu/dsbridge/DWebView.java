/*
 * Stand-in for DSBridge's DWebView (wendu.dsbridge), which no registry serves here.
 * A WebView that exposes itself to the page as the JavaScript interface "_dsbridge". The page calls
 * _dsbridge.call("namespace.method" or "method", '{"data": <arg>, "_dscbstub": "<callback name>"}');
 * the call goes to the @JavascriptInterface method of that name on the object registered under the
 * namespace ("" = default). Synchronous methods name(Object) answer with the returned string
 * {"code":0,"data":<value>}; asynchronous methods name(Object, CompletionHandler) answer later by
 * calling window.<callback name>(<json>) in the page. Native-to-page calls go through callHandler as
 * window._handleMessageFromNative({"method": name, "data": [args]}).
 */
package wendu.dsbridge;

import android.content.Context;
import android.util.AttributeSet;
import android.util.Log;
import android.webkit.JavascriptInterface;
import android.webkit.WebView;

import org.json.JSONArray;
import org.json.JSONObject;

import java.lang.reflect.Method;
import java.util.Arrays;
import java.util.HashMap;
import java.util.Map;

public class DWebView extends WebView {
    private static final String TAG = "DWebView";
    private final Map<String, Object> javaScriptObjects = new HashMap<>();

    public DWebView(Context context) {
        super(context);
        init();
    }

    public DWebView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    private void init() {
        getSettings().setJavaScriptEnabled(true);
        addJavascriptInterface(this, "_dsbridge");
    }

    public void addJavascriptObject(Object object, String namespace) {
        javaScriptObjects.put(namespace == null ? "" : namespace, object);
    }

    /**
     * Unlike DSBridge, this stub has no overload taking a return-value handler and sends no
     * callback id, so the page cannot answer a native call.
     */
    public void callHandler(String method, Object[] args) {
        JSONObject message = new JSONObject();
        try {
            message.put("method", method);
            message.put("data", new JSONArray(Arrays.asList(args)));
        } catch (Exception e) {
            Log.e(TAG, "callHandler: " + method, e);
            return;
        }
        evaluateJavascript("window._handleMessageFromNative(" + message + ")", null);
    }

    @JavascriptInterface
    public String call(String methodName, String argStr) {
        String namespace = "";
        String name = methodName;
        int dot = methodName.lastIndexOf('.');
        if (dot >= 0) {
            namespace = methodName.substring(0, dot);
            name = methodName.substring(dot + 1);
        }
        try {
            JSONObject args = new JSONObject(argStr);
            Object arg = args.opt("data");
            if (arg == JSONObject.NULL) {
                arg = null;
            }
            String cb = args.optString("_dscbstub", null);
            Object jsb = javaScriptObjects.get(namespace);
            Method async = jsb == null ? null : find(jsb, name, Object.class, CompletionHandler.class);
            Method sync = jsb == null ? null : find(jsb, name, Object.class);
            // The asynchronous form is used only when the page passed a callback name or no
            // synchronous form exists, so an object that declares both overloads answers a call
            // without a callback synchronously; DSBridge itself tries the asynchronous signature
            // first and uses it whenever it is declared.
            if (async != null && (cb != null || sync == null)) {
                async.invoke(jsb, arg, new PageCallback(cb));
                return answer(0, null);
            }
            if (sync != null) {
                return answer(0, sync.invoke(jsb, arg));
            }
            return answer(-1, "no method " + methodName);
        } catch (Exception e) {
            Log.e(TAG, "call: " + methodName, e);
            return answer(-1, "call " + methodName + " failed: " + e);
        }
    }

    private static Method find(Object jsb, String name, Class<?>... types) {
        try {
            Method m = jsb.getClass().getMethod(name, types);
            return m.isAnnotationPresent(JavascriptInterface.class) ? m : null;
        } catch (NoSuchMethodException e) {
            return null;
        }
    }

    private static String answer(int code, Object data) {
        JSONObject ret = new JSONObject();
        try {
            ret.put("code", code);
            ret.put("data", JSONObject.wrap(data));
        } catch (Exception e) {
            Log.e(TAG, "answer", e);
        }
        return ret.toString();
    }

    private static String toJson(Object value) {
        Object w = JSONObject.wrap(value);
        return w instanceof String ? JSONObject.quote((String) w) : String.valueOf(w);
    }

    // Answers an asynchronous call through the page's callback window.<cb>; complete deletes it.
    private class PageCallback implements CompletionHandler<Object> {
        private final String cb;

        PageCallback(String cb) {
            this.cb = cb;
        }

        private void send(final String json, final boolean done) {
            if (cb == null) {
                return;
            }
            post(new Runnable() {
                @Override
                public void run() {
                    evaluateJavascript("window." + cb + "(" + json + ")" + (done ? ";delete window." + cb : ""), null);
                }
            });
        }

        @Override
        public void complete(Object retValue) {
            send(toJson(retValue), true);
        }

        @Override
        public void complete() {
            send("", true);
        }

        @Override
        public void setProgressData(Object value) {
            send(toJson(value), false);
        }
    }
}
