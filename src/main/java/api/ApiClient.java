package api;

import retrofit2.Retrofit;
import retrofit2.converter.gson.GsonConverterFactory;

/**
 * Builds the one ApiService. The server address is a setting: the system property
 * obrazo.api.url, or setBaseUrl.
 */
public class ApiClient {

    private static String baseUrl = System.getProperty("obrazo.api.url", "http://127.0.0.1:8080/");
    private static ApiService service;

    public static synchronized void setBaseUrl(String url) {
        baseUrl = url;
        service = null;
    }

    public static synchronized ApiService getService() {
        if (service == null) {
            service = new Retrofit.Builder()
                    .baseUrl(baseUrl)
                    .addConverterFactory(GsonConverterFactory.create())
                    .build()
                    .create(ApiService.class);
        }
        return service;
    }

    public static ApiService getApi() {
        return getService();
    }
}
