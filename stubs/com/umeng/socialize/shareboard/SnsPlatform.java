/*
 * Stand-in for UMeng share SDK's share board entry (com.umeng.socialize.shareboard.SnsPlatform),
 * not served by any registry: one button of the board, its platform and the word it shows.
 */
package com.umeng.socialize.shareboard;

import com.umeng.socialize.bean.SHARE_MEDIA;

public class SnsPlatform {

    public final SHARE_MEDIA mPlatform;

    public final String mShowWord;

    public SnsPlatform(SHARE_MEDIA platform) {
        this.mPlatform = platform;
        this.mShowWord = platform.getShowWord();
    }
}
