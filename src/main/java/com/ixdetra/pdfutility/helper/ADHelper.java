/*
 * Sets up the ads shown in an activity. A banner already in the layout is loaded, or an adaptive
 * banner is built into a container. A medium-rectangle view is kept in a static field and reused
 * across activities. An interstitial, also held statically, is loaded by loadAdmobInterstitialAd
 * and shown later by displayInterstitial, which does nothing until a load has finished. While the
 * interstitial is open, the music stream is muted.
 */
package com.ixdetra.pdfutility.helper;

import android.app.Activity;
import android.content.Context;
import android.media.AudioManager;
import android.util.DisplayMetrics;
import android.view.Display;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.ixdetra.pdfutility.R;
import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdSize;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.InterstitialAd;
import com.google.android.gms.ads.MobileAds;
import com.google.android.gms.ads.initialization.InitializationStatus;
import com.google.android.gms.ads.initialization.OnInitializationCompleteListener;

/**
 * Advertising Helper Class
 *
 */
public class ADHelper {

    /**
     * Cached medium-rectangle ad: it is created once by getRectangleAd and then handed out again
     * on later calls.
     */
    private static AdView adRectangleView;
    /**
     * The most recently loaded interstitial; each call to loadAdmobInterstitialAd replaces it.
     */
    private static InterstitialAd interstitial;


    /**
     * 中サイズ広告設定
     */
    public static void settingAd(final Activity activity) {
        AdRequest adRequest = new AdRequest.Builder().addTestDevice("YOUR_TEST_DEVICE_ID").build();
        // Uses the AdView declared in the activity's layout rather than creating one.
        final AdView admobAdView = activity.findViewById(R.id.adview_admob);
        admobAdView.setAdListener(new AdListener() {
            @Override
            public void onAdFailedToLoad(int errorCode) {
                super.onAdFailedToLoad(errorCode);
                try {
                    // On a failed load the view is destroyed and set to GONE, so the layout does
                    // not keep empty space for it.
                    admobAdView.destroy();
                    admobAdView.setVisibility(View.GONE);
                } catch (Exception ex) {
                }
            }
        });
        // Made visible before loading; it is hidden again only by the failure callback.
        admobAdView.setVisibility(View.VISIBLE);
        admobAdView.loadAd(adRequest);
    }

    /**
     * Adaptive banner ad placed in the banner container
     */
    public static void settingAdEx(final Activity activity) {
        // Initialization runs with an empty callback, and the load below does not wait for it.
        MobileAds.initialize(activity, new OnInitializationCompleteListener() {
            @Override
            public void onInitializationComplete(InitializationStatus initializationStatus) {
            }
        });

        FrameLayout adContainerView = activity.findViewById(R.id.fl_banner);
        // Clears the container first, so calling this again replaces the banner instead of
        // stacking a second one.
        adContainerView.removeAllViews();
        AdView adViewBanner = new AdView(activity);
        adViewBanner.setAdUnitId("YOUR_BANNER_AD_UNIT_ID");
        adContainerView.addView(adViewBanner);

        AdRequest adRequest = new AdRequest.Builder().addTestDevice("YOUR_TEST_DEVICE_ID").build();
        // Size and unit id must both be set on the AdView before loadAd.
        adViewBanner.setAdSize(getAdSize(activity));
        adViewBanner.loadAd(adRequest);
    }

    private static AdSize getAdSize(Activity activity) {
        // Determine the screen width (less decorations) to use for the ad width.
        Display display = activity.getWindowManager().getDefaultDisplay();
        DisplayMetrics outMetrics = new DisplayMetrics();
        display.getMetrics(outMetrics);

        float widthPixels = outMetrics.widthPixels;
        float density = outMetrics.density;

        // Converts pixels to dp for the adaptive size, e.g. 1080 px at density 2.625 gives 411.43,
        // truncated to 411.
        int adWidth = (int) (widthPixels / density);

        // Get adaptive ad size and return for setting on the ad view.
        return AdSize.getCurrentOrientationAnchoredAdaptiveBannerAdSize(activity, adWidth);
    }


    /**
     * 長方形広告を呼び出す
     */
    public static void initRectangleAd(final Activity activity) {
        // Builds and starts loading the cached rectangle early, so a later getRectangleAd call
        // returns a view that is already loading.
        getRectangleAd(activity);
    }

    /**
     * 長方形の広告を取得
     */
    public static AdView getRectangleAd(final Activity activity) {
        if (adRectangleView != null) {
            // A view can have only one parent, so the cached view is detached from its previous
            // container before the caller adds it elsewhere.
            if (adRectangleView.getParent() != null) {
                ((ViewGroup) adRectangleView.getParent()).removeView(adRectangleView);
            }
            return adRectangleView;
        }
        AdRequest adRequest = new AdRequest.Builder().addTestDevice("YOUR_TEST_DEVICE_ID").build();
        // Made on the application context, since the cached view outlives the activity.
        adRectangleView = new AdView(activity.getApplicationContext());
        adRectangleView.setAdUnitId("YOUR_BANNER_AD_UNIT_ID");
        adRectangleView.setAdSize(AdSize.MEDIUM_RECTANGLE);
        adRectangleView.loadAd(adRequest);
        return adRectangleView;
    }

    /**
     * Interstitial 広告を読み込む
     */
    public static void loadAdmobInterstitialAd(final Activity activity) {
        interstitial = new InterstitialAd(activity);
        interstitial.setAdUnitId("YOUR_INTERSTITIAL_AD_UNIT_ID");

        interstitial.setAdListener(new AdListener() {
            @Override
            public void onAdOpened() {
                super.onAdOpened();
                // Mutes the music stream while the interstitial covers the screen; onAdClosed
                // below restores it.
                muteSound(activity);
            }

            @Override
            public void onAdClosed() {
                super.onAdClosed();
                unmuteSound(activity);
            }
        });
        AdRequest adRequest = new AdRequest.Builder().addTestDevice("YOUR_TEST_DEVICE_ID").build();
        interstitial.loadAd(adRequest);
    }


    /**
     * Interstitial 広告を表示
     */
    public static void displayInterstitial() {
        // Shows nothing when no load was started or the ad has not finished loading.
        if (interstitial != null && interstitial.isLoaded()) {
            interstitial.show();
        }

    }


    /**
     * Mute operation of sound
     */
    private static void muteSound(Context context) {
        AudioManager mAudioManager = (AudioManager) context.getSystemService(Context.AUDIO_SERVICE);
        mAudioManager.setStreamMute(AudioManager.STREAM_MUSIC, true);
    }

    /**
     * 音のミュートを解除する
     */
    private static void unmuteSound(Context context) {
        AudioManager mAudioManager = (AudioManager) context.getSystemService(Context.AUDIO_SERVICE);
        mAudioManager.setStreamMute(AudioManager.STREAM_MUSIC, false);
    }

}
