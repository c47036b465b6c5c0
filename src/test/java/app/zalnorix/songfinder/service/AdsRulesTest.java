/*
 * Tests three ad and purchase rules. verifyPurchase accepts only an RSA signature made by the
 * matching key over the exact data. The AdsBrand and NativeAdsBrand enums nested in AdsService are
 * reached through reflection to check how getNextToShow rotates by status. Every Remote Config key
 * in the list must have a non-empty default after launch. Brand status lives on enum constants,
 * which are shared for the whole test run, so the rotation test puts the statuses back in a
 * finally block.
 */
package app.zalnorix.songfinder.service;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertThrows;
import static org.junit.Assert.assertTrue;

import com.google.firebase.remoteconfig.FirebaseRemoteConfig;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.io.IOException;
import java.lang.reflect.Method;
import java.nio.charset.StandardCharsets;
import java.security.KeyPair;
import java.security.KeyPairGenerator;
import java.security.Signature;
import java.util.Base64;

import app.zalnorix.songfinder.TestSupport;

@RunWith(RobolectricTestRunner.class)
public class AdsRulesTest {

    /**
     * Signs the UTF-8 bytes with SHA1withRSA and returns Base64 text, the form of signature
     * verifyPurchase is given.
     */
    private static String sign(KeyPair keys, String data) throws Exception {
        Signature s = Signature.getInstance("SHA1withRSA");
        s.initSign(keys.getPrivate());
        s.update(data.getBytes(StandardCharsets.UTF_8));
        return Base64.getEncoder().encodeToString(s.sign());
    }

    @Test
    public void verifyPurchaseAcceptsOnlyTheKeysSignature() throws Exception {
        // A fresh 2048-bit pair is made on each run. The public key's standard encoding, in
        // Base64, is the key argument.
        KeyPairGenerator generator = KeyPairGenerator.getInstance("RSA");
        generator.initialize(2048);
        KeyPair keys = generator.generateKeyPair();
        String key = Base64.getEncoder().encodeToString(keys.getPublic().getEncoded());
        String json = "{\"productId\":\"remove_ads\",\"purchaseState\":0}";

        assertTrue(Security.verifyPurchase(key, json, sign(keys, json)));
        // A signature over different data (a trailing space), one made with a different key,
        // malformed Base64, and an empty signature must each give false rather than throw.
        assertFalse(Security.verifyPurchase(key, json, sign(keys, json + " ")));
        assertFalse(Security.verifyPurchase(key, json, sign(generator.generateKeyPair(), json)));
        assertFalse(Security.verifyPurchase(key, json, "not*base64"));
        assertFalse(Security.verifyPurchase(key, json, ""));
        // Key strings that do not decode to a usable RSA public key must throw IOException instead
        // of returning false.
        assertThrows(IOException.class, () -> Security.verifyPurchase("YOUR_BASE64_ENCODED_PUBLIC_KEY", json, sign(keys, json)));
        assertThrows(IOException.class, () -> Security.verifyPurchase("QUJDRA==", json, sign(keys, json)));
    }

    private static Object call(String enumName, String method, Object brand) throws Exception {
        // Nested classes load by their binary name, Outer$Inner. getMethod finds a public static
        // method taking one argument of the enum type, and the null receiver in invoke makes it a
        // static call.
        Class<?> type = Class.forName(AdsService.class.getName() + "$" + enumName);
        Method m = type.getMethod(method, type);
        m.setAccessible(true);
        return m.invoke(null, brand);
    }

    private static Object brand(String enumName, String name, String status) throws Exception {
        Class<?> type = Class.forName(AdsService.class.getName() + "$" + enumName);
        // The constant is read as a public static field, and setStatus then changes that
        // singleton's status for every later reader.
        Object brand = type.getField(name).get(null);
        Method set = type.getMethod("setStatus", String.class);
        set.setAccessible(true);
        set.invoke(brand, status);
        return brand;
    }

