/*
 * Carries a response (status code, header lists, body bytes and timestamp) and writes it to an
 * Android Parcel. The fields go out in a fixed order that any reader must follow.
 */
package com.raltatia;

import android.os.Bundle;
import android.os.Parcel;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public final class ParcelableResponse implements ParcelableModel {
    public final int statusCode;
    public final Map<String, List<String>> headers;
    public final byte[] body;
    public long timestamp;

    public ParcelableResponse(int statusCode,
                              Map<String, List<String>> headers,
                              byte[] body,
                              long timestamp) {
        this.statusCode = statusCode;
        this.headers = headers;
        // The body is cloned, so later edits to the caller's array don't reach this object; a null
        // body throws NullPointerException.
        this.body = body.clone();
        this.timestamp = timestamp;
    }

    @Override
    public void writeToParcel(Parcel out, int flags) {
        out.writeInt(statusCode);

        Bundle bundle = new Bundle();
        // Headers travel as a Bundle of string array lists keyed by header name, each list copied
        // into a new ArrayList.
        for (Map.Entry<String, List<String>> entry : headers.entrySet()) {
            bundle.putStringArrayList(entry.getKey(), new ArrayList<>(entry.getValue()));
        }
        out.writeBundle(bundle);

        // writeByteArray also records its own length, so the parcel holds the length before the
        // bytes twice, and a reader must consume both ints.
        out.writeInt(body.length);
        out.writeByteArray(body);
        out.writeLong(timestamp);
    }

    @Override
    public int describeContents() {
        return 0;
    }
}
