/*
 * Robolectric tests showing that StartGameActivity starts its SDKs only after the agreement is
 * confirmed and the permission answer arrives. AdsHelper.data is reset before each run and serves
 * as the sign that the ads library was initialised.
 */
package com.example.littleGame;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.content.pm.PackageManager;
import com.calsanex.libs.ads.AdsHelper;
import com.example.littleGame.game.GameUtil;
import com.example.littleGame.model.PayInfo;
import java.util.Arrays;
import org.junit.Test;
import org.robolectric.Robolectric;
import wendu.dsbridge.CompletionHandler;

public class SdkStartTest extends AppTestBase {
    /**
     * The exact request is compared as a list, so the order of these permissions matters.
     */
    private static final String[] PERMS = {Manifest.permission.READ_PHONE_STATE, Manifest.permission.WRITE_EXTERNAL_STORAGE};

    // Agreement confirmed -> permissions requested; the answer starts the SDKs (ads library initialised)
    @Test
    public void permissionAnswerStartsSdks() {
        // The static is reset so the test sees only what this run initialises.
        AdsHelper.data = null;
        GameUtil.getInstance().setConfirmUserAgreement(true);
        StartGameActivity activity = Robolectric.buildActivity(StartGameActivity.class).setup().get();
        assertEquals(Arrays.asList(PERMS), Arrays.asList(shadowOf(activity).getLastRequestedPermission().requestedPermissions));
        assertNull(AdsHelper.data);

        shadowOf(app).grantPermissions(PERMS);
        // The test calls the result method directly with the granted results, as the system would
        // after the dialog.
        activity.onRequestPermissionsResult(100, PERMS, new int[]{PackageManager.PERMISSION_GRANTED, PackageManager.PERMISSION_GRANTED});
        assertNotNull(AdsHelper.data);
        // Once the answer is in, the activity does not ask for the permissions again.
        assertFalse(GameUtil.getInstance().isAllowAgainRequestPermissions());

        String[] paid = new String[1];
        activity.wechatPay(new PayInfo("a", "u", "o"), new CompletionHandler<String>() {
            public void complete(String v) { paid[0] = v; }
            public void complete() { }
            public void setProgressData(String v) { }
        });
        // The pay callback is answered synchronously with "0" before wechatPay returns.
        assertEquals("0", paid[0]);
    }

    // Without the agreement nothing is requested and no SDK starts
    @Test
    public void noAgreementStartsNothing() {
        AdsHelper.data = null;
        StartGameActivity activity = Robolectric.buildActivity(StartGameActivity.class).setup().get();
        // Without the agreement, no permission request was recorded at all.
        assertNull(shadowOf(activity).getLastRequestedPermission());
        assertNull(AdsHelper.data);
    }
}
