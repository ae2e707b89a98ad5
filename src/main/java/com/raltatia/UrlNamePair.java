package com.raltatia;

import android.text.TextUtils;

/**
 * Record that pairs a URL with a name; valid only when both are non-empty.
 */
public final class UrlNamePair extends HttpResponse2 {

    public String name;

    public UrlNamePair(String url, String name) {
        super(url);
        this.name = name;
    }

    @Override
    public final boolean isValid() {
        return !TextUtils.isEmpty(this.url) && !TextUtils.isEmpty(this.name);
    }
}
