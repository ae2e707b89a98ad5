package vcam;

import android.app.Dialog;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import vcam.dk.SvenskaTidningar.BrowserActivity;

/**
 * Starts the app's launcher under Robolectric against the config stand-in and prints what the
 * screen shows. Not part of the test suite: run it as the README says.
 */
@RunWith(RobolectricTestRunner.class)
public class StartApp extends AppTestBase {

    @Test
    public void run() {
        prefs.edit().putBoolean("AskToSelectBrowser", !Boolean.getBoolean("app.skipBrowserQuestion")).commit();
        for (String paper : System.getProperty("app.papers", "aftonbladet;dn;expressen").split(";")) {
            prefs.edit().putBoolean(paper, true).commit();
        }
        BrowserActivity activity = start().get();
        System.out.println("== " + activity.getTitle() + " (config from " + config.baseUrl() + ")");
        print(activity.getWindow().getDecorView(), "");
        Dialog dialog = ShadowDialog.getLatestDialog();
        if (dialog != null && dialog.isShowing()) {
            System.out.println("== dialog:");
            print(dialog.getWindow().getDecorView(), "");
        }
    }

    static void print(View view, String indent) {
        if (view.getVisibility() != View.VISIBLE) return;
        String name = view.getClass().getSimpleName();
        String id = view.getId() > 0 ? " #" + view.getResources().getResourceEntryName(view.getId()) : "";
        if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
            System.out.println(indent + name + id + ": " + ((TextView) view).getText());
        } else if (view instanceof ListView) {
            ListView list = (ListView) view;
            System.out.println(indent + name + id + " (" + list.getAdapter().getCount() + " rows)");
            for (int i = 0; i < list.getAdapter().getCount(); i++) System.out.println(indent + "  - " + list.getAdapter().getItem(i));
        } else if (!(view instanceof ViewGroup) || !id.isEmpty()) {
            System.out.println(indent + name + id);
        }
        if (view instanceof ViewGroup && !(view instanceof ListView)) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) print(((ViewGroup) view).getChildAt(i), indent + "  ");
        }
    }
}
