/*
 * Manages ads, the paid ad-free state, remote settings and rating prompts for an Android activity.
 * The main constructor reads Firebase Remote Config and starts the Facebook Audience Network and
 * AppLovin MAX SDKs. The second constructor only connects Google Play Billing. A purchase that is
 * acknowledged sets a boolean in the "MyPref" preferences file, and isPremiumVersion reads that
 * flag to suppress both native and interstitial ads. Brand choice for both ad kinds runs through
 * two enums whose order and status come from remote config. The stored context is cast to Activity
 * in many places, so it must be an Activity.
 */
package app.zalnorix.songfinder.service;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.net.Uri;
import android.os.Handler;
import android.util.Log;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.preference.PreferenceManager;

import app.zalnorix.songfinder.R;
import app.zalnorix.songfinder.song.SongDetailsActivity;
import app.zalnorix.songfinder.utils.DialogUtility;

import com.android.billingclient.api.AcknowledgePurchaseParams;
import com.android.billingclient.api.AcknowledgePurchaseResponseListener;
import com.android.billingclient.api.BillingClient;
import com.android.billingclient.api.BillingClientStateListener;
import com.android.billingclient.api.BillingFlowParams;
import com.android.billingclient.api.BillingResult;
import com.android.billingclient.api.ConsumeParams;
import com.android.billingclient.api.ConsumeResponseListener;
import com.android.billingclient.api.ProductDetails;
import com.android.billingclient.api.ProductDetailsResponseListener;
import com.android.billingclient.api.Purchase;
import com.android.billingclient.api.PurchasesResponseListener;
import com.android.billingclient.api.PurchasesUpdatedListener;
import com.android.billingclient.api.QueryProductDetailsParams;
import com.android.billingclient.api.QueryPurchasesParams;
import com.applovin.mediation.MaxAd;
import com.applovin.mediation.MaxAdListener;
import com.applovin.mediation.MaxError;
import com.applovin.mediation.ads.MaxInterstitialAd;
import com.applovin.mediation.nativeAds.MaxNativeAdListener;
import com.applovin.mediation.nativeAds.MaxNativeAdLoader;
import com.applovin.mediation.nativeAds.MaxNativeAdView;
import com.applovin.sdk.AppLovinSdk;
import com.applovin.sdk.AppLovinSdkConfiguration;
import com.facebook.ads.Ad;
import com.facebook.ads.AdError;
import com.facebook.ads.AdSettings;
import com.facebook.ads.AudienceNetworkAds;
import com.facebook.ads.InterstitialAd;
import com.facebook.ads.NativeAd;
import com.facebook.ads.NativeAdBase;
import com.facebook.ads.NativeAdLayout;
import com.facebook.ads.NativeAdListener;
import com.facebook.ads.NativeAdView;
import com.facebook.ads.NativeAdViewAttributes;
import com.google.android.play.core.review.ReviewInfo;
import com.google.android.play.core.review.ReviewManager;
import com.google.android.play.core.review.ReviewManagerFactory;
import com.google.android.play.core.tasks.OnFailureListener;
import com.google.common.collect.ImmutableList;
import com.google.firebase.remoteconfig.FirebaseRemoteConfig;
import com.google.firebase.remoteconfig.FirebaseRemoteConfigSettings;
import com.safedk.android.utils.Logger;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Date;
import java.util.List;
import java.util.concurrent.TimeUnit;

public class AdsService {
    private final String TAG = AdsService.class.getSimpleName();

    public static final String PREF_FILE = "MyPref";
    public static final String KEY_NUMBER_LAUNCHES = "number_launches";
    private static final String IN_APP_PURCHASE_MADE = "in_app_purchase_made";
    private static final String KEY_IS_RATED = "is_rated";
    public static final String RATED_IN_GOOGLE_RATING = "ratedInGoogleRating";

    /**
     * refreshConfig overwrites this from the premium_app_package key, so the literal only holds
     * until the first config read.
     */
    public static String PACKAGE_PREMIUM_VERSION = "com.zalnorix.app.prime";
    /**
     * These three are static, so values refreshed by one instance are seen by every instance.
     * rating and premiumVersionDialog take the launch count modulo these values, and a value of
     * zero or less disables the prompt.
     */
    private static int NUMBER_OF_LAUNCHES_TO_GET_PREMIUM_VERSION_DIALOG = 5;
    private static int NUMBER_OF_LAUNCHES_TO_GET_RATE_DIALOG = 3;
    private static boolean USE_GOOGLE_RATE = false;
    /**
     * Read from string resources in initBilling and null before that runs. The main constructor
     * does not call initBilling, so on such an instance it is set only once clickOnPurchase falls
     * back to initBilling.
     */
    private String IN_APP_PURCHASE_PRODUCT_ID;
    /*---Ads conf---*/
    ReviewManager manager;
    private FirebaseRemoteConfig mFirebaseRemoteConfig;
    private BillingClient billingClient;
    private Context context;
    /**
     * Counts consecutive MAX interstitial load failures to size the back-off delay; a successful
     * load resets it to zero.
     */
    private int retryAttempt;
    /**
     * Shared by the Facebook and AppLovin native loaders. Each failure increments it, each success
     * resets it, and retries stop once it passes five.
     */
    private int nativeRetryAttempt;
    private SharedPreferences prefs;
    private MaxInterstitialAd maxInterstitial;
    /**
     * Stays true until the first preload inside showInterstitialAds on this instance, which makes
     * that first eligible call warm up both interstitial SDKs.
     */
    private boolean isFirstLaunch = true;
    private InterstitialAd facebookInterstitialAd;
    /**
     * Both flags are filled by refreshConfig and keep the Java default false on an instance that
     * never ran it.
     */
    private boolean IS_ACTIVE_NATIVE_ADS;
    private boolean IS_INTERSTITIAL_ACTIVE;
    /**
     * Holds the interstitial brand picked last. It is fed back to getNextToShow so that successive
     * ad opportunities rotate through the active brands.
     */
    private AdsBrand adsToShow;
    /**
     * Native rotation state is kept per size: SMALL_NATIVE uses the Setting pair and MEDIUM_NATIVE
     * the Device pair. The load times are epoch milliseconds that throttle reloads to one per 60
     * seconds for each size.
     */
    private NativeAdsBrand nativeAdsToShowSetting;
    private NativeAdsBrand nativeAdsToShowDevice;
    private long loadTimeDevice = 0, loadTimeSetting = 0;

