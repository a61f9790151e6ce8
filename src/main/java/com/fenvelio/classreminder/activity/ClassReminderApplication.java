/*
 * Application subclass that stores itself in a static field so other code can reach it. At startup
 * it replaces the serif font, starts analytics and loads one interstitial ad that is shared across
 * activities. Callers check isInterstitialAdLoaded, may install their own listener, and then show
 * the ad. Installing a listener replaces the one set in initAds, which reloads the ad on close, so
 * such callers must request the next ad themselves, as SetReminderActivity does.
 */
package com.fenvelio.classreminder.activity;

import android.app.Application;
import android.content.Context;
import android.util.Log;

import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.InterstitialAd;
import com.google.firebase.analytics.FirebaseAnalytics;
import com.fenvelio.classreminder.R;
import com.fenvelio.classreminder.util.TypefaceUtil;

public class ClassReminderApplication extends Application {
    private static final String TAG = ClassReminderApplication.class.getSimpleName();
    private static ClassReminderApplication singleton;
    private FirebaseAnalytics mFirebaseAnalytics;
    private InterstitialAd interstitialAd;

    public ClassReminderApplication() {
        // The framework constructs the Application before any activity runs, so getInstance
        // returns this object from then on.
        singleton = this;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        TypefaceUtil.overrideFont(getApplicationContext(), "SERIF", "fonts/Quicksand-Regular.ttf");
        mFirebaseAnalytics = FirebaseAnalytics.getInstance(this);
        initAds();
    }

    @Override
    protected void attachBaseContext(Context base) {
        super.attachBaseContext(base);
    }

    public static ClassReminderApplication getInstance() {
        return singleton;
    }

    @Override
    public void onTerminate() {
        super.onTerminate();
    }

    /**
     * Returns the stored instance, and creates a new one only if none has been constructed yet.
     */
    public static Context getAppContext() {
        if (singleton == null) {
            singleton = new ClassReminderApplication();
        }

        return singleton;
    }

    /**
     * Builds the single shared ad and installs a default listener whose only action is to reload
     * the ad after it closes.
     */
    private void initAds() {
        interstitialAd = new InterstitialAd(this);
        interstitialAd.setAdUnitId(getResources().getString(R.string.interstitial));

        interstitialAd.setAdListener(new AdListener() {
            @Override
            public void onAdLoaded() {
                Log.e(TAG, "onAdLoaded: ");
            }

            @Override
            public void onAdFailedToLoad(int errorCode) {
                Log.e(TAG, "onAdFailedToLoad: ");
            }

            @Override
            public void onAdOpened() {
                Log.e(TAG, "onAdOpened: ");
            }

            @Override
            public void onAdLeftApplication() {

            }

            @Override
            public void onAdClosed() {
                // Requests the next ad so that one is usually ready the next time a caller wants
                // to show it.
                loadNewInterstitialAd();
            }

            @Override
            public void onAdClicked() {

            }
        });
        // This is the first load request, made at startup; isInterstitialAdLoaded stays false
        // until it completes.
        interstitialAd.loadAd(new AdRequest.Builder().build());
    }

    public boolean isInterstitialAdLoaded() {
        // Any exception thrown during the check is reported as not loaded.
        try {
            if (interstitialAd.isLoaded() && interstitialAd != null) {
                return true;
            } else {
                return false;
            }
        } catch (Exception e) {
            return false;
        }
    }

    public void loadNewInterstitialAd() {
        try {
            // Loads only when no ad is ready, so an ad that is already loaded is kept; exceptions
            // are swallowed.
            if (!interstitialAd.isLoaded() && interstitialAd != null) {
                interstitialAd.loadAd(new AdRequest.Builder().build());
            }
        } catch (Exception e) {
        }
    }

    public void showInterstitialAdIfLoaded() {
        try {
            if (interstitialAd != null && interstitialAd.isLoaded()) {
                interstitialAd.show();
            }
        } catch (Exception e) {
        }
    }

    /**
     * Replaces the default listener from initAds, so the automatic reload on close stops; passing
     * null leaves the ad with no listener.
     */
    public void setInterstitialAdListener(AdListener adListener) {
        try {
            if (interstitialAd != null) {
                interstitialAd.setAdListener(adListener);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public void removeInterstitialAdListener() {
        try {
            if (interstitialAd != null) {
                interstitialAd.setAdListener(null);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
