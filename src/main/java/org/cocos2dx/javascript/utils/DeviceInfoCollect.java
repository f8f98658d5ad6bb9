/*
 * Reads the android id, the first non-loopback IPv4 address, the default user agent and the last
 * known location on the calling thread. It then asks ReflectionCallUtil for the OAID and builds
 * the DeviceInfo only inside that callback, so the result arrives asynchronously. Most fields fall
 * back to an empty string when their source is missing or fails. Location is read only if a
 * location permission is already granted.
 */
package org.cocos2dx.javascript.utils;

import android.Manifest;
import android.content.Context;
import android.content.pm.PackageManager;
import android.location.Location;
import android.location.LocationManager;
import android.provider.Settings;
import android.webkit.WebSettings;

import androidx.core.content.ContextCompat;

import org.cocos2dx.javascript.model.DeviceInfo;

import java.net.InetAddress;
import java.net.Inet4Address;
import java.net.NetworkInterface;
import java.util.Collections;
import java.util.Enumeration;

import wendu.dsbridge.CompletionHandler;

/**
 * 收集设备标识（android id、oaid、ip、ua、位置），用于广告回传。本类自己不申请权限。
 */
public class DeviceInfoCollect {

    /**
     * Called from the OAID completion; if that handler only ever gets the no-argument complete,
     * onResult is never called.
     */
    public interface DeviceInfoCallback {
        void onResult(DeviceInfo deviceInfo);
    }

    /**
     * oaid 由 OAID 模块异步返回（模块缺失时返回 ""），拿到后回调 callback。
     */
    public static void getDeviceInfo(Context context, final DeviceInfoCallback callback) {
        String id = Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
        // A null android id becomes "", so the DeviceInfo does not hold null for it.
        final String androidid = id == null ? "" : id;
        final String ip = getIp();
        final String ua = getUa(context);
        final String geo = getGeo(context);

        ReflectionCallUtil.getOaid(context, new CompletionHandler<String>() {
            @Override
            public void complete(String oaid) {
                // caid1 / caid2 是 iOS 的设备标识，安卓上为空
                callback.onResult(new DeviceInfo(androidid, oaid == null ? "" : oaid, ip, ua, geo, "", ""));
            }

            @Override
            public void complete() {
            }

            @Override
            public void setProgressData(String value) {
            }
        });
    }

    // 第一个非回环的 IPv4 地址
    private static String getIp() {
        try {
            Enumeration<NetworkInterface> interfaces = NetworkInterface.getNetworkInterfaces();
            if (interfaces == null) {
                return "";
            }
            for (NetworkInterface ni : Collections.list(interfaces)) {
                for (InetAddress address : Collections.list(ni.getInetAddresses())) {
                    if (!address.isLoopbackAddress() && address instanceof Inet4Address) {
                        return address.getHostAddress();
                    }
                }
            }
        } catch (Exception e) {
            // Any failure during the scan gives "" instead of propagating.
            e.printStackTrace();
        }
        return "";
    }

    private static String getUa(Context context) {
        try {
            return WebSettings.getDefaultUserAgent(context);
        } catch (Exception e) {
            // Used when the WebView user agent cannot be read; if the http.agent property is also
            // absent, the result is "".
            String agent = System.getProperty("http.agent");
            return agent == null ? "" : agent;
        }
    }

    // 只有已经获得定位权限时才读取最后一次位置，格式 "lat,lng"
    private static String getGeo(Context context) {
        // Both checks must fail to give up, so either the fine or the coarse permission is enough
        // to continue.
        if (ContextCompat.checkSelfPermission(context, Manifest.permission.ACCESS_FINE_LOCATION) != PackageManager.PERMISSION_GRANTED
                && ContextCompat.checkSelfPermission(context, Manifest.permission.ACCESS_COARSE_LOCATION) != PackageManager.PERMISSION_GRANTED) {
            return "";
        }
        try {
            LocationManager lm = (LocationManager) context.getSystemService(Context.LOCATION_SERVICE);
            // Only enabled providers are tried, in the order LocationManager lists them, and the
            // first with a cached fix wins; e.g. latitude 31.2 and longitude 121.5 give
            // "31.2,121.5".
            for (String provider : lm.getProviders(true)) {
                Location location = lm.getLastKnownLocation(provider);
                if (location != null) {
                    return location.getLatitude() + "," + location.getLongitude();
                }
            }
        } catch (SecurityException e) {
            // 只有粗略定位权限时部分 provider 不可读
            e.printStackTrace();
        }
        return "";
    }

    /**
     * BaseActivity 把所有权限结果都转到这里；getDeviceInfo 不申请权限，所以无需处理。
     */
    public static void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
    }
}
