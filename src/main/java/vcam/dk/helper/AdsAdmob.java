/*
 * Loads AdMob banners into a container, with a fallback to Audience Network on failure, and loads
 * and shows interstitial ads. The static fallbackPending flag is shared with AdsFacebook and
 * limits how far the two networks hand off to each other. The banner width in dp is taken from the
 * container, or from the screen when the container has no width yet. Interstitials are stored in
 * BrowserActivity's static field so that they can be shown.
 */
package vcam.dk.helper;

import android.app.Activity;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.preference.PreferenceManager;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.Display;
import android.widget.FrameLayout;

import com.google.android.gms.ads.AdError;
import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdSize;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.FullScreenContentCallback;
import com.google.android.gms.ads.LoadAdError;
import com.google.android.gms.ads.interstitial.InterstitialAd;
import com.google.android.gms.ads.interstitial.InterstitialAdLoadCallback;

import vcam.dk.SvenskaTidningar.BrowserActivity;

public class AdsAdmob {
    /**
     * True while an AdMob failure has handed off to Audience Network. It is cleared by a load on
     * either network, or when the chain stops.
     */
    static boolean fallbackPending = false;

    public static void loadBanner(Context mContext, Activity mActivity, String AD_UNIT_ID, FrameLayout adContainerView, Boolean Debug, String adUnitId_Facebook) {
        AdView adView = new AdView(mContext);
        // Debug swaps in a fixed unit ID instead of the caller's.
        if (Debug){
            adView.setAdUnitId("ca-app-pub-3940256099942544/6300978111");
        }else {
            adView.setAdUnitId(AD_UNIT_ID);
        }
        // Any earlier banner in the container is removed, so the container holds only this AdView.
        adContainerView.removeAllViews();
        adContainerView.addView(adView);
        // Sized after being added but before loadAd, because the AdView needs a size before it
        // loads.
        AdSize adSize = getAdSize(mContext, mActivity, adContainerView);
        adView.setAdSize(adSize);
        adView.setAdListener(new AdListener() {
            @Override
            public void onAdClosed() {
                super.onAdClosed();
            }

            @Override
            public void onAdOpened() {
                super.onAdOpened();
                // A click hides the banners for a while, as AdsHelper's rule says.
                AdsHelper.BlockAds(PreferenceManager.getDefaultSharedPreferences(mContext), adContainerView);
            }

            @Override
            public void onAdLoaded() {
                super.onAdLoaded();
                // A successful load ends any fallback chain, so a later failure may fall back
                // again.
                fallbackPending = false;
            }
            @Override
            public void onAdClicked() {
                super.onAdClicked();
            }

            @Override
            public void onAdImpression() {
                super.onAdImpression();
            }

            // On failure, retries with the Audience Network banner after 2000 ms. That banner
            // falls back here on its own error; a failure after that fallback, or a finishing
            // Activity, ends the chain.
            @Override
            public void onAdFailedToLoad(LoadAdError error) {
                if (fallbackPending || mActivity.isFinishing()) {
                    fallbackPending = false;
                    Log.d("Ads", error.toString());
                    return;
                }
                fallbackPending = true;
                new Handler(Looper.getMainLooper()).postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        if (mActivity.isFinishing()) {
                            fallbackPending = false;
                            return;
                        }
                        AdsFacebook.loadBanner(mContext, mActivity, adUnitId_Facebook, adContainerView, Debug, AD_UNIT_ID);
                    }
                }, 2000);
                Log.d("Ads", error.toString());
            }
        });
        AdRequest adRequest = new AdRequest.Builder().build();
        adView.loadAd(adRequest);
    }

    /**
     * Converts a pixel width to dp for an adaptive banner in the current orientation. Example: a
     * 1080 px container at density 2.75 gives 392 dp.
     */
    private static AdSize getAdSize(Context mContext, Activity mActivity, FrameLayout adContainerView) {
        Display display = mActivity.getWindowManager().getDefaultDisplay();
        DisplayMetrics outMetrics = new DisplayMetrics();
        display.getMetrics(outMetrics);
        // Despite its name, this variable holds the display density, not a width.
        float widthPixels = outMetrics.density;
        float adWidth = adContainerView.getWidth();
        // A container that has not been laid out yet reports 0, so the full screen width is used
        // instead.
        if (adWidth == 0) {
            adWidth = outMetrics.widthPixels;
        }
        // The cast truncates, so the banner is never wider than the space available.
        int adWidthDp = (int) (adWidth / widthPixels);
        return AdSize.getCurrentOrientationAnchoredAdaptiveBannerAdSize(mContext, adWidthDp);
    }

    /**
     * Starts an interstitial load and shows whatever interstitial BrowserActivity already holds.
     */
    public static void LoadFullScreenAds(Context context, Activity mActivity, String AD_UNIT_ID) {
        AdRequest adRequest = new AdRequest.Builder().build();
        Boolean debug = false;
        String AD_Id = AD_UNIT_ID;
        if (debug) {
            AD_Id = "ca-app-pub-3940256099942544/1033173712";
        }
        InterstitialAd.load(context, AD_Id, adRequest, new InterstitialAdLoadCallback() {
            @Override
            public void onAdLoaded(InterstitialAd interstitialAd) {
                // The loaded ad is published through a static field. PermisionDialogOpen is set
                // alongside it.
                BrowserActivity.mInterstitialAd = interstitialAd;
                BrowserActivity.PermisionDialogOpen = true;
            }

            @Override
            public void onAdFailedToLoad(LoadAdError loadAdError) {
            }
        });
        // InterstitialAd.load finishes asynchronously, so these checks see an ad stored by an
        // earlier call, not this one.
        if (BrowserActivity.mInterstitialAd != null) {
            BrowserActivity.mInterstitialAd.setFullScreenContentCallback(new FullScreenContentCallback() {
                @Override
                public void onAdDismissedFullScreenContent() {
                }

                @Override
                public void onAdFailedToShowFullScreenContent(AdError adError) {
                }

                @Override
                public void onAdShowedFullScreenContent() {
                }
            });
        }
        if (BrowserActivity.mInterstitialAd != null) {
            // Shows the stored ad each time this method runs while the field is non-null.
            BrowserActivity.mInterstitialAd.show(mActivity);
        }
    }
}
