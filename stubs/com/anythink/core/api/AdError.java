/*
 * Stand-in for the TopOn/AnyThink ad SDK (com.anythink.*), not served by any registry:
 * an ad error, with the TopOn code (e.g. "3002" 空参数) and the third-party platform code/message.
 */
package com.anythink.core.api;

import android.util.Log;

public class AdError {
    private final String code;
    private final String desc;
    private final String platformCode;
    private final String platformMSG;

    public AdError(String code, String desc) {
        this(code, desc, "", "");
    }

    public AdError(String code, String desc, String platformCode, String platformMSG) {
        this.code = code;
        this.desc = desc;
        this.platformCode = platformCode;
        this.platformMSG = platformMSG;
    }

    public String getCode() {
        return code;
    }

    public String getDesc() {
        return desc;
    }

    public String getPlatformCode() {
        return platformCode;
    }

    public String getPlatformMSG() {
        return platformMSG;
    }

    public void printStackTrace() {
        Log.e("AdError", toString());
    }

    @Override
    public String toString() {
        return "code[" + code + "],desc[" + desc + "],platformCode[" + platformCode
                + "],platformMSG[" + platformMSG + "]";
    }
}
