/*
 * Holds a one-shot flag: once set to true, the next getClearHistory call reports true and clears
 * it.
 */
package vcam.dk.SvenskaTidningar;

public class SettingsController {
    static boolean clearHistory;

    public static void setClearHistory(boolean isHistory) {
        clearHistory = isHistory;
    }

    public static boolean getClearHistory() {
        // Reading resets the flag, so a second call returns false until setClearHistory(true) runs
        // again.
        if (clearHistory){
            clearHistory = false;
            return true;
        }else {
            return false;
        }
    }

}
