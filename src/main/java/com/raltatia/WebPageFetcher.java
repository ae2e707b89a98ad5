/*
 * Fetches a page body by putting a parameter into a URL format and sending a GET with a fixed
 * mobile browser User-Agent, then passes the body to a subclass's parse. An empty or null
 * parameter, or a checker reporting no connection, yields an empty body and no request. The shared
 * client's cancel is called before each GET.
 */
package com.raltatia;

import android.text.TextUtils;

import java.util.HashMap;

public abstract class WebPageFetcher {
    public final HttpClient httpClient;
    public final NetworkChecker requestQueue;

    public WebPageFetcher(NetworkChecker networkChecker, HttpClient httpClient) {
        this.requestQueue = networkChecker;
        this.httpClient = httpClient;
    }

    public HttpResponse2 fetch(String parameter, String urlFormat) throws InterruptedException {
        return parse(fetchBody(parameter, urlFormat));
    }

    public String fetchBody(String parameter, String urlFormat) {
        if (TextUtils.isEmpty(parameter) || !this.requestQueue.isConnected()) {
            return "";
        }
        // urlFormat needs a conversion that accepts the parameter: format 'a/%s/b' with 'x' gives
        // 'a/x/b'.
        String url = String.format(urlFormat, parameter);
        HashMap<String, String> headers = new HashMap<>();
        headers.put("User-Agent", "Mozilla/5.0 (Linux; Android 10) AppleWebKit/537.36 (KHTML, like Gecko) Chrome/91.0.4472.120 Mobile Safari/537.36");
        this.httpClient.cancel();
        return this.httpClient.get(url, headers);
    }

    public abstract HttpResponse2 parse(String body) throws InterruptedException;
}
