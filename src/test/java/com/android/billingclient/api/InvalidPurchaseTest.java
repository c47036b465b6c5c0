/*
 * Launches the app with one owned remove_ads purchase whose signature does not verify, and expects
 * an "Invalid Purchase" toast, with the in_app_purchase_made preference left false.
 */
package com.android.billingclient.api;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import app.zalnorix.songfinder.TestSupport;
import app.zalnorix.songfinder.service.AdsService;

@RunWith(RobolectricTestRunner.class)
public class InvalidPurchaseTest {

    @Test
    public void ownedPurchaseWithBadSignatureIsRefused() throws Exception {
        TestSupport.standIn("");
        BillingClient.ownedPurchases.add(new Purchase(
                "{\"productId\":\"remove_ads\",\"purchaseToken\":\"t1\",\"purchaseState\":0}", "c2lnbmF0dXJl"));
        try {
            Activity home = TestSupport.launch().get();
            ShadowLooper.idleMainLooper();
            assertTrue(ShadowToast.showedToast("Error : Invalid Purchase"));
            assertFalse(home.getSharedPreferences(AdsService.PREF_FILE, 0).getBoolean("in_app_purchase_made", false));
        } finally {
            // ownedPurchases is static, so it is cleared even when an assertion fails; otherwise
            // the bad purchase would be seen by later tests.
            BillingClient.ownedPurchases.clear();
        }
    }
}
