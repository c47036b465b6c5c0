package app.zalnorix.songfinder.home.fragments;

import android.Manifest;
import android.animation.ObjectAnimator;
import android.animation.PropertyValuesHolder;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AnimationUtils;
import android.widget.Button;

import androidx.annotation.NonNull;
import androidx.appcompat.widget.AppCompatImageView;
import androidx.appcompat.widget.LinearLayoutCompat;
import androidx.core.app.ActivityCompat;
import androidx.fragment.app.Fragment;

import app.zalnorix.songfinder.R;
import app.zalnorix.songfinder.database.ARCloudMusicResponse;
import app.zalnorix.songfinder.home.HomeActivity;
import app.zalnorix.songfinder.search.SearchActivity;
import app.zalnorix.songfinder.service.AdsService;
import app.zalnorix.songfinder.song.SongDetailsActivity;
import app.zalnorix.songfinder.utils.AESCrypt;

import com.acrcloud.rec.ACRCloudClient;
import com.acrcloud.rec.ACRCloudConfig;
import com.acrcloud.rec.ACRCloudResult;
import com.acrcloud.rec.IACRCloudListener;
import com.acrcloud.rec.IACRCloudPartnerDeviceInfo;
import com.acrcloud.rec.utils.ACRCloudLogger;
import com.google.android.material.floatingactionbutton.FloatingActionButton;
import com.google.firebase.remoteconfig.FirebaseRemoteConfig;
import com.google.gson.Gson;
import com.skyfishjy.library.RippleBackground;
import com.thekhaeng.pushdownanim.PushDownAnim;

/**
 * Fragment pro rozpoznavani hudby
 */
public class AudioDiscoveryFragment extends Fragment implements IACRCloudListener {

    /**
     * Button pro spusteni rozpoznavani
     */
    AppCompatImageView startButton;
    /**
     * Plovouci tlacitko pro spusteni vyhledavani
     */
    FloatingActionButton searchButton;
    /**
     * Animacni pozadi pri rozpoznavani
     */
    RippleBackground rippleBackground;
    /**
     * Odkaz na knihovnu
     */
    LinearLayoutCompat library;
    /**
     * Odkaz na Chart
     */
    LinearLayoutCompat charts;
    /**
     * Instance Firebase RemoteConfiguration
     */
    FirebaseRemoteConfig mFirebaseRemoteConfig;

    private AdsService adsService;
    private Button noAdsButton;

    private static String[] permissions = {
            Manifest.permission.ACCESS_NETWORK_STATE,
            Manifest.permission.ACCESS_WIFI_STATE,
            Manifest.permission.INTERNET,
            Manifest.permission.RECORD_AUDIO
    };

    /**
     * Promenna A/R klienta
     */
    private ACRCloudClient mClient;
    /**
     * Stav
     */
    private boolean mProcessing = false;
    /**
     * Stav A/R
     */
    private boolean initState = false;
    /**
     * Stav automaticke smycky
     */
    private boolean mAutoRecognizing = false;

    /**
     * Identifikace pro request opravneni
     */
    private static final int REQUEST_PERMISSIONS = 1;

    private long startTime = 0;

