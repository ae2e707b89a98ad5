/*
 * Builds an AdMob banner inside a LinearLayout and clears it when the screen orientation changes.
 * It also hides banners for a while after one is opened. A preference keyed by the layout's string
 * form records whether the layout was last laid out rotated. A mismatch with the current rotation
 * empties the layout so that a new banner is built. BlockAds writes TimeLastClick and
 * BlockActivate to the preferences, which AdsAdmob also calls when its banner opens.
 */
package vcam.dk.helper;

import android.content.Context;
import android.content.SharedPreferences;
import android.view.Display;
import android.view.Surface;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.LinearLayout;

import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdSize;
import com.google.android.gms.ads.AdView;

public class AdsHelper extends AdListener {

    /**
     * Holds the banner most recently created by InitAds, shared across all callers.
     */
    public static AdView mAdView;
    public static int screen;

    public static void InitAds(Boolean activateAds, Boolean forceReload, LinearLayout AdHolderlayout, String ADMOB_AD_UNIT_ID, SharedPreferences preferences, Context context) {
        SharedPreferences.Editor editor = preferences.edit();
        AdSize adSize = AdSize.SMART_BANNER;
        // The layout's toString becomes the preference key, so each layout instance tracks its own
        // rotation state.
        String keyId = "" + AdHolderlayout;


        /**
         * Kontrollerer om skærmen står i landscape eller portrait mode
         */
        WindowManager windowManager = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
        Display display = windowManager.getDefaultDisplay();
        int orientation = display.getOrientation();

        /**
         * Hvis skærmen er udrettet
         */
        if (orientation == Surface.ROTATION_0) {
            SharedPreferences sharedPreferences = preferences;
            adSize = AdSize.BANNER;
            if (sharedPreferences.getBoolean(keyId, false)) {
                AdHolderlayout.removeAllViews();
                editor.putBoolean(keyId, false);
                editor.commit();
            }

            /**
             * Hvis skærmen er roteret
             */
        } else {
            adSize = AdSize.SMART_BANNER;

            SharedPreferences sharedPreferences = preferences;
            if (sharedPreferences.getBoolean(keyId, false) == false) {
                AdHolderlayout.removeAllViews();
                editor.putBoolean(keyId, true);
                editor.commit();
            }
        }
        // This overrides the size chosen above, so every banner is SMART_BANNER. The orientation
        // branch only decides whether the layout gets cleared.
        adSize = AdSize.SMART_BANNER;
        if (activateAds) {
            // An existing banner is kept unless the layout is empty or forceReload is set.
            if (AdHolderlayout.getChildCount() == 0 || forceReload) {

                mAdView = new AdView(context);
                mAdView.setAdUnitId(ADMOB_AD_UNIT_ID);
                mAdView.setAdSize(adSize);
                LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
                AdHolderlayout.addView(mAdView, lp);
                // The view is removed and added again without the layout params, so mAdView ends
                // up as the only child.
                AdHolderlayout.removeAllViews();
                AdHolderlayout.addView(mAdView);

                AdRequest adRequest = new AdRequest.Builder().build();
                mAdView.setAdListener(new AdListener() {
                    @Override
                    public void onAdClosed() {
                    }

                    @Override
                    public void onAdLoaded() {
                    }

                    @Override
                    public void onAdOpened() {
                        // Opening the banner hides ads for the configured time.
                        BlockAds(preferences, AdHolderlayout);
                    }
                });
                mAdView.loadAd(adRequest);
                AdHolderlayout.setVisibility(View.VISIBLE);
            } else {
                AdHolderlayout.setVisibility(View.VISIBLE);
            }
        } else if (preferences.getString("LinkInfoReloadeAd", "false").equals("true")) {
            AdHolderlayout.removeAllViews();
        } else {
            AdHolderlayout.setVisibility(View.GONE);
        }
    }

    /**
     * An opened (clicked) banner hides the banners for LinkInfoReklameDismissTime minutes.
     */
    public static void BlockAds(SharedPreferences preferences, ViewGroup AdHolderlayout) {
        // Takes minutes from the string preference and turns them into an absolute time in ms.
        // Example: "60" gives now plus 3,600,000 ms. A non-numeric value makes parseInt throw.
        long timeInMilliseconds = System.currentTimeMillis() + (Integer.parseInt(preferences.getString("LinkInfoReklameDismissTime", "60")) *60) *1000; // + 60 min default time
        SharedPreferences.Editor editor2 = preferences.edit();
        editor2.putLong("TimeLastClick", timeInMilliseconds);
        editor2.commit();
        // The banner is removed right away, and BlockActivate is written and committed after it.
        AdHolderlayout.removeAllViews();
        editor2.putBoolean("BlockActivate", true);
        editor2.commit();
    }
}
