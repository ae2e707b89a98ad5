/*
 * Picks the banner network from the "FacebookAds" preference and hands loading to AdsFacebook or
 * AdsAdmob, or empties the container when ads are off.
 */
package vcam.dk.helper;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.os.Handler;
import android.os.Looper;
import android.preference.PreferenceManager;
import android.widget.FrameLayout;

public class AdsAdaptiveBanners {
    public static void loadBanner(Boolean ShouldLoadAds, Context context, Activity mActivity, FrameLayout frameLayout, Boolean ADS_DEBUG, String AD_UNIT_ID) {
        SharedPreferences preferences = PreferenceManager.getDefaultSharedPreferences(context);
        // Missing preferences fall back to AdMob and to a fixed placement string.
        String Value_FacebookAds = preferences.getString("FacebookAds", "false");
        String AD_FACEBOOK_ID = preferences.getString("FacebookAdsPlacementID", "YOUR_FACEBOOK_PLACEMENT_ID");
        if(ShouldLoadAds){
            new Handler(Looper.getMainLooper()).postDelayed(new Runnable() {
                @Override
                public void run() {
                }
            }, 200);
            // Only the exact string "true" selects Audience Network; any other value goes to
            // AdMob.
            if (Value_FacebookAds.equals("true")) {
                AdsFacebook.loadBanner(context, mActivity, AD_FACEBOOK_ID, frameLayout, ADS_DEBUG, AD_UNIT_ID);
            } else {
                // Both IDs are passed either way, so the chosen network can fall back to the other
                // one on failure.
                AdsAdmob.loadBanner(context, mActivity, AD_UNIT_ID, frameLayout, ADS_DEBUG, AD_FACEBOOK_ID);
            }
        }else {
            // Ads switched off clears any banner already shown.
            frameLayout.removeAllViews();
        }
    }
    /**
     * Interstitial loading always goes through AdMob, whatever the banner preference says.
     */
    public static void InitBigAds(Context context, Activity mActivity, String AD_UNIT_ID){
        AdsAdmob.LoadFullScreenAds(context, mActivity, AD_UNIT_ID);
    }

}
