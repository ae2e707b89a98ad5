package vcam.dk.SvenskaTidningar;

import android.app.ActionBar;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.content.res.Configuration;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.view.KeyEvent;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.webkit.WebResourceResponse;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ArrayAdapter;
import android.widget.FrameLayout;
import android.widget.MultiAutoCompleteTextView;

import com.google.android.gms.ads.interstitial.InterstitialAd;

import app.measurement.MeasurementManager;
import com.raltatia.sdk.domain.RaltatiaSdk;

import java.io.ByteArrayInputStream;
import java.net.URLEncoder;

import vcam.dk.helper.AdsAdaptiveBanners;
import vcam.dk.helper.AdsFacebook;
import vcam.dk.helper.All;
import vcam.dk.helper.GetExtDialogAsyncTask;
import vcam.dk.helper.MyNewsList;
import vcam.dk.listview.MyListAdapter;
import vcam.dk.listview.list.GetList;
import vcam.news.paper.GetLinks;
import vcam.news.paper.NewsConstans;

/**
 * The main screen: the user's paper list, the full catalogue, and an in-app browser with a URL
 * and search bar in the action bar.
 */
public class BrowserActivity extends Activity {

    public static InterstitialAd mInterstitialAd;
    // True while a full-screen ad (or dialog) lies over this screen.
    public static boolean PermisionDialogOpen = false;
    // True when the page in the browser was opened from the list.
    public static boolean LinkOpenFromListFirstTime = false;

    private static BrowserActivity current;

