package com.calsanex.libs.ads.model;

/**
 * Reward video results sent back to the page: Success 1 (rewarded), Fail 0 (closed early),
 * Error -1 (no ad).
 */
public enum ResultCodes {
    Success(1),
    Fail(0),
    Error(-1);

    private final int code;

    ResultCodes(int code) {
        this.code = code;
    }

    /**
     * The page receives this int, not the enum name.
     */
    public int getCode() {
        return code;
    }
}
