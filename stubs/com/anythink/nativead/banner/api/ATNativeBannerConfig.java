/*
 * Stand-in for the TopOn/AnyThink ad SDK (com.anythink.*), not served by any registry:
 * native banner settings.
 */
package com.anythink.nativead.banner.api;

public class ATNativeBannerConfig {
    public ATNativeBannerSize bannerSize;
}
