/*
 * Holds two fixed test servers, each a URL with a label, created once at class initialization
 * along with a shared INSTANCE.
 */
package com.raltatia;

/**
 * Fixed CDN test endpoints.
 */
public final class ServerEndpoints {

    public static final ServerEndpoints INSTANCE = new ServerEndpoints();
    public static final TestServer cloudfrontEndpoint = new TestServer("https://cdn1.example", "cloudfront https");
    public static final TestServer akamaiEndpoint = new TestServer("https://cdn2.example/100000", "akamai https");
}
