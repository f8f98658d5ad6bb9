/*
 * Stand-in for DSBridge's WriteHandlingWebViewClient (wendu.dsbridge), which no registry serves here.
 * A WebViewClient through which the page hands its native-ad config to the app. The page writes it
 * by navigating to (our own small convention):
 *     dsbridge-write://nativeAdConfig?data=<URL-encoded JSON>
 * e.g. location.href = "dsbridge-write://nativeAdConfig?data=" +
 *          encodeURIComponent(JSON.stringify({"fruit_yy_ad_nx": 10, "fruit_yy_ad_ny": 20}));
 * The navigation is cancelled and the decoded JSON goes to the login-data callback's complete(json).
 * Every other URL loads normally.
 */
package wendu.dsbridge;

import android.webkit.WebResourceRequest;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;

public class WriteHandlingWebViewClient extends WebViewClient {
    private static final String WRITE_PREFIX = "dsbridge-write://nativeAdConfig?data=";
    private CompletionHandler<String> loginDataCallback;

    public WriteHandlingWebViewClient(DWebView webView) {
    }

    public void setLoginDataCallback(CompletionHandler<String> callback) {
        loginDataCallback = callback;
    }

    @Override
    public boolean shouldOverrideUrlLoading(WebView view, String url) {
        return handleWrite(url);
    }

    @Override
    public boolean shouldOverrideUrlLoading(WebView view, WebResourceRequest request) {
        return handleWrite(request.getUrl().toString());
    }

    private boolean handleWrite(String url) {
        if (!url.startsWith(WRITE_PREFIX)) {
            return false;
        }
        loginDataCallback.complete(URLDecoder.decode(url.substring(WRITE_PREFIX.length()), StandardCharsets.UTF_8));
        return true;
    }
}