    private View.OnClickListener onClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View view) {
            showInterstitialAds();
        }
    };
    /**
     * Returning true consumes every touch event, and each event (down, move or up) calls
     * showInterstitialAds. A single gesture can therefore advance the click counter several times.
     */
    private View.OnTouchListener onTouchListener = new View.OnTouchListener() {
        @Override
        public boolean onTouch(View v, MotionEvent event) {
            showInterstitialAds();
            return true;
        }
    };
    /**
     * Boxed and set by refreshConfig. showInterstitialAds unboxes it, so that method needs an
     * instance that ran refreshConfig.
     */
    private Integer INTERSTITIAL_CLICK;
    private PurchasesUpdatedListener purchasesUpdatedListener;
    private PurchasesResponseListener purchaseResponseListener;

    /**
     * Builds a new billing client and connects. Once connected it queries existing in-app
     * purchases so the stored premium flag follows Play: a purchased entry goes through
     * handlePurchase, while an empty list, or one holding only non-purchased entries, clears the
     * flag. New purchases arrive later through purchasesUpdatedListener. Each call replaces
     * billingClient with a fresh client.
     */
    public void initBilling() {
        IN_APP_PURCHASE_PRODUCT_ID = context.getString(R.string.in_app_purchase_product_id);
        purchasesUpdatedListener = new PurchasesUpdatedListener() {
            @Override
            public void onPurchasesUpdated(BillingResult billingResult, List<Purchase> list) {
                int responseCode = billingResult.getResponseCode();
                // Only an OK response with a non-null list is processed. Cancellations and errors
                // leave the premium flag as it is.
                if (responseCode == BillingClient.BillingResponseCode.OK
                        && list != null) {
                    for (Purchase purchase : list) {
                        handlePurchase(purchase);
                    }
                }
            }

        };


        // The query's response code is not consulted; only the list decides. An empty or null list
        // reverts the flag.
        purchaseResponseListener = (billingResult1, list) -> {
            if (list != null && list.size() > 0) {
                // A list holding only pending purchases yields null here, so the flag is cleared
                // until the purchase completes.
                Purchase purchase = retrivePurchase(list);
                if (purchase != null)
                    handlePurchase(purchase);
                else
                    revertPremiumVersion();

            } else {
                revertPremiumVersion();
            }
        };
        //  initialise billing and handle response
        billingClient = BillingClient.newBuilder(context)
                .setListener(purchasesUpdatedListener)
                .enablePendingPurchases()
                .build();
        // on execution supply service to handle billing issues
        billingClient.startConnection(new BillingClientStateListener() {
            @Override
            public void onBillingSetupFinished(@NonNull BillingResult billingResult) {
                // Purchases are queried only after a successful setup. The disconnect callback
                // does nothing, so reconnecting happens only when clickOnPurchase finds the client
                // not ready.
                if (billingResult.getResponseCode() == BillingClient.BillingResponseCode.OK) {
                    //  fetch in app purchases

                    billingClient.queryPurchasesAsync(QueryPurchasesParams.newBuilder().setProductType(BillingClient.ProductType.INAPP).build(), purchaseResponseListener);
                }
            }

            @Override
            public void onBillingServiceDisconnected() {
            }
        });

    }

    /**
     * Remote config is read first, synchronously applying active or default values, so the ad
     * flags and brand orders exist before the asynchronous SDK init callbacks use them. Billing is
     * not started here.
     */
    public AdsService(Context context) {
        this.context = context;
        initFireBaseRemoteConfig();
        initFacebookAds();
        initAppLovinMaxAds();
        prefs = PreferenceManager.getDefaultSharedPreferences(context);
        manager = ReviewManagerFactory.create(context);
    }

    /**
     * Sets up billing only; the boolean argument is not read. prefs, manager and the remote
     * settings stay unset, so increaseLaunchesNumber, rating, premiumVersionDialog and
     * showInterstitialAds need an instance from the other constructor.
     */
    public AdsService(Context context, boolean initBilling) {
        this.context = context;
        initBilling();
    }

    /**
     * Returns the first entry in PURCHASED state, skipping pending and unspecified ones, or null
     * when none is purchased.
     */
    private Purchase retrivePurchase(List<Purchase> list) {
        Purchase resultPurchase = null;
        for (Purchase purchase : list
        ) {
            if (purchase.getPurchaseState() == Purchase.PurchaseState.PURCHASED) {
                resultPurchase = purchase;
                break;
            }

        }
        return resultPurchase;

    }

    /**
     * Consumes the purchase by its token, and on an OK response clears the premium flag. The
     * consumed product can then be bought again.
     */
    private void consumePurchase(Purchase p) {
        ConsumeParams consumeParams =
                ConsumeParams.newBuilder()
                        .setPurchaseToken(p.getPurchaseToken())
                        .build();


        ConsumeResponseListener listener = new ConsumeResponseListener() {
            @Override
            public void onConsumeResponse(@NonNull BillingResult billingResult, @NonNull String s) {

                if (billingResult.getResponseCode() == BillingClient.BillingResponseCode.OK) {
                    revertPremiumVersion();


                }

            }
        };

        billingClient.consumeAsync(consumeParams, listener);
    }

    /**
     * When the client is missing or not ready, this only reconnects, and the reconnect queries
     * existing purchases rather than opening checkout. The user must trigger the purchase again
     * once the client is ready.
     */
    public void clickOnPurchase() {
        if (billingClient != null && billingClient.isReady()) {
            purchase();
        } else {
            initBilling();
        }
    }

    /**
     * Acts only when the purchase's first product id equals the configured product; other products
     * are ignored. A purchased item is verified, then acknowledged, and the flag is set in the
     * acknowledge callback. A pending one only shows a toast, and an unspecified one clears the
     * flag. The activity is recreated after the flag is set so its screens are rebuilt in the
     * ad-free state.
     */
    private void handlePurchase(Purchase purchase) {
        AcknowledgePurchaseResponseListener acknowledgePurchaseResponseListener = new AcknowledgePurchaseResponseListener() {
            @Override
            public void onAcknowledgePurchaseResponse(@NonNull BillingResult billingResult) {
                if (billingResult.getResponseCode() == BillingClient.BillingResponseCode.OK) {
                    makePremiumVersion();
                    Toast.makeText(context, "Item Purchased", Toast.LENGTH_SHORT).show();
                    ((Activity) context).recreate();

                }

            }
        };


        // Only index 0 of getProducts is compared, so a purchase whose configured product is
        // listed in a later position would not match.
        if (IN_APP_PURCHASE_PRODUCT_ID.equals(purchase.getProducts().get(0)) && purchase.getPurchaseState() == Purchase.PurchaseState.PURCHASED) {
            // A failed signature check returns before acknowledging, so the purchase stays
            // unacknowledged and the flag is unchanged.
            if (!verifyValidSignature(purchase.getOriginalJson(), purchase.getSignature())) {
                // Invalid purchase
                // show error to user
                Toast.makeText(context, "Error : Invalid Purchase", Toast.LENGTH_SHORT).show();
                return;
            }
            // if the purchase has not been acknowledged
            if (!purchase.isAcknowledged()) {
                // Acknowledge the purchase if it hasn't already been acknowledged.
                AcknowledgePurchaseParams acknowledgePurchaseParams =
                        AcknowledgePurchaseParams.newBuilder()
                                .setPurchaseToken(purchase.getPurchaseToken())
                                .build();

                billingClient.acknowledgePurchase(acknowledgePurchaseParams, acknowledgePurchaseResponseListener);
            } else if (!isPremiumVersion()) {
                // Reached for an already acknowledged purchase, for example one restored by the
                // startup query. The flag is set and the activity recreated only while the flag is
                // false, so later launches with the same purchase cause no recreate loop.
                makePremiumVersion();
                Toast.makeText(context, "Item Purchased", Toast.LENGTH_SHORT).show();

                ((Activity) context).recreate();
            }
        } else if (IN_APP_PURCHASE_PRODUCT_ID.equals(purchase.getProducts().get(0)) && purchase.getPurchaseState() == Purchase.PurchaseState.PENDING) {
            // Tell the user that the purchase is pending and has to be completed
            Toast.makeText(context, "Purchase is Pending. Please complete Transaction", Toast.LENGTH_SHORT).show();
        } else if (IN_APP_PURCHASE_PRODUCT_ID.equals(purchase.getProducts().get(0)) && purchase.getPurchaseState() == Purchase.PurchaseState.UNSPECIFIED_STATE) {
            revertPremiumVersion();
            Toast.makeText(context, "Purchase Status Unknown", Toast.LENGTH_SHORT).show();
        }

    }

    /*---------------------------in-app-purchase------------------*/

    public boolean isPremiumVersion() {
        // Reads the "MyPref" file rather than the default preferences used by the launch and click
        // counters. It returns false when the flag was never written.
        return getPreferenceObject().getBoolean(IN_APP_PURCHASE_MADE, false);
    }

    private void makePremiumVersion() {
        // commit writes synchronously, so the flag is on disk before recreate() rebuilds the
        // activity and reads it again.
        getPreferenceEditObject().putBoolean(IN_APP_PURCHASE_MADE, true).commit();
    }

    private void revertPremiumVersion() {
        getPreferenceEditObject().putBoolean(IN_APP_PURCHASE_MADE, false).commit();
    }

    private SharedPreferences getPreferenceObject() {
        // Mode 0 is Context.MODE_PRIVATE.
        return context.getSharedPreferences(PREF_FILE, 0);
    }

    private SharedPreferences.Editor getPreferenceEditObject() {
        SharedPreferences pref = context.getSharedPreferences(PREF_FILE, 0);
        return pref.edit();
    }

    /**
     * Delegates to Security.verifyPurchase with a key string, the purchase's original JSON and its
     * signature. An IOException is turned into false, which makes handlePurchase show the
     * invalid-purchase toast and stop.
     */
    private boolean verifyValidSignature(String signedData, String signature) {
        try {
            boolean b = Security.verifyPurchase("YOUR_BASE64_ENCODED_PUBLIC_KEY", signedData, signature);
            return b;
        } catch (IOException e) {
            return false;
        }
    }

    /**
     * Asks Play for the details of the one configured INAPP product and, if found, launches
     * checkout for the first result from the context as an Activity. The outcome is delivered to
     * purchasesUpdatedListener, not here.
     */
    private void purchase() {
        QueryProductDetailsParams queryProductDetailsParams =
                QueryProductDetailsParams.newBuilder()
                        .setProductList(
                                ImmutableList.of(
                                        QueryProductDetailsParams.Product.newBuilder()
                                                .setProductId(IN_APP_PURCHASE_PRODUCT_ID)
                                                .setProductType(BillingClient.ProductType.INAPP)
                                                .build()))
                        .build();

        billingClient.queryProductDetailsAsync(
                queryProductDetailsParams,
                new ProductDetailsResponseListener() {
                    public void onProductDetailsResponse(BillingResult billingResult1,
                                                         List<ProductDetails> productDetailsList) {
                        // nothing to buy when the product could not be found
                        if (productDetailsList == null || productDetailsList.isEmpty()) {
                            return;
                        }
                        // Raw type; the list holds one ProductDetailsParams built from the first
                        // result.
                        ImmutableList productDetailsParamsList =
                                ImmutableList.of(
                                        BillingFlowParams.ProductDetailsParams.newBuilder()
                                                .setProductDetails(productDetailsList.get(0))
                                                .build()
                                );
                        BillingFlowParams billingFlowParams = BillingFlowParams.newBuilder()
                                .setProductDetailsParamsList(productDetailsParamsList)
                                .build();

                        // Launch the billing flow
                        billingClient.launchBillingFlow((Activity) context, billingFlowParams);
                    }
                }
        );


    }

    /*----------------------------- Remote config----------------------------*/
    private void initFireBaseRemoteConfig() {
        // Defaults come from the XML resource, and the minimum fetch interval of 1800 seconds
        // means repeat fetches within that window are served from the cache. The completion
        // listener is tied to the activity's lifecycle.
        mFirebaseRemoteConfig = FirebaseRemoteConfig.getInstance();
        mFirebaseRemoteConfig.setDefaultsAsync(R.xml.remote_config_defaults);
        FirebaseRemoteConfigSettings configSettings = new FirebaseRemoteConfigSettings.Builder()
                .setMinimumFetchIntervalInSeconds(1800)
                .build();
        mFirebaseRemoteConfig.setConfigSettingsAsync(configSettings);

        mFirebaseRemoteConfig.fetchAndActivate().addOnCompleteListener((Activity) context, task -> {
            if (task.isSuccessful()) {
                refreshConfig();
            }
        });
        // Applies the active or default values at once, without waiting for the network. The
        // listener above applies them again only if fetch-and-activate succeeds.
        refreshConfig();
    }

    /**
     * Manual refresh config from active fetched config or default config
     */
    private void refreshConfig() {

        // Remote values are longs narrowed with intValue; a value outside the int range wraps
        // instead of failing. A typical value such as 5 stays 5.
        INTERSTITIAL_CLICK = new Long(mFirebaseRemoteConfig.getLong(RemoteConfig.interstitial_click.name())).intValue();
        NUMBER_OF_LAUNCHES_TO_GET_RATE_DIALOG = new Long(mFirebaseRemoteConfig.getLong(RemoteConfig.number_of_launches_to_get_rate_dialog.name())).intValue();
        NUMBER_OF_LAUNCHES_TO_GET_PREMIUM_VERSION_DIALOG
                = new Long(mFirebaseRemoteConfig.getLong(RemoteConfig.number_of_launches_to_get_premium_version_dialog.name())).intValue();
        IS_ACTIVE_NATIVE_ADS = mFirebaseRemoteConfig.getBoolean(RemoteConfig.active_native_ads.name());
        IS_INTERSTITIAL_ACTIVE = mFirebaseRemoteConfig.getBoolean(RemoteConfig.active_interstitial.name());
        USE_GOOGLE_RATE = mFirebaseRemoteConfig.getBoolean(RemoteConfig.use_google_rate.name());
        PACKAGE_PREMIUM_VERSION = mFirebaseRemoteConfig.getString(RemoteConfig.premium_app_package.name());

        // Status strings are matched case-insensitively against AdsStatus names, and any other
        // value, including an empty string, becomes ACTIVE. The google_* keys of RemoteConfig are
        // not read here.
        AdsBrand.FACEBOOK_ADS.setOrder(new Long(mFirebaseRemoteConfig.getLong(RemoteConfig.facebook_ads_order.name())).intValue());
        AdsBrand.FACEBOOK_ADS.setStatus(mFirebaseRemoteConfig.getString(RemoteConfig.facebook_ads_status.name()));

        AdsBrand.APPLOVIN_ADS.setOrder(new Long(mFirebaseRemoteConfig.getLong(RemoteConfig.applovin_ads_order.name())).intValue());
        AdsBrand.APPLOVIN_ADS.setStatus(mFirebaseRemoteConfig.getString(RemoteConfig.applovin_ads_status.name()));

        // NEW NATIVE ADS
        NativeAdsBrand.FACEBOOK_ADS.setOrder(new Long(mFirebaseRemoteConfig.getLong(RemoteConfig.native_facebook_ads_order.name())).intValue());
        NativeAdsBrand.FACEBOOK_ADS.setStatus(mFirebaseRemoteConfig.getString(RemoteConfig.native_facebook_ads_status.name()));

        NativeAdsBrand.APPLOVIN_ADS.setOrder(new Long(mFirebaseRemoteConfig.getLong(RemoteConfig.native_applovin_ads_order.name())).intValue());
        NativeAdsBrand.APPLOVIN_ADS.setStatus(mFirebaseRemoteConfig.getString(RemoteConfig.native_applovin_ads_status.name()));


    }

    /**
     * The MAX interstitial is created only in the SDK-initialized callback, so maxInterstitial
     * stays null until then; showInterstitialAds checks for null before each use.
     */
    private void initAppLovinMaxAds() {

        // Make sure to set the mediation provider value to "max" to ensure proper functionality
        AppLovinSdk.getInstance(context).setMediationProvider("max");
        AppLovinSdk.initializeSdk(context, new AppLovinSdk.SdkInitializationListener() {
            @Override
            public void onSdkInitialized(final AppLovinSdkConfiguration configuration) {
                // AppLovin SDK is initialized, start loading ads
                initMaxInterstitial();
            }
        });
    }

    /**
     * When Audience Network init completes, a medium native ad is requested if Facebook is the
     * first native brand to show. The interstitial object is then created but not loaded; its
     * loading is left to showInterstitialAds.
     */
    private void initFacebookAds() {
        AdSettings.setDataProcessingOptions(new String[]{});

        AudienceNetworkAds
                .buildInitSettings(context)
                .withInitListener(new AudienceNetworkAds.InitListener() {
                    @Override
                    public void onInitialized(AudienceNetworkAds.InitResult result) {
                        // With a null argument getNextToShow returns the lowest-order active
                        // native brand, or FACEBOOK_ADS when none is active.
                        if (NativeAdsBrand.FACEBOOK_ADS.equals(NativeAdsBrand.getNextToShow(null)))
                            initNativeAds(NativeAdScreen.MEDIUM_NATIVE, false);

                        facebookInterstitialAd = new InterstitialAd(context, context.getString(R.string.fbk_interstitial_id));

                    }
                })
                .initialize();

    }

    /**
     * Creates the interstitial bound to the context as Activity and loads right away. The listener
     * reloads after each hide or display failure, so an ad is kept pending between shows.
     */
    private void initMaxInterstitial() {

        AdSettings.setDataProcessingOptions(new String[]{});

        maxInterstitial = new MaxInterstitialAd(context.getString(R.string.applovin_interstitial_id), (Activity) context);
        maxInterstitial.setListener(new MaxAdListener() {
            @Override
            public void onAdLoaded(final MaxAd ad) {
                // Interstitial ad is ready to show. interstitialAd.isReady() will now return 'true'

                // Reset retry attempt
                retryAttempt = 0;


            }

            @Override
            public void onAdLoadFailed(final String adUnitId, final MaxError error) {
                // Interstitial ad failed to load
                // Retry with exponentially higher delays up to a maximum delay (in this case 64 seconds)

                retryAttempt++;
                // The delay is 2 to the power of min(6, attempts) seconds. For example, the third
                // failure waits 8 seconds, and the sixth and every later one wait 64 seconds.
                long delayMillis = TimeUnit.SECONDS.toMillis((long) Math.pow(2, Math.min(6, retryAttempt)));

                // Handler() binds to the calling thread's Looper, and the reload runs on that
                // thread.
                new Handler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        maxInterstitial.loadAd();
                    }
                }, delayMillis);
            }

            @Override
            public void onAdDisplayFailed(final MaxAd ad, final MaxError error) {
                // Interstitial ad failed to display. Load the next ad
                maxInterstitial.loadAd();
            }

            @Override
            public void onAdDisplayed(final MaxAd ad) {
            }

            @Override
            public void onAdClicked(final MaxAd ad) {
            }

            @Override
            public void onAdHidden(final MaxAd ad) {
                // Interstitial ad is hidden. Pre-load the next ad
                maxInterstitial.loadAd();
            }
        });
        maxInterstitial.loadAd();
    }


    /**
     * Constant names are used verbatim as remote-config keys through name(), so renaming a
     * constant changes the key it reads.
     */
    public enum RemoteConfig {
        interstitial_click, number_of_launches_to_get_rate_dialog, number_of_launches_to_get_premium_version_dialog
        , facebook_ads_order, google_ads_order, applovin_ads_order
        , facebook_ads_status, google_ads_status, applovin_ads_status, native_facebook_ads_order, native_google_ads_order, native_applovin_ads_order
        , native_facebook_ads_status, native_google_ads_status, native_applovin_ads_status, active_interstitial
        , active_native_ads, use_google_rate, premium_app_package, active_app_open_ads, changeKey, acc_key, acc_sec
    }

    /**
     * nextToShow marks a retry after a failed load. It skips the 60-second throttle and, if any
     * native brand is PASSIVE, loads the first passive one without touching rotation state or load
     * time. Otherwise the next active brand after the one last shown for this size is picked and
     * the time is stamped. For example, with Facebook and AppLovin both active, medium calls more
     * than 60 seconds apart alternate between them. Nothing loads when native ads are off or the
     * app is premium.
     */
    public void initNativeAds(NativeAdScreen nativeAdScreen, boolean nextToShow) {
        boolean needToLoadNativeAds = true;

        if (!nextToShow) {
            // On the first call the stored time is 0, so the elapsed time is huge and the load
            // goes ahead.
            if (wasLoadTimeLessThanNSecondsAgo(nativeAdScreen, 60))
                needToLoadNativeAds = false;
        }

        if (needToLoadNativeAds && IS_ACTIVE_NATIVE_ADS && !isPremiumVersion()) {
            NativeAdsBrand adsBrandToShow;
            // A retry with no passive brand falls through to normal rotation, which also updates
            // the stamp for this size.
            if (nextToShow && NativeAdsBrand.isTherePassiveBrands()) {
                adsBrandToShow = NativeAdsBrand.getPassiveBrandToShow();
            } else {
                if (nativeAdScreen.equals(NativeAdScreen.SMALL_NATIVE)) {
                    adsBrandToShow = NativeAdsBrand.getNextToShow(nativeAdsToShowSetting);
                    nativeAdsToShowSetting = adsBrandToShow;
                    loadTimeSetting = new Date().getTime();
                } else {
                    adsBrandToShow = NativeAdsBrand.getNextToShow(nativeAdsToShowDevice);
                    nativeAdsToShowDevice = adsBrandToShow;
                    loadTimeDevice = new Date().getTime();
                }
            }

            switch (adsBrandToShow) {
                case FACEBOOK_ADS:
                    initFacebookNativAd(nativeAdScreen);
                    break;

                case APPLOVIN_ADS:
                    initApplovinMaxNativeAds(nativeAdScreen);
                default:
                    break;
            }
        }


    }

    /**
     * Compares the milliseconds since this size's last stamp with the limit in seconds times 1000.
     * For example, with a limit of 60 and a stamp 30,000 ms old, 30,000 < 60,000, so it returns
     * true.
     */
    private boolean wasLoadTimeLessThanNSecondsAgo(NativeAdScreen nativeAdScreen, long loadTimeSecond) {
        boolean result = false;

        long elapsedMillis = nativeAdScreen.equals(NativeAdScreen.SMALL_NATIVE) ? new Date().getTime() - this.loadTimeSetting : new Date().getTime() - this.loadTimeDevice;
        if (elapsedMillis < (loadTimeSecond * 1000))
            result = true;

        return result;
    }

    /**
     * Always uses the medium placement and the native_ad_container view, whatever the size. The
     * size is only passed on to retries and to clearing the matching AppLovin container. The ad is
     * rendered as a template tinted with the current track colour from SongDetailsActivity.
     */
    public void initFacebookNativAd(NativeAdScreen nativeAdScreen) {
        String placementId = context.getString(R.string.fb_medium_native_ad_id);


        NativeAd facebookNativeAd = new NativeAd(context, placementId);

        NativeAdListener nativeAdListener = new NativeAdListener() {
            @Override
            public void onError(Ad ad, AdError adError) {
                // Each failure counts, as AppLovin's do, and a successful load resets the count.
                // This retry goes to the passive brand.
                nativeRetryAttempt++;
                // Failures one to five each start one retry. The sixth ends the chain until any
                // native load succeeds and resets the shared counter.
                if (nativeRetryAttempt <= 5) {
                    initNativeAds(nativeAdScreen, true);
                }
            }

            @Override
            public void onAdLoaded(Ad ad) {
                NativeAdViewAttributes viewAttributes = new NativeAdViewAttributes()
                        .setBackgroundColor(context.getResources().getColor(SongDetailsActivity.colors[SongDetailsActivity.trackColor]))
                        .setTitleTextColor(Color.WHITE)
                        .setDescriptionTextColor(Color.WHITE)
                        .setButtonColor(context.getResources().getColor(SongDetailsActivity.colors[SongDetailsActivity.trackColor]))
                        .setButtonBorderColor(context.getResources().getColor(SongDetailsActivity.colors[SongDetailsActivity.trackColor]))
                        .setButtonTextColor(Color.WHITE);

                View adView = NativeAdView.render(context, facebookNativeAd, viewAttributes);
                // If this layout has no such container, the rendered view is dropped, but the
                // retry counter below is still reset.
                NativeAdLayout nativeAdContainer = ((Activity) context).findViewById(R.id.native_ad_container);
                if (nativeAdContainer != null) {
                    // Clears the AppLovin container of the same size first, so only one brand's
                    // native ad is visible.
                    destroyApplovinNativeAd(nativeAdScreen);
                    nativeAdContainer.removeAllViews();
                    nativeAdContainer.setVisibility(View.VISIBLE);
                    // LayoutParams sizes are in pixels, so the height is a fixed 800 px on every
                    // screen density.
                    nativeAdContainer.addView(adView, new FrameLayout.LayoutParams(
                            FrameLayout.LayoutParams.MATCH_PARENT, 800));
                }

                nativeRetryAttempt = 0;
            }

            @Override
            public void onAdClicked(Ad ad) {
                // Native ad clicked
                Log.d("onClick", "onClick ");

            }

            @Override
            public void onLoggingImpression(Ad ad) {
                // Native ad impression
            }

            @Override
            public void onMediaDownloaded(Ad ad) {
                // Native ad finished downloading all assets
            }
        };
        // Loading is asynchronous; the result arrives only through the listener above.
        facebookNativeAd.loadAd(
                facebookNativeAd.buildLoadAdConfig()
                        .withAdListener(nativeAdListener)
                        .withMediaCacheFlag(NativeAdBase.MediaCacheFlag.ALL)
                        .build());

    }

    /**
     * Picks the small or medium placement and its container. If the container is absent from the
     * current layout, it returns without loading, and no retry or counter change happens. The
     * listener swaps the loaded view into the container after clearing the Facebook container.
     */
    public void initApplovinMaxNativeAds(NativeAdScreen nativeAdScreen) {

        // A one-element array lets the anonymous listener replace the captured ad reference, since
        // captured locals must be effectively final.
        final MaxAd[] nativeAd = {null};

        String placementId = context.getString(R.string.applovin_medium_native_ad_id);
        int containerId = R.id.applovin_ad_view_container;

        if (nativeAdScreen.equals(NativeAdScreen.SMALL_NATIVE)) {
            placementId = context.getString(R.string.applovin_small_native_ad_id);
            containerId = R.id.applovin_ad_view_container_small;
        }

        FrameLayout nativeAdContainer = ((Activity) context).findViewById(containerId);
        if (nativeAdContainer == null)
            return;

        MaxNativeAdLoader nativeAdLoader = new MaxNativeAdLoader(placementId, (Activity) context);
        nativeAdLoader.setNativeAdListener(new MaxNativeAdListener() {
            @Override
            public void onNativeAdLoaded(final MaxNativeAdView nativeAdView, final MaxAd ad) {
                // Cleanup any pre-existing native ad to prevent memory leaks.
                if (nativeAd[0] != null) {
                    // Only ads loaded by this loader instance are tracked, so ads from earlier
                    // calls to this method are not destroyed here.
                    nativeAdLoader.destroy(nativeAd[0]);
                }

                // Save ad for cleanup.
                nativeAd[0] = ad;

                // Add ad view to view.
                if (nativeAdContainer == null)
                    return;
                // Clears and hides the Facebook container so only the AppLovin ad shows.
                destoyFacebookNativeAds(nativeAdScreen);

                nativeAdView.setBackgroundColor(context.getResources().getColor(SongDetailsActivity.colors[SongDetailsActivity.trackColor]));
                nativeAdView.getAdvertiserTextView().setTextColor(Color.WHITE);
                nativeAdView.getBodyTextView().setTextColor(Color.WHITE);
                nativeAdView.getTitleTextView().setTextColor(Color.WHITE);
                // The call-to-action button may be absent from the template, so it is
                // null-checked; the advertiser, body and title views are used without a check.
                if (nativeAdView.getCallToActionButton() != null) {
                    nativeAdView.getCallToActionButton().setTextColor(Color.WHITE);
                }
                nativeAdContainer.removeAllViews();
                nativeAdContainer.addView(nativeAdView);
                nativeAdContainer.setVisibility(View.VISIBLE);
                nativeRetryAttempt = 0;


            }

            @Override
            public void onNativeAdLoadFailed(final String adUnitId, final MaxError error) {
                Log.d("onNativeFail", "APPLOVIN native fail: " + error);
                nativeRetryAttempt++;
                if (nativeRetryAttempt <= 5) {
                    initNativeAds(nativeAdScreen, true);
                }
            }

            @Override
            public void onNativeAdClicked(final MaxAd ad) {
                // Optional click callback
            }
        });

        nativeAdLoader.loadAd();

    }

    /**
     * Clears the single Facebook container shared by both sizes and sets it to GONE so it takes no
     * layout space.
     */
    private void destoyFacebookNativeAds(NativeAdScreen nativeAdScreen) {

        if (nativeAdScreen.equals(NativeAdScreen.SMALL_NATIVE)) {
        }
        NativeAdLayout nativeAdContainer = ((Activity) context).findViewById(R.id.native_ad_container);
        if (nativeAdContainer != null) {
            nativeAdContainer.removeAllViews();
            nativeAdContainer.setVisibility(View.GONE);
        }
    }

    /**
     * Looks up the AppLovin container for the given size, empties it and sets it to GONE.
     */
    private void destroyApplovinNativeAd(NativeAdScreen nativeAdScreen) {
        int containerId = R.id.applovin_ad_view_container;

        if (nativeAdScreen.equals(NativeAdScreen.SMALL_NATIVE)) {
            containerId = R.id.applovin_ad_view_container_small;
        }

        FrameLayout nativeAdContainer = ((Activity) context).findViewById(containerId);
        nativeAdContainer.removeAllViews();
        nativeAdContainer.setVisibility(View.GONE);

    }


    /**
     * ACTIVE brands take part in rotation and PASSIVE ones are only used as fallbacks; INACTIVE
     * brands are in neither list. The fallback defaults in the selectors can still return a brand
     * whatever its status.
     */
    public enum AdsStatus {
        ACTIVE, INACTIVE, PASSIVE;
    }

    public enum NativeAdScreen {
        SMALL_NATIVE, MEDIUM_NATIVE;
    }

    /**
     * Interstitial brands. Status and order are mutable fields on enum constants, so they are
     * process-wide and overwritten by every refreshConfig. Before the first refresh, Facebook is
     * active with order 1 and AppLovin passive with order 3.
     */
    private enum AdsBrand {
        FACEBOOK_ADS(AdsStatus.ACTIVE, 1),

        APPLOVIN_ADS(AdsStatus.PASSIVE, 3);

        AdsStatus status;
        Integer order;

        AdsBrand(AdsStatus status, Integer order) {
            this.status = status;
            this.order = order;
        }

        public void setOrder(Integer order) {
            this.order = order;
        }

        public void setStatus(String status) {
            this.status = getStatus(status);
        }

        /**
         * For example, "passive" or "PASSIVE" gives PASSIVE, while "off", an empty string or null
         * gives ACTIVE.
         */
        private AdsStatus getStatus(String name) {
            for (AdsStatus status : AdsStatus.values()) {
                if (status.name().equalsIgnoreCase(name)) {
                    return status;
                }
            }
            return AdsStatus.ACTIVE;
        }

        /**
         * Round robin over the active brands sorted by order. For example, with active
         * [FACEBOOK(1), APPLOVIN(3)], FACEBOOK leads to APPLOVIN; APPLOVIN is at index 1 and 1 + 1
         * equals the size, so it wraps to index 0, FACEBOOK. A null or non-active previous brand
         * yields the first active one. With none active, it yields APPLOVIN_ADS.
         */
        public static AdsBrand getNextToShow(AdsBrand brandShown) {
            ArrayList<AdsBrand> adsActive = getActiveBrands();
            AdsBrand nextBrandToShow = FACEBOOK_ADS;
            if (brandShown != null && adsActive.contains(brandShown)) {
                int index = adsActive.indexOf(brandShown);
                nextBrandToShow = adsActive.get(index + 1 != adsActive.size() ? index + 1 : 0);
            } else {
                if (adsActive.isEmpty())
                    nextBrandToShow = APPLOVIN_ADS;
                else
                    nextBrandToShow = adsActive.get(0);
            }
            return nextBrandToShow;

        }

        /**
         * Returns the lowest-order passive brand, or APPLOVIN_ADS when no brand is passive.
         */
        public static AdsBrand getPassiveBrandToShow() {
            AdsBrand nextBrandToShow = APPLOVIN_ADS;
            ArrayList<AdsBrand> adsPassive = getPassiveBrands();
            if (!adsPassive.isEmpty()) {
                nextBrandToShow = adsPassive.get(0);
            }

            return nextBrandToShow;
        }

        public static boolean isTherePassiveBrands() {
            return !getPassiveBrands().isEmpty();
        }


        private static ArrayList<AdsBrand> getActiveBrands() {
            ArrayList<AdsBrand> activeBrands = new ArrayList<>();
            for (AdsBrand brand : values()
            ) {
                if (AdsStatus.ACTIVE.equals(brand.status)) {
                    activeBrands.add(brand);
                }
            }

            // Sorts ascending by order. Collections.sort is stable, so brands with equal orders
            // keep their declaration order.
            Collections.sort(activeBrands, (brand1, brand2) -> brand1.order.compareTo(brand2.order));
            return activeBrands;
        }

        /**
         * showInterstitialAds uses this count to decide when to start alternating with the passive
         * brand.
         */
        public static int activeBrandNumber() {
            return getActiveBrands().size();
        }

        private static ArrayList<AdsBrand> getPassiveBrands() {
            ArrayList<AdsBrand> passiveBrands = new ArrayList<>();
            for (AdsBrand brand : values()
            ) {
                if (AdsStatus.PASSIVE.equals(brand.status)) {
                    passiveBrands.add(brand);
                }
            }

            Collections.sort(passiveBrands, (brand1, brand2) -> brand1.order.compareTo(brand2.order));
            return passiveBrands;
        }

    }

    /****---------------------------------------- Native Ads ------------------------------------**/
    private enum NativeAdsBrand {
        /**
         * Native brands follow the same rules as AdsBrand, but AppLovin starts INACTIVE, and
         * getNextToShow falls back to FACEBOOK_ADS, not APPLOVIN_ADS, when nothing is active.
         */
        FACEBOOK_ADS(AdsStatus.ACTIVE, 1),

        APPLOVIN_ADS(AdsStatus.INACTIVE, 3);

        AdsStatus status;
        Integer order;

        NativeAdsBrand(AdsStatus status, Integer order) {
            this.status = status;
            this.order = order;
        }

        public void setOrder(Integer order) {
            this.order = order;
        }

        public void setStatus(String status) {
            this.status = getStatus(status);
        }

        private AdsStatus getStatus(String name) {
            for (AdsStatus status : AdsStatus.values()) {
                if (status.name().equalsIgnoreCase(name)) {
                    return status;
                }
            }
            return AdsStatus.ACTIVE;
        }

        /**
         * Same round robin as AdsBrand.getNextToShow. Each size keeps its own last-shown brand, so
         * small and medium slots rotate independently.
         */
        public static NativeAdsBrand getNextToShow(NativeAdsBrand brandShown) {
            ArrayList<NativeAdsBrand> adsActive = getActiveBrands();
            NativeAdsBrand nextBrandToShow = FACEBOOK_ADS;
            if (brandShown != null && adsActive.contains(brandShown)) {
                int index = adsActive.indexOf(brandShown);
                nextBrandToShow = adsActive.get(index + 1 != adsActive.size() ? index + 1 : 0);
            } else {
                if (adsActive.isEmpty())
                    nextBrandToShow = FACEBOOK_ADS;
                else
                    nextBrandToShow = adsActive.get(0);
            }
            return nextBrandToShow;

        }

        /**
         * Returns the lowest-order passive native brand, or APPLOVIN_ADS when none is passive.
         */
        public static NativeAdsBrand getPassiveBrandToShow() {
            NativeAdsBrand nextBrandToShow = APPLOVIN_ADS;
            ArrayList<NativeAdsBrand> adsPassive = getPassiveBrands();
            if (!adsPassive.isEmpty()) {
                nextBrandToShow = adsPassive.get(0);
            }

            return nextBrandToShow;
        }

        public static boolean isTherePassiveBrands() {
            return !getPassiveBrands().isEmpty();
        }

        private static ArrayList<NativeAdsBrand> getActiveBrands() {
            ArrayList<NativeAdsBrand> activeBrands = new ArrayList<>();
            for (NativeAdsBrand brand : values()
            ) {
                if (AdsStatus.ACTIVE.equals(brand.status)) {
                    activeBrands.add(brand);
                }
            }

            Collections.sort(activeBrands, (brand1, brand2) -> brand1.order.compareTo(brand2.order));
            return activeBrands;
        }

        private static ArrayList<NativeAdsBrand> getPassiveBrands() {
            ArrayList<NativeAdsBrand> passiveBrands = new ArrayList<>();
            for (NativeAdsBrand brand : values()
            ) {
                if (AdsStatus.PASSIVE.equals(brand.status)) {
                    passiveBrands.add(brand);
                }
            }

            Collections.sort(passiveBrands, (brand1, brand2) -> brand1.order.compareTo(brand2.order));
            return passiveBrands;
        }

    }

    /**
     * Stored in the default preferences. The first call stores 1 because the missing value reads
     * as 0. rating and premiumVersionDialog read this count with a default of 1.
     */
    public void increaseLaunchesNumber() {
        int launchesNumber = prefs.getInt(KEY_NUMBER_LAUNCHES, 0);
        prefs.edit()
                .putInt(KEY_NUMBER_LAUNCHES, ++launchesNumber)
                .commit();
    }

    public View.OnClickListener getOnClickListener() {
        return onClickListener;
    }

    public View.OnTouchListener getOnTouchListener() {
        return onTouchListener;
    }

    /**
     * The click count lives in default preferences, so it survives restarts. When
     * INTERSTITIAL_CLICK minus the count is zero or less, a show is attempted and the count resets
     * to 0, shown or not; otherwise the count goes up by one. For example, with INTERSTITIAL_CLICK
     * at 3, calls see counts 0, 1 and 2 and increment, and the fourth sees 3 and tries to show.
     * That gives one attempt every fourth call.
     */
    public void showInterstitialAds() {
        if (IS_INTERSTITIAL_ACTIVE && !isPremiumVersion()) {
            int clickNumber = prefs.getInt("KEY_CLICKCOUNT", 0);
            // && binds tighter than ||, so loads are triggered on this instance's first call with
            // a count above 1, or whenever the count is exactly 5.
            if (isFirstLaunch && clickNumber > 1 || clickNumber == 5) {
                if (facebookInterstitialAd != null && !facebookInterstitialAd.isAdLoaded()) {
                    facebookInterstitialAd.loadAd();
                }
                if (maxInterstitial != null && !maxInterstitial.isReady()) {
                    maxInterstitial.loadAd();
                }
                isFirstLaunch = false;

            }
            if ((INTERSTITIAL_CLICK - clickNumber ) <=0) {

                boolean adsShowed = false;

                boolean withPassive = false;
                // Makes up to five attempts, stopping at the first ready ad. Non-ready brands are
                // skipped, not loaded.
                for (int i = 0; !adsShowed && i < 5; i++) {
                    if (withPassive && AdsBrand.isTherePassiveBrands())
                        adsToShow = AdsBrand.getPassiveBrandToShow();
                    else
                        adsToShow = AdsBrand.getNextToShow(adsToShow);

                    switch (adsToShow) {
                        case FACEBOOK_ADS:
                            if (facebookInterstitialAd != null && facebookInterstitialAd.isAdLoaded() && !facebookInterstitialAd.isAdInvalidated()) {
                                adsToShow = AdsBrand.FACEBOOK_ADS;
                                facebookInterstitialAd.show();
                                adsShowed = true;
                            }
                            break;
                        case APPLOVIN_ADS:
                            if (maxInterstitial != null && maxInterstitial.isReady()) {
                                adsToShow = AdsBrand.APPLOVIN_ADS;
                                maxInterstitial.showAd();
                                adsShowed = true;
                            }
                            break;
                    }
                    // withPassive flips only once i exceeds the number of active brands. For
                    // example, with only Facebook active and AppLovin passive, attempts 0 to 2 use
                    // Facebook, the flip after i=2 makes attempt 3 use AppLovin, and the flip
                    // after i=3 makes attempt 4 use Facebook again.
                    if(i>AdsBrand.activeBrandNumber())
                      withPassive= !withPassive;

                }
                // Reset even when nothing was ready, so a miss still starts a new cycle of clicks.
                clickNumber = 0;
            } else {
                clickNumber++;
            }

            prefs.edit().putInt("KEY_CLICKCOUNT", clickNumber).commit();

        }
    }

    /**
     * A new detector is built for each event, so no gesture state carries between calls. Because
     * SingleTapConfirm returns true from onDown, the detector reports a down event as handled,
     * which triggers the interstitial logic.
     */
    public void showInterstitialAdsForOneClick(MotionEvent e, Context context) {
        GestureDetector gestureDetector = new GestureDetector(context, new SingleTapConfirm());
        if (gestureDetector.onTouchEvent(e))
            showInterstitialAds();
    }


    /**
     * Runs on every launch count divisible by the rate interval, for example launches 3, 6 and 9
     * when the interval is 3. Before a rating is recorded, every such launch opens the review
     * flow. After KEY_IS_RATED is set, at most three more review prompts are allowed, counted in
     * RATED_IN_GOOGLE_RATING.
     */
    public void rating() {
        boolean isRated = prefs.getBoolean(KEY_IS_RATED, false);
        int launchesNumber = prefs.getInt(KEY_NUMBER_LAUNCHES, 1);
        if (NUMBER_OF_LAUNCHES_TO_GET_RATE_DIALOG > 0) {
            if (launchesNumber % NUMBER_OF_LAUNCHES_TO_GET_RATE_DIALOG == 0) {
                if (!isRated)
                    popUpRate();
                else {
                    int ratedGoogleRate = prefs.getInt(RATED_IN_GOOGLE_RATING, 0);
                    if (ratedGoogleRate < 3) {
                        googleRating();
                        prefs.edit().putInt(RATED_IN_GOOGLE_RATING, ++ratedGoogleRate).commit();
                    }
                }
            }
        }
    }

    /**
     * Goes straight to the Play review flow without the yes/no dialog, and does not set
     * KEY_IS_RATED.
     */
    public void popUpRate() {
        googleRating();
    }

    /**
     * A click on button index 1 opens the review flow and records the app as rated, which moves
     * rating onto its capped branch.
     */
    private void rateDialog() {
        DialogUtility.showInteractiveAlertDialog(context, context.getString(R.string.rating_message), context.getString(R.string.like_our_app), context.getString(R.string.yes), context.getString(R.string.no), new DialogUtility.IDialogButtonClickListener() {
            @Override
            public void onButtonClick(int buttonCLicked, String data) {
                if (buttonCLicked == 1) {
                    googleRating();
                    prefs.edit().putBoolean(KEY_IS_RATED, true).commit();
                }
            }
        });
    }


    /**
     * Requests review info, then launches the in-app review from the context as an Activity. If
     * that launch fails, it opens this package's Play Store page instead. A failed review-info
     * request does nothing further.
     */
    private void googleRating() {
        com.google.android.play.core.tasks.Task<ReviewInfo> request = manager.requestReviewFlow();
        request.addOnCompleteListener(new com.google.android.play.core.tasks.OnCompleteListener<ReviewInfo>() {
            @Override
            public void onComplete(com.google.android.play.core.tasks.Task<ReviewInfo> task) {
                if (task.isSuccessful()) {
                    // We can get the ReviewInfo object
                    ReviewInfo reviewInfo = task.getResult();
                    com.google.android.play.core.tasks.Task<Void> flow = manager.launchReviewFlow((Activity) context, reviewInfo);
                    flow.addOnFailureListener(new OnFailureListener() {
                        @Override
                        public void onFailure(Exception e) {
                            launchAppStore(context, context.getPackageName());

                        }
                    });
                    flow.addOnCompleteListener(new com.google.android.play.core.tasks.OnCompleteListener<Void>() {
                        @Override
                        public void onComplete(com.google.android.play.core.tasks.Task<Void> task) {
                            // The flow has finished. The API does not indicate whether the user
                            // reviewed or not, or even whether the review dialog was shown. Thus, no
                            // matter the result, we continue our app flow.

                        }
                    });
                }
            }
        }).addOnFailureListener(new OnFailureListener() {
            @Override
            public void onFailure(Exception e) {
                // There was some problem, continue regardless of the result.
            }
        });
    }


    /**
     * Skipped for premium users. Otherwise it shows the purchase dialog on launch counts divisible
     * by the interval, for example 5, 10 and 15 when the interval is 5.
     */
    public void premiumVersionDialog() {
        if (isPremiumVersion())
            return;
        int launchesNumber = prefs.getInt(KEY_NUMBER_LAUNCHES, 1);
        if (NUMBER_OF_LAUNCHES_TO_GET_PREMIUM_VERSION_DIALOG > 0) {
            if (launchesNumber % NUMBER_OF_LAUNCHES_TO_GET_PREMIUM_VERSION_DIALOG == 0) {
                showPremiumDialog(context);
            }
        }

    }

    /**
     * The dialog uses the given context, but the purchase runs on this instance's context. On an
     * instance made by the main constructor, the first confirmation only starts billing, because
     * billingClient is still null.
     */
    public void showPremiumDialog(Context context) {
        DialogUtility.showInteractiveAlertDialog(context, context.getString(R.string.premium_version_message), context.getString(R.string.remove_ads), context.getString(R.string.go_ahead), context.getString(R.string.not_yet), new DialogUtility.IDialogButtonClickListener() {
            @Override
            public void onButtonClick(int buttonCLicked, String data) {
                if (buttonCLicked == 1) {
                    clickOnPurchase();
                }

            }
        });
    }

    public static void launchAppStore(Context context, String packageName) {
        Uri uri = Uri.parse("market://details?id=" + packageName);
        Intent goToMarket = new Intent(Intent.ACTION_VIEW, uri);
        try {
            goToMarket.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            safedk_Context_startActivity_97cb3195734cf5c9cc3418feeafa6dd6(context, goToMarket);
        } catch (ActivityNotFoundException e) {
            Toast.makeText(context, "Google play app not found!", Toast.LENGTH_LONG).show();
        }
    }

    /**
     * Logs a fixed line through Logger.d, returns without starting anything for a null intent, and
     * otherwise starts the activity from the given context.
     */
    public static void safedk_Context_startActivity_97cb3195734cf5c9cc3418feeafa6dd6(Context context, Intent intent) {
        Logger.d("SafeDK-Special|SafeDK: Call> Landroid/content/Context;->startActivity(Landroid/content/Intent;)V");
        if (intent == null) {
            return;
        }
        context.startActivity(intent);
    }

    /**
     * Only onDown is overridden; returning true makes a fresh GestureDetector treat each down
     * event as handled.
     */
    private class SingleTapConfirm extends GestureDetector.SimpleOnGestureListener {
        @Override
        public boolean onDown(MotionEvent e) {
            return true;
        }
    }

}
