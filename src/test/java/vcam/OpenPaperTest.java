package vcam;

import android.content.Intent;
import android.os.Looper;
import android.preference.CheckBoxPreference;
import android.view.KeyEvent;
import android.view.View;
import android.webkit.WebView;
import android.widget.TextView;

import com.nhaarman.listviewanimations.itemmanipulation.DynamicListView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLog;

import vcam.dk.SvenskaTidningar.BrowserActivity;
import vcam.dk.SvenskaTidningar.R;
import vcam.dk.SvenskaTidningar.SettingsActivity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class OpenPaperTest extends AppTestBase {

    @Test
    public void tapOpensPaperInAppLogsEventAndEveryFourthShowsInterstitial() throws Exception {
        config("<LinkInfoAnalytics>true<end><LinkInfoReklameBig>true<end><LinkInfoReklameBigBreakeCount>2<end>");
        prefs.edit().putBoolean("aftonbladet", true).putString("WebSelect", "InAppBrowser").commit();
        BrowserActivity activity = start().get();
        DynamicListView list = activity.findViewById(R.id.listview);
        list.performItemClick(null, 0, 0);
        WebView web = activity.findViewById(R.id.webview);
        assertEquals(View.VISIBLE, web.getVisibility());
        assertEquals("https://www.aftonbladet.se/", shadowOf(web).getLastLoadedUrl());
        assertTrue(ShadowLog.getLogsForTag("FirebaseAnalytics").get(0).msg.contains("OpenBrowserLink"));
        list.performItemClick(null, 0, 0);
        shadowOf(Looper.getMainLooper()).idle();
        assertNotNull(BrowserActivity.mInterstitialAd);
        list.performItemClick(null, 0, 0);
        list.performItemClick(null, 0, 0);
        assertNotNull(ShadowDialog.getLatestDialog());
        assertTrue(BrowserActivity.PermisionDialogOpen);
        BrowserActivity.mInterstitialAd = null;
    }

    @Test
    public void aPaperTickedAfterAnInterstitialLoadedShowsOnReturnFromSettings() throws Exception {
        config("<LinkInfoReklameBig>true<end><LinkInfoReklameBigBreakeCount>1<end>");
        prefs.edit().putBoolean("aftonbladet", true).putString("WebSelect", "InAppBrowser").commit();
        ActivityController<BrowserActivity> controller = start();
        BrowserActivity activity = controller.get();
        ((DynamicListView) activity.findViewById(R.id.listview)).performItemClick(null, 0, 0);
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(BrowserActivity.PermisionDialogOpen);
        controller.pause();
        ActivityController<SettingsActivity> settings = Robolectric.buildActivity(SettingsActivity.class).setup();
        ((CheckBoxPreference) settings.get().findPreference("dn")).setChecked(true);
        settings.pause();
        controller.resume();
        assertEquals("Aftonbladet;Dagens Nyheter;", MainScreenTest.rows(MainScreenTest.myList(activity)));
        BrowserActivity.mInterstitialAd = null;
    }

    @Test
    public void externBrowserGetsTheLink() {
        prefs.edit().putBoolean("dn", true).putString("WebSelect", "ExternBrowser").commit();
        BrowserActivity activity = start().get();
        ((DynamicListView) activity.findViewById(R.id.listview)).performItemClick(null, 0, 0);
        Intent intent = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, intent.getAction());
        assertEquals("https://www.dn.se/", intent.getDataString().substring(0, 18));
    }

    @Test
    public void urlBarOpensTypedTextAndBackReturnsToList() {
        BrowserActivity activity = start().get();
        TextView bar = (TextView) activity.getActionBar().getCustomView();
        bar.setText("svd.se");
        bar.onEditorAction(android.view.inputmethod.EditorInfo.IME_ACTION_GO);
        WebView web = activity.findViewById(R.id.webview);
        assertEquals("https://svd.se", shadowOf(web).getLastLoadedUrl());
        bar.setText("nyheter idag");
        bar.onEditorAction(android.view.inputmethod.EditorInfo.IME_ACTION_GO);
        assertTrue(shadowOf(web).getLastLoadedUrl().endsWith("q=nyheter+idag"));
        activity.onBackPressed();
        assertEquals(View.GONE, web.getVisibility());
        assertEquals(View.VISIBLE, activity.findViewById(R.id.listview).getVisibility());
    }

    @Test
    public void analyticsUrlsBlockedOnlyWhenFlagOn() {
        BrowserActivity activity = start().get();
        WebView web = activity.findViewById(R.id.webview);
        String tracker = "https://www.google-analytics.com/collect";
        prefs.edit().putString("LinkInfoAdBlockBrowserActivity", "false").commit();
        assertNull(shadowOf(web).getWebViewClient().shouldInterceptRequest(web, tracker));
        prefs.edit().putString("LinkInfoAdBlockBrowserActivity", "true").commit();
        assertNotNull(shadowOf(web).getWebViewClient().shouldInterceptRequest(web, tracker));
        assertNull(shadowOf(web).getWebViewClient().shouldInterceptRequest(web, "https://www.dn.se/"));
    }
}
