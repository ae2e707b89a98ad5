/*
 * Holds static flags shared across the app, plus a check that spots Google Analytics URLs.
 */
package vcam.dk.helper;

public class All {

    /**
     * Plain static fields with no synchronization, read and written by any caller.
     */
    public static Boolean ExitDialogRunning = false;
    public static int PressNewsLink = 0;
    public static Boolean TwoNewsLinkPress = false;
    public static Boolean NewsLinkPress = false;

    /**
     * Returnerer true for Google Analytics url'er, som skal blokeres
     */
    public static Boolean BlockUrlanalytics(String url) {
        // The first substring already matches both longer hosts, so any URL containing
        // google-analytics.com returns true. A null url throws.
        if (url.contains("google-analytics.com")
                || url.contains("www.google-analytics.com")
                || url.contains("ssl.google-analytics.com")) {
            return true;
        } else {
            return false;
        }
    }

}
