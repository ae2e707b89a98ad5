package vcam;

import android.content.SharedPreferences;
import android.os.Looper;
import android.preference.PreferenceManager;

import org.junit.After;
import org.junit.Before;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import java.io.File;
import java.nio.file.Files;

import standin.ConfigServer;
import vcam.dk.SvenskaTidningar.BrowserActivity;
import vcam.dk.helper.All;
import vcam.news.paper.NewsConstans;

import static org.robolectric.Shadows.shadowOf;

/** Starts the app's launcher against the config stand-in. */
public abstract class AppTestBase {
    protected ConfigServer config;
    protected File configFile;
    protected SharedPreferences prefs;

    @Before
    public void startConfig() throws Exception {
        configFile = File.createTempFile("newsconfig", ".txt");
        Files.copy(new File("stubs/standin/newsconfig.txt").toPath(), configFile.toPath(), java.nio.file.StandardCopyOption.REPLACE_EXISTING);
        config = new ConfigServer(configFile, 0);
        NewsConstans.Txt_LinkTXTDialog = config.baseUrl();
        prefs = PreferenceManager.getDefaultSharedPreferences(RuntimeEnvironment.getApplication());
        prefs.edit().putBoolean("AskToSelectBrowser", false).commit();
    }

    @After
    public void stopConfig() {
        config.stop();
        configFile.delete();
    }

    protected void config(String text) throws Exception {
        Files.write(configFile.toPath(), text.getBytes("UTF-8"));
    }

    protected ActivityController<BrowserActivity> start() {
        ActivityController<BrowserActivity> controller = Robolectric.buildActivity(BrowserActivity.class).setup();
        awaitConfig();
        return controller;
    }

    /** Lets the config task finish and its posted work run. */
    protected static void awaitConfig() {
        long end = System.currentTimeMillis() + 10000;
        do {
            shadowOf(Looper.getMainLooper()).idle();
            try { Thread.sleep(20); } catch (InterruptedException e) { return; }
        } while (All.ExitDialogRunning && System.currentTimeMillis() < end);
        shadowOf(Looper.getMainLooper()).idle();
    }
}
