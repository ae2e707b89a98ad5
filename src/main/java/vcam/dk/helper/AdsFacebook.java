/*
 * Sets up Audience Network once and loads fixed 50-dp-high banners into a container. When a banner
 * fails, it retries with AdsAdmob.loadBanner after 2000 ms, passing both IDs so that AdMob can
 * fall back here again. A successful load clears AdsAdmob.fallbackPending, which limits the
 * back-and-forth between the two networks.
 */
package vcam.dk.helper;

import android.app.Activity;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;
import android.widget.FrameLayout;

import com.facebook.ads.Ad;
import com.facebook.ads.AdError;
import com.facebook.ads.AdListener;
import com.facebook.ads.AdSettings;
import com.facebook.ads.AdSize;
import com.facebook.ads.AdView;
import com.facebook.ads.AudienceNetworkAds;

public class AdsFacebook implements AudienceNetworkAds.InitListener {
    /**
     * Does nothing when the SDK is already initialized, so repeated calls are harmless. TestMode
     * only turns on the SDK debugger.
     */
    public static void initialize(Context context, Boolean TestMode) {
        if (!AudienceNetworkAds.isInitialized(context)) {
            if (TestMode) {
                AdSettings.turnOnSDKDebugger(context);
            }
            AudienceNetworkAds
                    .buildInitSettings(context)
                    .withInitListener(new AdsFacebook())
                    .initialize();
        }
    }

    @Override
    public void onInitialized(AudienceNetworkAds.InitResult result) {
        // The init result is only logged. Banner loading does not wait for it.
        Log.d("FBAudienceNetwork", result.getMessage());
    }
    /**
     * The AD_FACEBOOK_ID and Admob_AD_UNIT_ID pair is carried along so that each network can pass
     * it back to the other on fallback.
     */
    public static void loadBanner(Context mContext, Activity mActivity, String AD_FACEBOOK_ID, FrameLayout adContainerView, Boolean Debug, String Admob_AD_UNIT_ID) {
        AdView adView;
        if(Debug){
            adView = new AdView(mContext, AD_FACEBOOK_ID, AdSize.BANNER_HEIGHT_50);
            // In Debug mode a test device hash is registered. The banner size is the same in both
            // branches.
            AdSettings.addTestDevice("YOUR_TEST_DEVICE_HASH");
        }else {
            adView = new AdView(mContext, AD_FACEBOOK_ID, AdSize.BANNER_HEIGHT_50);
        }
        // Replaces any earlier banner so the container holds only this one.
        adContainerView.removeAllViews();
        adContainerView.addView(adView);
        AdListener adListener = new AdListener() {
            @Override
            public void onError(Ad ad, AdError adError) {
                // On error, retries with the AdMob banner after 2000 ms. That banner falls back
                // here on its own error, but ends the chain when it fails after its own fallback.
                Log.d("FacebookAds_onError", "Error: " + adError.getErrorMessage());
                new Handler(Looper.getMainLooper()).postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        // The argument order is swapped to fit AdsAdmob.loadBanner, whose own
                        // Audience Network ID comes last.
                        AdsAdmob.loadBanner(mContext, mActivity, Admob_AD_UNIT_ID, adContainerView, Debug, AD_FACEBOOK_ID);

                    }
                }, 2000);
            }
            @Override
            public void onAdLoaded(Ad ad) {
                // A load here counts as success for the chain, so AdMob's next failure may fall
                // back again.
                AdsAdmob.fallbackPending = false;
            }
            @Override
            public void onAdClicked(Ad ad) {
            }
            @Override
            public void onLoggingImpression(Ad ad) {
            }
        };
        AdView.AdViewLoadConfig loadAdConfig = adView.buildLoadAdConfig().withAdListener(adListener).build();
        adView.loadAd(loadAdConfig);
    }
}
