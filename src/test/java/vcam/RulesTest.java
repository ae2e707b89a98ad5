package vcam;

import android.content.SharedPreferences;
import android.preference.PreferenceManager;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import vcam.dk.SvenskaTidningar.SpaceTokenizer;
import vcam.dk.helper.GetExtDialogAsyncTask;
import vcam.news.paper.GetLinks;
import vcam.news.paper.GetListName;

import static org.junit.Assert.assertEquals;

@RunWith(RobolectricTestRunner.class)
public class RulesTest {
    final SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(RuntimeEnvironment.getApplication());

    @Test
    public void linkUsesOverridesTabletModeAndCustomLinks() {
        prefs.edit().putString("NewsPaper_HTTP_aftonbladet", "https://m.aftonbladet.se/").commit();
        assertEquals("https://m.aftonbladet.se/", GetLinks.Link("Aftonbladet", prefs, null));
        prefs.edit().putString("Force_Tablet", "Tablet").commit();
        assertEquals("https://www.aftonbladet.se/", GetLinks.Link("Aftonbladet", prefs, null));
        prefs.edit().putString("CustomLink", "Min|$|LINK_START|$|https://min.example/|$|LINK_END|$||$|SEPARATOR|$|").commit();
        assertEquals("https://min.example/", GetLinks.Link("Min ", prefs, null));
        assertEquals("Okänd", GetLinks.Link("Okänd ", prefs, null));
    }

    @Test
    public void namesFollowSwitchesKeepingOrder() {
        prefs.edit().putString("mNewPositions", "Egen |$|SEPARATOR|$|Aftonbladet|$|SEPARATOR|$|Avpixlat|$|SEPARATOR|$|")
                .putBoolean("aftonbladet", false).putBoolean("dn", true).commit();
        assertEquals("Egen |$|SEPARATOR|$|Dagens Nyheter|$|SEPARATOR|$|", GetListName.NewsNames(prefs));
    }

    @Test
    public void findTakesFirstTagTrimmedOrDefault() {
        assertEquals("x", GetExtDialogAsyncTask.Find("<A> x <end><A>y<end>", "<A>", "<end>", "d"));
        assertEquals("d", GetExtDialogAsyncTask.Find("<B>x<end>", "<A>", "<end>", "d"));
        assertEquals(" x", GetExtDialogAsyncTask.Find("<A> x", "<A>", "<end>", "d"));
    }

    @Test
    public void tokenizerSplitsOnSpaces() {
        SpaceTokenizer tokenizer = new SpaceTokenizer();
        assertEquals(7, tokenizer.findTokenStart("hello  wor", 10));
        assertEquals("svd ", tokenizer.terminateToken("svd").toString());
    }
}
