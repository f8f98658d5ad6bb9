package com.calsanex.libs.ads.util;

import android.content.Context;
import android.provider.Settings;

public class GetDeviceId {

    /**
     * The ANDROID_ID of this device (per app signing key on Android 8+).
     */
    public static String getDeviceId(Context context) {
        // Settings.Secure.getString returns null when the value is not set.
        return Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
    }
}
