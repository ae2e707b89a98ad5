package vcam;

import android.widget.ListView;

import com.nhaarman.listviewanimations.itemmanipulation.DynamicListView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import vcam.dk.SvenskaTidningar.BrowserActivity;
import vcam.dk.SvenskaTidningar.R;

import static org.junit.Assert.assertEquals;

@RunWith(RobolectricTestRunner.class)
public class MainScreenTest extends AppTestBase {

    static String rows(ListView list) {
        StringBuilder out = new StringBuilder();
        for (int i = 0; i < list.getAdapter().getCount(); i++) out.append(list.getAdapter().getItem(i)).append(';');
        return out.toString();
    }

    @Test
    public void papersChosenShowInSavedOrder() {
        prefs.edit().putBoolean("aftonbladet", true).putBoolean("dn", true)
                .putString("mNewPositions", "Dagens Nyheter|$|SEPARATOR|$|").commit();
        BrowserActivity activity = start().get();
        assertEquals("Dagens Nyheter;Aftonbladet;", rows((DynamicListView) activity.findViewById(R.id.listview)));
    }

    @Test
    public void noPapersShowsPlaceholder() {
        BrowserActivity activity = start().get();
        assertEquals(activity.getString(R.string.Txt_FirstRunNoNewsPaperText) + ";", rows((DynamicListView) activity.findViewById(R.id.listview)));
    }
}
