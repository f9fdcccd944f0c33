/*
 * Robolectric tests of the no-ads mode, which every screen reads from the shared preference
 * "no_ads_mode". Ads are measured in two ways: by counting AdView children of a screen's banner
 * container, and by scanning log lines tagged "Ads" for an interstitial request. Purchases are
 * driven by calling RemoveAds.onPurchasesUpdated directly with built BillingResult and Purchase
 * objects. The flag is then read back from the preferences.
 */
package com.ixvolix.glukometre;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.widget.LinearLayout;

import com.android.billingclient.api.BillingClient.BillingResponseCode;
import com.android.billingclient.api.BillingResult;
import com.android.billingclient.api.Purchase;
import com.google.android.gms.ads.AdView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLog;

import java.util.Arrays;
import java.util.Collections;

/** Job 17, remove ads, and the no-ads mode every screen reads. */
@RunWith(RobolectricTestRunner.class)
public class AdsTest extends ScreenTestBase {

    /**
     * Counts only direct children of the banner container that are AdView, so a loaded banner
     * gives 1 and an empty container gives 0.
     */
    static int banners(Activity screen) {
        LinearLayout banner = screen.findViewById(R.id.banner);
        int ads = 0;
        for (int i = 0; i < banner.getChildCount(); i++) {
            ads += banner.getChildAt(i) instanceof AdView ? 1 : 0;
        }
        return ads;
    }

    /**
     * True as soon as any "Ads" log message starts with "interstitial". Logs build up across
     * screens until ShadowLog.reset is called.
     */
    static boolean interstitialRequested() {
        for (ShadowLog.LogItem item : ShadowLog.getLogsForTag("Ads")) {
            if (item.msg.startsWith("interstitial")) {
                return true;
            }
        }
        return false;
    }

    static BillingResult result(int code) {
        return BillingResult.newBuilder().setResponseCode(code).build();
    }

    /**
     * The state is spliced into the purchase JSON. This class passes 4 for a pending purchase and
     * 0 for a completed one.
     */
    static Purchase purchase(int state) throws Exception {
        return new Purchase("{\"orderId\":\"1\",\"packageName\":\"com.ixvolix.glukometre\",\"productId\":\"no_ad\","
                + "\"purchaseTime\":1,\"purchaseState\":" + state + ",\"purchaseToken\":\"t\",\"acknowledged\":true}", "signature");
    }

    @Test
    public void sekerGirLoadsABannerOnlyWhileAdsAreOn() {
        assertEquals(1, banners(open(SekerGir.class)));
        // commit writes synchronously, so the next open already reads the flag.
        prefs().edit().putBoolean("no_ads_mode", true).commit();
        assertEquals(0, banners(open(SekerGir.class)));
    }

    @Test
    public void buyingWithNoStoreStaysUnpaidAndHomePageKeepsItsAds() {
        RemoveAds screen = open(RemoveAds.class);
        // With no store to connect to, pressing buy must leave the flag unset.
        click(screen, R.id.btn_buy);
        assertFalse(prefs().getBoolean("no_ads_mode", false));

        HomePage home = open(HomePage.class);
        assertEquals(1, banners(home));
        assertTrue(interstitialRequested());
    }

    @Test
    public void aPurchaseSetsNoAdsModeAndThenHomePageLoadsNoAds() throws Exception {
        RemoveAds screen = open(RemoveAds.class);
        screen.onPurchasesUpdated(result(BillingResponseCode.OK), Collections.singletonList(purchase(4)));
        assertFalse("a pending purchase does not unlock", prefs().getBoolean("no_ads_mode", false));
        // A cancelled flow with a null purchase list must neither set the flag nor fail.
        screen.onPurchasesUpdated(result(BillingResponseCode.USER_CANCELED), null);
        assertFalse(prefs().getBoolean("no_ads_mode", false));

        screen.onPurchasesUpdated(result(BillingResponseCode.OK), Collections.singletonList(purchase(0)));
        assertTrue(prefs().getBoolean("no_ads_mode", false));

        // Clears the logs of the earlier opens, so only HomePage's lines are checked.
        ShadowLog.reset();
        HomePage home = open(HomePage.class);
        assertEquals(0, banners(home));
        assertFalse(interstitialRequested());
        for (Class<? extends Activity> other : Arrays.asList(GlucosePage.class, InsulinPage.class, Hba1c.class, RemoveAds.class)) {
            assertEquals(other.getSimpleName(), 0, banners(open(other)));
        }
    }

    @Test
    public void anAlreadyOwnedItemRestoresNoAdsMode() {
        // An already owned item arrives with no purchase list and still turns no-ads mode on.
        open(RemoveAds.class).onPurchasesUpdated(result(BillingResponseCode.ITEM_ALREADY_OWNED), null);
        assertTrue(prefs().getBoolean("no_ads_mode", false));
    }
}
