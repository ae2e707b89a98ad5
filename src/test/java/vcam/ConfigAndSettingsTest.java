package vcam;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;
import android.preference.CheckBoxPreference;
import android.preference.ListPreference;
import android.view.View;
import android.widget.FrameLayout;

import java.time.Duration;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;

import vcam.dk.SvenskaTidningar.BrowserActivity;
import vcam.dk.SvenskaTidningar.R;
import vcam.dk.SvenskaTidningar.SettingsActivity;
import vcam.dk.SvenskaTidningar.SettingsController;
import vcam.news.paper.NotyClick;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class ConfigAndSettingsTest extends AppTestBase {

    static void click(int button) {
        ShadowAlertDialog.getLatestAlertDialog().getButton(button).performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void fetchStoresConfigAndWaitsTwelveHours() throws Exception {
        config("<ShowPhoneNumber>true<end><ShowAvisListe>false_Force<end><LinkInfoadUnitId_Search>search-id<end><FacebookAds>true<end>");
        BrowserActivity activity = start().get();
        assertEquals(1, config.requestCount());
        assertEquals("search-id", prefs.getString("LinkInfoadUnitId_Search", ""));
        assertEquals("true", prefs.getString("FacebookAds", ""));
        assertEquals(View.VISIBLE, activity.findViewById(R.id.Rcontact).getVisibility());
        assertEquals(View.GONE, activity.findViewById(R.id.LinearLayout_ListView_FullList).getVisibility());
        start();
        assertEquals(1, config.requestCount());
    }

    @Test
    public void failedFetchKeepsStoredConfigAndRetriesAtNextStart() {
        prefs.edit().putString("FacebookAds", "true").commit();
        config.setErrorStatus(500);
        start();
        assertEquals("true", prefs.getString("FacebookAds", ""));
        assertEquals("", prefs.getString("LinkInfo", ""));
        start();
        assertEquals(2, config.requestCount());
    }

    @Test
    public void infoDialogShowsOnceForHigherNumber() throws Exception {
        config("<LinkInfoOnOff>on<end><LinkInfoNr>3<end><LinkInfoMsg><html>Hej</html><end>");
        start();
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        assertTrue(dialog.isShowing());
        click(DialogInterface.BUTTON_POSITIVE);
        assertEquals("3", prefs.getString("LinkInfoNr", ""));
        ShadowAlertDialog.reset();
        start();
        assertEquals(2, config.requestCount());
        assertNull(ShadowAlertDialog.getLatestAlertDialog());
    }

    @Test
    public void closedStateFinishesAppAndUpdateStateOffersMarket() throws Exception {
        config("<LinkInfoOnOff>opdater<end><LinkInfoMarketLink>market://details?id=x<end>");
        BrowserActivity activity = start().get();
        click(DialogInterface.BUTTON_POSITIVE);
        assertEquals(Intent.ACTION_VIEW, shadowOf(activity).getNextStartedActivity().getAction());
        assertFalse(activity.isFinishing());
        config("<LinkInfoOnOff>slut<end><LinkInfoMarketLink>market://details?id=x<end>");
        activity = start().get();
        click(DialogInterface.BUTTON_NEGATIVE);
        assertTrue(activity.isFinishing());
    }

    @Test
    public void settingsChangeListBrowserAndHistory() {
        org.robolectric.android.controller.ActivityController<BrowserActivity> controller = start();
        BrowserActivity activity = controller.get();
        SettingsActivity settings = Robolectric.buildActivity(SettingsActivity.class).setup().get();
        ((CheckBoxPreference) settings.findPreference("aftonbladet")).setChecked(true);
        ListPreference web = (ListPreference) settings.findPreference("WebSelect");
        if (web.getOnPreferenceChangeListener().onPreferenceChange(web, "ExternBrowser")) web.setValue("ExternBrowser");
        ListPreference color = (ListPreference) settings.findPreference("ListViewLayoutTextColor_Name");
        color.getOnPreferenceChangeListener().onPreferenceChange(color, "#FF8B0000");
        android.preference.Preference clear = settings.getPreferenceScreen().getPreference(8);
        clear.getOnPreferenceClickListener().onPreferenceClick(clear);
        settings.finish();
        Robolectric.buildActivity(SettingsActivity.class).setup().pause();
        assertEquals("Aftonbladet", ((CheckBoxPreference) settings.findPreference("aftonbladet")).getTitle());
        assertEquals("ExternBrowser", prefs.getString("WebSelect", ""));
        assertFalse(prefs.getBoolean("AskToSelectBrowser", true));
        assertEquals(0xFF8B0000, prefs.getInt("ListViewLayoutTextColor", 0));
        controller.pause().resume();
        assertEquals("Aftonbladet;", MainScreenTest.rows(MainScreenTest.myList(activity)));
        assertFalse(SettingsController.getClearHistory());
    }

    @Test
    public void bannerShowsAndClickHidesBannersForDismissTime() {
        prefs.edit().putString("LinkInfoReklameDragNDropListActivity", "true").commit();
        BrowserActivity activity = start().get();
        FrameLayout banner = activity.findViewById(R.id.adView_container);
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(1, banner.getChildCount());
        banner.getChildAt(0).performClick();
        assertEquals(0, banner.getChildCount());
        assertTrue(prefs.getLong("TimeLastClick", 0) > System.currentTimeMillis() + 59 * 60 * 1000);
        assertEquals(0, ((FrameLayout) start().get().findViewById(R.id.adView_container)).getChildCount());
    }

    @Test
    public void bannerFallbackEndsWhenBothNetworksFail() {
        prefs.edit().putString("LinkInfoReklameDragNDropListActivity", "true").putString("LinkInfoadUnitId_Start", "").commit();
        FrameLayout banner = start().get().findViewById(R.id.adView_container);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(20));
        View last = banner.getChildAt(0);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(10));
        assertSame(last, banner.getChildAt(0));
    }

    @Test
    public void notificationTapIsRecordedAndConsumed() {
        NotyClick noty = Robolectric.buildActivity(NotyClick.class).setup().get();
        assertTrue(noty.isFinishing());
        assertTrue(prefs.getBoolean("NotifikationClick", false));
        start();
        assertFalse(prefs.getBoolean("NotifikationClick", true));
    }
}
