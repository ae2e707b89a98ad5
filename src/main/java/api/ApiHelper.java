package api;

import com.obrazo.sdk.networking.beans.response.Settings;

public class ApiHelper {

    static final String DEFAULT_ENDPOINT = "api";

    /**
     * The endpoint the settings name, or the default one when there are no settings yet.
     */
    public static String fromSettings(Settings settings) {
        if (settings == null || settings.endpoint == null) return DEFAULT_ENDPOINT;
        return settings.endpoint;
    }

    public static String getEndpoint(Settings settings) {
        return fromSettings(settings);
    }
}
