/*
 * Stand-in for the TopOn/AnyThink ad SDK (com.anythink.*), not served by any registry:
 * image view for native ad pictures. Nothing is downloaded: it keeps the url and draws a
 * placeholder colour derived from it.
 */
package com.anythink.nativead.api;

import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.util.AttributeSet;
import android.widget.ImageView;

public class ATNativeImageView extends ImageView {
    private String mUrl;

    public ATNativeImageView(Context context) {
        super(context);
    }

    public ATNativeImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setImage(String url) {
        mUrl = url;
        setImageDrawable(new ColorDrawable(0xFF000000 | (mUrl.hashCode() & 0x00FFFFFF)));
    }

    public void setImage(String url, int width, int height) {
        setImage(url);
    }
}