    // The brand statuses are fixed by the defaults XML, so other mixes are set here directly.
    @Test
    public void brandRotationWrapsOverActiveBrandsWithFallbacks() throws Exception {
        try {
            Object facebook = brand("AdsBrand", "FACEBOOK_ADS", "active");
            Object applovin = brand("AdsBrand", "APPLOVIN_ADS", "ACTIVE");
            // With both brands active (statuses "active" and "ACTIVE"), a null start gives
            // Facebook, then Applovin, then wraps back to Facebook. This sequence needs the status
            // check to ignore case.
            assertEquals(facebook, call("AdsBrand", "getNextToShow", null));
            assertEquals(applovin, call("AdsBrand", "getNextToShow", facebook));
            assertEquals(facebook, call("AdsBrand", "getNextToShow", applovin));

            brand("AdsBrand", "FACEBOOK_ADS", "INACTIVE");
            brand("AdsBrand", "APPLOVIN_ADS", "PASSIVE");
            // With Facebook inactive and Applovin passive, the next brand after Facebook is
            // Applovin, so a passive brand serves as a fallback.
            assertEquals(applovin, call("AdsBrand", "getNextToShow", facebook));

            Object nativeFacebook = brand("NativeAdsBrand", "FACEBOOK_ADS", "INACTIVE");
            Object nativeApplovin = brand("NativeAdsBrand", "APPLOVIN_ADS", "ACTIVE");
            assertEquals(nativeApplovin, call("NativeAdsBrand", "getNextToShow", null));
            brand("NativeAdsBrand", "APPLOVIN_ADS", "INACTIVE");
            // With both native brands inactive, the rotation after Applovin still returns Facebook
            // rather than nothing.
            assertEquals(nativeFacebook, call("NativeAdsBrand", "getNextToShow", nativeApplovin));
        } finally {
            // These values put back the statuses the other tests expect, since a change to an enum
            // constant outlives this test.
            brand("AdsBrand", "FACEBOOK_ADS", "ACTIVE");
            brand("AdsBrand", "APPLOVIN_ADS", "PASSIVE");
            brand("NativeAdsBrand", "FACEBOOK_ADS", "ACTIVE");
            brand("NativeAdsBrand", "APPLOVIN_ADS", "INACTIVE");
        }
    }

    @Test
    public void remoteConfigDefaultsHoldEveryKeyTheCodeReads() {
        TestSupport.standIn("");
        // The app is launched first so the Remote Config defaults are in place before they are
        // read. Each constant's name serves as the key, and the failure message names the key that
        // came back empty.
        TestSupport.launch();
        FirebaseRemoteConfig config = FirebaseRemoteConfig.getInstance();
        for (AdsService.RemoteConfig key : new AdsService.RemoteConfig[]{
                AdsService.RemoteConfig.interstitial_click, AdsService.RemoteConfig.number_of_launches_to_get_rate_dialog,
                AdsService.RemoteConfig.number_of_launches_to_get_premium_version_dialog,
                AdsService.RemoteConfig.facebook_ads_order, AdsService.RemoteConfig.facebook_ads_status,
                AdsService.RemoteConfig.applovin_ads_order, AdsService.RemoteConfig.applovin_ads_status,
                AdsService.RemoteConfig.native_facebook_ads_order, AdsService.RemoteConfig.native_facebook_ads_status,
                AdsService.RemoteConfig.native_applovin_ads_order, AdsService.RemoteConfig.native_applovin_ads_status,
                AdsService.RemoteConfig.active_interstitial, AdsService.RemoteConfig.active_native_ads,
                AdsService.RemoteConfig.use_google_rate, AdsService.RemoteConfig.premium_app_package,
                AdsService.RemoteConfig.changeKey, AdsService.RemoteConfig.acc_key, AdsService.RemoteConfig.acc_sec}) {
            assertFalse(key.name(), config.getString(key.name()).isEmpty());
        }
    }
}