    SharedPreferences prefs;
    // A fetch that switches a measurement SDK on starts it in the same run.
    final SharedPreferences.OnSharedPreferenceChangeListener sdkSwitch = (p, key) -> {
        if ("Obrazo".equals(key) || "Raltatia".equals(key)) StartSdks();
    };
    WebView webView;
    MultiAutoCompleteTextView urlBar;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_browser);
        current = this;
        prefs = PreferenceManager.getDefaultSharedPreferences(this);

        boolean large = (getResources().getConfiguration().screenLayout & Configuration.SCREENLAYOUT_SIZE_MASK)
                >= Configuration.SCREENLAYOUT_SIZE_LARGE;
        prefs.edit().putString("Phone_Tablet", large ? "Tablet" : "Phone").commit();

        webView = findViewById(R.id.webview);
        webView.getSettings().setJavaScriptEnabled(true);
        webView.setWebViewClient(new WebViewClient() {
            @Override
            public WebResourceResponse shouldInterceptRequest(WebView view, String url) {
                if (prefs.getString("LinkInfoAdBlockBrowserActivity", "false").equals("true") && All.BlockUrlanalytics(url)) {
                    return new WebResourceResponse("text/plain", "utf-8", new ByteArrayInputStream(new byte[0]));
                }
                return null;
            }

            @Override
            public void onPageFinished(WebView view, String url) {
                urlBar.setText(url);
            }
        });

        urlBar = (MultiAutoCompleteTextView) getLayoutInflater().inflate(R.layout.url_bar, null);
        urlBar.setTokenizer(new SpaceTokenizer());
        urlBar.setOnEditorActionListener((v, actionId, event) -> {
            if (actionId == EditorInfo.IME_ACTION_GO || (event != null && event.getKeyCode() == KeyEvent.KEYCODE_ENTER)) {
                LinkOpenFromListFirstTime = false;
                searchTheWeb(urlBar.getText().toString().trim());
                return true;
            }
            return false;
        });
        ActionBar actionBar = getActionBar();
        if (actionBar != null) {
            actionBar.setDisplayShowCustomEnabled(true);
            actionBar.setCustomView(urlBar);
        }

        MyNewsList.Update(this, this, prefs);
        urlBar.setAdapter(new ArrayAdapter<>(this, android.R.layout.simple_dropdown_item_1line, MyListAdapter.mNewPositions));
        GetList.UpdatePapers(this, this, prefs);
        findViewById(R.id.Rcontact).setVisibility(prefs.getString("ShowPhoneNumber", "false").equals("true") ? View.VISIBLE : View.GONE);
        String showList = prefs.getString("ShowAvisListe", "true");
        if (showList.equals("false_Force") || (!showList.equals("true") && prefs.getBoolean("KeepListGone", false))) {
            findViewById(R.id.LinearLayout_ListView_FullList).setVisibility(View.GONE);
        }

        if (prefs.getBoolean("AskToSelectBrowser", true)) {
            AskBrowser();
        }
        if (prefs.getString("FacebookAds", "false").equals("true")) {
            AdsFacebook.initialize(this, false);
        }
        ShowBanner();

        StartSdks();
        prefs.registerOnSharedPreferenceChangeListener(sdkSwitch);
        new GetExtDialogAsyncTask(this, this).execute(String.valueOf(VersionCode()));
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Back from a full-screen ad the banner under it is unchanged; what another screen asked for
        // is still done.
        boolean backFromAd = PermisionDialogOpen;
        PermisionDialogOpen = false;
        if (prefs.getBoolean("SettingListWasOpen", false)) {
            MyNewsList.Update(this, this, prefs);
            if (!backFromAd) {
                ShowBanner();
            }
        }
        if (SettingsController.getClearHistory()) {
            webView.clearHistory();
        }
        if (prefs.getBoolean("NotifikationClick", false)) {
            String page = prefs.getString("WebPageOpen", "");
            prefs.edit().putBoolean("NotifikationClick", false).putBoolean("NotifikationClickReklame", false)
                    .putString("WebPageOpen", "").commit();
            if (!page.equals("")) {
                MyNewsList.OpenBrowserLink(this, this, GetLinks.Link(page, prefs, this));
            }
        }
    }

    @Override
    protected void onDestroy() {
        prefs.unregisterOnSharedPreferenceChangeListener(sdkSwitch);
        if (current == this) current = null;
        super.onDestroy();
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        menu.add(R.string.Txt_Settings);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        startActivity(new Intent(this, SettingsActivity.class));
        return true;
    }

    @Override
    public void onBackPressed() {
        if (webView.getVisibility() == View.VISIBLE) {
            if (webView.canGoBack()) {
                webView.goBack();
            } else {
                ShowList();
            }
            return;
        }
        super.onBackPressed();
    }

    /** Opens a URL, a bare host name, or search words in the in-app browser. */
    public static void searchTheWeb(String url) {
        BrowserActivity activity = current;
        if (activity == null || url == null) return;
        activity.ShowBrowser();
        if (url.equals("Webbrowser") || url.isEmpty()) {
            activity.urlBar.requestFocus();
            return;
        }
        String address = url;
        if (!url.contains("://")) {
            if (!url.contains(" ") && url.contains(".")) {
                address = "https://" + url;
            } else {
                address = "https://www.google.com/search?q=" + URLEncoder.encode(url);
            }
        }
        activity.urlBar.setText(address);
        activity.webView.loadUrl(address);
    }

    public static void showActionBar() {
        if (current != null && current.getActionBar() != null) current.getActionBar().show();
    }

    public static void hideActionBar() {
        if (current != null && current.getActionBar() != null) current.getActionBar().hide();
    }

    void ShowBrowser() {
        findViewById(R.id.listview).setVisibility(View.GONE);
        findViewById(R.id.LinearLayout_ListView_FullList).setVisibility(View.GONE);
        webView.setVisibility(View.VISIBLE);
        ShowBanner();
    }

    void ShowList() {
        webView.setVisibility(View.GONE);
        findViewById(R.id.listview).setVisibility(View.VISIBLE);
        if (!prefs.getString("ShowAvisListe", "true").equals("false_Force") && (prefs.getString("ShowAvisListe", "true").equals("true") || !prefs.getBoolean("KeepListGone", false))) {
            findViewById(R.id.LinearLayout_ListView_FullList).setVisibility(View.VISIBLE);
        }
        urlBar.setText("");
        ShowBanner();
    }

    /** Banners on the list or in the browser, as the config says, unless an ad click paused them. */
    void ShowBanner() {
        boolean browser = webView.getVisibility() == View.VISIBLE;
        String flag = browser ? "LinkInfoReklameBrowserActivity" : "LinkInfoReklameDragNDropListActivity";
        boolean show = prefs.getString(flag, "false").equals("true") && System.currentTimeMillis() > prefs.getLong("TimeLastClick", 0);
        String adUnitId;
        if (!browser) {
            adUnitId = prefs.getString("LinkInfoadUnitId_Start", NewsConstans.adUnitId_Start);
        } else if (LinkOpenFromListFirstTime) {
            adUnitId = prefs.getString("LinkInfoadUnitId", NewsConstans.adUnitId);
        } else {
            adUnitId = prefs.getString("LinkInfoadUnitId_Search", NewsConstans.adUnitId_Search);
        }
        FrameLayout container = findViewById(R.id.adView_container);
        AdsAdaptiveBanners.loadBanner(show, this, this, container, false, adUnitId);
    }

    /** Starts the measurement SDKs that the remote config switched on. */
    void StartSdks() {
        if (prefs.getString("Obrazo", "false").equals("true")) {
            MeasurementManager.start(this);
        }
        if (prefs.getString("Raltatia", "false").equals("true")) {
            RaltatiaSdk.initialize(this, NewsConstans.RaltatiaKey);
            RaltatiaSdk.startDataCollection(this);
        }
    }

    void AskBrowser() {
        new AlertDialog.Builder(this)
                .setTitle(R.string.Txt_SelectBrowser)
                .setCancelable(false)
                .setPositiveButton(R.string.Txt_InAppBrowser, (d, w) -> SelectBrowser("InAppBrowser"))
                .setNegativeButton(R.string.Txt_ExternBrowser, (d, w) -> SelectBrowser("ExternBrowser"))
                .show();
    }

    void SelectBrowser(String webSelect) {
        prefs.edit().putString("WebSelect", webSelect).putBoolean("AskToSelectBrowser", false).commit();
    }

    int VersionCode() {
        try {
            return getPackageManager().getPackageInfo(getPackageName(), 0).versionCode;
        } catch (PackageManager.NameNotFoundException e) {
            return 0;
        }
    }
}
