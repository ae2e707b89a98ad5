package vcam;

import android.webkit.WebView;
import android.widget.ListView;

import com.nhaarman.listviewanimations.appearance.simple.ScaleInAnimationAdapter;
import com.nhaarman.listviewanimations.itemmanipulation.DynamicListView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import vcam.dk.SvenskaTidningar.BrowserActivity;
import vcam.dk.SvenskaTidningar.R;
import vcam.dk.listview.MyListAdapter;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class MainScreenTest extends AppTestBase {

    static String rows(ListView list) {
        StringBuilder out = new StringBuilder();
        for (int i = 0; i < list.getAdapter().getCount(); i++) out.append(list.getAdapter().getItem(i)).append(';');
        return out.toString();
    }

    static DynamicListView myList(BrowserActivity activity) {
        return activity.findViewById(R.id.listview);
    }

    static MyListAdapter root(BrowserActivity activity) {
        Object adapter = myList(activity).getAdapter();
        while (adapter instanceof com.nhaarman.listviewanimations.BaseAdapterDecorator) {
            adapter = ((com.nhaarman.listviewanimations.BaseAdapterDecorator) adapter).getDecoratedBaseAdapter();
        }
        return (MyListAdapter) adapter;
    }

    @Test
    public void papersChosenShowInSavedOrder() {
        prefs.edit().putBoolean("aftonbladet", true).putBoolean("dn", true)
                .putString("mNewPositions", "Dagens Nyheter|$|SEPARATOR|$|").commit();
        BrowserActivity activity = start().get();
        assertEquals("Dagens Nyheter;Aftonbladet;", rows(myList(activity)));
    }

    @Test
    public void noPapersShowsPlaceholder() {
        BrowserActivity activity = start().get();
        assertEquals(activity.getString(R.string.Txt_FirstRunNoNewsPaperText) + ";", rows(myList(activity)));
    }

    @Test
    public void dragOrderSurvivesRestartAndDismissedPaperStaysGone() {
        prefs.edit().putBoolean("aftonbladet", true).putBoolean("dn", true).putBoolean("expressen", true).commit();
        BrowserActivity activity = start().get();
        MyListAdapter adapter = root(activity);
        adapter.swapItems(0, 2);
        adapter.new MyOnItemMovedListener(adapter).onItemMoved(0, 2);
        adapter.new MyOnDismissCallback(adapter).onDismiss(myList(activity), new int[]{1});
        assertFalse(prefs.getBoolean("dn", true));
        assertEquals("Expressen;Aftonbladet;", rows(myList(start().get())));
    }

    @Test
    public void customLinkIsListedAndDismissedFromCustomLinks() {
        prefs.edit().putString("CustomLink", "https://www.example.se/|$|SEPARATOR|$|").commit();
        BrowserActivity activity = start().get();
        assertEquals("example.se ;", rows(myList(activity)));
        MyListAdapter adapter = root(activity);
        adapter.new MyOnDismissCallback(adapter).onDismiss(myList(activity), new int[]{0});
        assertEquals("", prefs.getString("CustomLink", null));
    }

    @Test
    public void sortAbcSortsOnceAndAnimationFollowsSetting() {
        prefs.edit().putBoolean("dn", true).putBoolean("aftonbladet", true).putBoolean("expressen", true)
                .putString("mNewPositions", "Expressen|$|SEPARATOR|$|Dagens Nyheter|$|SEPARATOR|$|")
                .putBoolean("SortABC", true).putString("ListViewLayoutTextAnimation", "SCALE").commit();
        BrowserActivity activity = start().get();
        assertEquals("Aftonbladet;Dagens Nyheter;Expressen;", rows(myList(activity)));
        assertFalse(prefs.getBoolean("SortABC", true));
        Object adapter = myList(activity).getAdapter();
        while (!(adapter instanceof ScaleInAnimationAdapter)) {
            adapter = ((com.nhaarman.listviewanimations.BaseAdapterDecorator) adapter).getDecoratedBaseAdapter();
        }
    }

    @Test
    public void catalogueRowsComeFromPapersAndTapOpensPaper() throws Exception {
        prefs.edit().putString("WebSelect", "InAppBrowser")
                .putString("Papers", "<Avis><Nr>010</Nr><Name>B</Name><Link>https://b.example/</Link></Avis><Avis><Nr>005</Nr><Name>A</Name><Link>https://a.example/</Link></Avis>").commit();
        config("<Papers>" + prefs.getString("Papers", "") + "<end>");
        BrowserActivity activity = start().get();
        ListView full = activity.findViewById(R.id.listview_fulllist);
        assertEquals("A;B;", rows(full));
        full.performItemClick(null, 1, 0);
        WebView web = activity.findViewById(R.id.webview);
        assertEquals("https://b.example/", shadowOf(web).getLastLoadedUrl());
    }
}
