/*
 * Fixed catalogue of five download targets, each a TestServer built from a URL and a short label.
 * INSTANCE holds no state, and the servers are static constants created once when the class loads.
 */
package com.raltatia;

public final class SpeedTestEndpoints {
    public static final SpeedTestEndpoints INSTANCE = new SpeedTestEndpoints();
    public static final TestServer GOOGLE = new TestServer("https://google.com", "google.com https");
    public static final TestServer FACEBOOK = new TestServer("https://www.facebook.com", "facebook.com https");
    public static final TestServer GOOGLE_STORAGE = new TestServer("https://storage.example/testfiles/data600mb.zip", "google storage https");
    public static final TestServer CLOUDFRONT = new TestServer("https://cdn-one.example/data600mb.zip", "cloudfront https");
    public static final TestServer AKAMAI = new TestServer("https://cdn-two.example/data600mb.zip", "akamai https");
}