    public AudioDiscoveryFragment() {
        this.mClient = null;
    }

    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_audio_discovery2, container, false);

        startButton = view.findViewById(R.id.discovery_start_button);
        searchButton = view.findViewById(R.id.discovery_search_button);
        rippleBackground = view.findViewById(R.id.discovery_ripple_background);
        library = view.findViewById(R.id.discovery_library);
        charts = view.findViewById(R.id.discovery_charts);

        ObjectAnimator objectAnimator = ObjectAnimator.ofPropertyValuesHolder(startButton, PropertyValuesHolder.ofFloat("scaleX", 0.9f),
                PropertyValuesHolder.ofFloat("scaleY", 0.9f));
        objectAnimator.setDuration(1000);
        objectAnimator.setRepeatMode(ObjectAnimator.REVERSE);
        objectAnimator.setRepeatCount(ObjectAnimator.INFINITE);
        objectAnimator.start();

        //Firebase Remote Config
        mFirebaseRemoteConfig = FirebaseRemoteConfig.getInstance();

        //nastaveni ACR clienta
        prepareClient();

        library.setOnClickListener(view1 -> {
            if (getActivity() instanceof HomeActivity) {
                ((HomeActivity) getActivity()).viewPager.setCurrentItem(0, true);
            }
        });

        charts.setOnClickListener(view1 -> {
            if (getActivity() instanceof HomeActivity) {
                ((HomeActivity) getActivity()).viewPager.setCurrentItem(2, true);
            }
        });

        PushDownAnim.setPushDownAnimTo(startButton)
                .setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (mClient == null) {
                            if (!verifyPermissions()) {
                                return;
                            }
                            prepareClient();
                        }
                        if (mAutoRecognizing) {
                            closeAutoRecognize();
                            changeStartState(false);
                            determineSearchVisible();
                        } else if (!mProcessing) {
                            changeStartState(true);
                            start();
                            searchButton.setVisibility(View.VISIBLE);
                        } else {
                            cancel();
                            changeStartState(false);
                            determineSearchVisible();
                        }
                    }
                });

        startButton.setOnLongClickListener(view1 -> {
            if (mClient == null) {
                if (!verifyPermissions()) {
                    return false;
                }
                prepareClient();
            }

            if (!mAutoRecognizing && !mProcessing) {
                changeStartState(true);
                openAutoRecognize();
                searchButton.setVisibility(View.VISIBLE);
            }
            return true;
        });

        determineSearchVisible();

        searchButton.setOnClickListener(view1 -> {

            determineSearchVisible();
            if (mProcessing) {
                cancel();
                changeStartState(false);
            } else if (mAutoRecognizing) {
                closeAutoRecognize();
                changeStartState(false);
            } else {
                startActivity(new Intent(getContext(), SearchActivity.class));
            }
        });

        adsService = new AdsService(getActivity(), true);
        noAdsButton = view.findViewById(R.id.no_ads_button);
        noAdsButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                adsService.clickOnPurchase();
            }
        });
        if (!adsService.isPremiumVersion()) {
            noAdsButton.setVisibility(View.VISIBLE);
        }

        return view;
    }

    private void determineSearchVisible() {
        searchButton.setVisibility(View.VISIBLE);
    }

    private void changeStartState(boolean on) {
        if (on) {
            rippleBackground.startRippleAnimation();
            searchButton.setImageResource(R.drawable.ic_round_close_24);
            startButton.startAnimation(AnimationUtils.loadAnimation(getActivity(), R.anim.rotate));
        } else {
            rippleBackground.stopRippleAnimation();
            startButton.clearAnimation();
            searchButton.setImageResource(R.drawable.ic_round_search_24);
        }
    }

    /**
     * Pripraveni A/R clienta
     */
    private void prepareClient() {
        if (verifyPermissions()) {
            ACRCloudConfig mConfig = new ACRCloudConfig();
            mConfig.acrcloudListener = this;
            //Kontrola na vzdaleny server
            //Nastaveni klice a hesla dle vzdaleneho nebo lokalniho stavu
            if (mFirebaseRemoteConfig.getBoolean(AdsService.RemoteConfig.changeKey.name())) {
                mConfig.host = "identify-eu-west-1.acrcloud.com";
                mConfig.accessKey = mFirebaseRemoteConfig.getString(AdsService.RemoteConfig.acc_key.name());
                mConfig.accessSecret = mFirebaseRemoteConfig.getString(AdsService.RemoteConfig.acc_sec.name());
                mConfig.accessKeyAuto = mFirebaseRemoteConfig.getString(AdsService.RemoteConfig.acc_key.name());
                mConfig.accessSecretAuto = mFirebaseRemoteConfig.getString(AdsService.RemoteConfig.acc_sec.name());
            } else {
                String[] accessCredentials = getAccessCredentials();
                mConfig.host = "identify-eu-west-1.acrcloud.com";
                mConfig.accessKey = accessCredentials[0];
                mConfig.accessSecret = accessCredentials[1];
                mConfig.accessKeyAuto = accessCredentials[0];
                mConfig.accessSecretAuto = accessCredentials[1];
            }
            mConfig.hostAuto = "identify-eu-west-1.acrcloud.com";
            mConfig.recorderConfig.rate = 8000;
            mConfig.recorderConfig.channels = 1;

            mConfig.acrcloudPartnerDeviceInfo = new IACRCloudPartnerDeviceInfo() {
                @Override
                public String getDeviceId() {
                    return "";
                }

                @Override
                public String getGPS() {
                    return null;
                }

                @Override
                public String getRadioFrequency() {
                    return null;
                }

                @Override
                public String getDeviceModel() {
                    return null;
                }
            };

            mConfig.recorderConfig.isVolumeCallback = false;

            mClient = new ACRCloudClient();
            ACRCloudLogger.setLog(true);
            this.initState = this.mClient.initWithConfig(mConfig);
        }
    }

    /**
     * Desifrovani lokalniho klice a hesla, oddelenych znakem "_"
     */
    private String[] getAccessCredentials() {
        AESCrypt aesCrypt = new AESCrypt(getContext());
        String decrypted = null;
        try {
            decrypted = aesCrypt.decrypt("" +
                    "");
        } catch (Exception e) {
            e.printStackTrace();
        }
        return decrypted.split("_");
    }

    /**
     * Metoda pro zapsani audia ze vstupu
     */
    public void start() {
        if (!this.initState) {
            return;
        }

        if (!mProcessing) {
            mProcessing = true;
            if (this.mClient == null || !this.mClient.startRecognize()) {
                mProcessing = false;
            }
            startTime = System.currentTimeMillis();
            Log.d("AudioDiscovery", "Time: " + startTime);
        }
    }

    public void cancel() {
        if (mProcessing && this.mClient != null) {
            this.mClient.cancel();
        }

        reset();
    }

    public void openAutoRecognize() {
        getString(R.string.suss);
        if (!mAutoRecognizing) {
            if (this.mClient != null && this.mClient.runAutoRecognize()) {
                mAutoRecognizing = true;
                getString(R.string.error);
            }
        }
    }

    public void closeAutoRecognize() {
        if (mAutoRecognizing) {
            mAutoRecognizing = false;
            this.mClient.cancelAutoRecognize();
        }
    }

    /**
     * Reset stavu po uspesnem/neuspesnem rozpoznani
     */
    public void reset() {
        mProcessing = false;
    }

    @Override
    public void onResult(ACRCloudResult results) {
        this.reset();
        determineSearchVisible();

        String result = results.getResult();
        Gson gson = new Gson();
        ARCloudMusicResponse acrCloudMusicResponse = gson.fromJson(result, ARCloudMusicResponse.class);

        if (acrCloudMusicResponse.getStatus().getMsg().equals("Success")) {
            Intent intent = new Intent(getContext(), SongDetailsActivity.class);
            intent.putExtra("result_string", result);
            getContext().startActivity(intent);
        }
        startTime = System.currentTimeMillis();
        if (!mAutoRecognizing) {
            changeStartState(false);
        }
    }

    @Override
    public void onVolumeChanged(double v) {

    }

    @Override
    public void onDestroy() {
        super.onDestroy();

        Log.e("MainActivity", "release");
        if (this.mClient != null) {
            this.mClient.release();
            this.initState = false;
            this.mClient = null;
        }
    }

    /**
     * Overeni prav aplikace
     *
     * @return true, pokud jsou vsechna prava udelena
     */
    public boolean verifyPermissions() {
        boolean isGranted = true;
        for (int i = 0; i < permissions.length; i++) {
            if (ActivityCompat.checkSelfPermission(getActivity(), permissions[i]) != PackageManager.PERMISSION_GRANTED) {
                isGranted = false;
            }
        }
        if (!isGranted) {
            // Show permission request popup
            requestPermissions(permissions, REQUEST_PERMISSIONS);
            return false;
        }
        return true;
    }
}
