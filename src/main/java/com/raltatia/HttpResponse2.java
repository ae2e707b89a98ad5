package com.raltatia;

/**
 * A link found by a page fetch; the subclass says when it is usable.
 */
public abstract class HttpResponse2 {
    public final String url;

    public HttpResponse2(String url) {
        this.url = url;
    }

    public abstract boolean isValid();
}
