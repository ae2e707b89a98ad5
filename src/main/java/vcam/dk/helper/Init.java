package vcam.dk.helper;

/**
 * Start values for a first run.
 */
public class Init {
    // Default for pref "mNewPositions" before anything was saved: no papers.
    public static String NewsList = "";
}
