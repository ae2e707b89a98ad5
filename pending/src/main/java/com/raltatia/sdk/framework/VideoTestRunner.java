package com.raltatia.sdk.framework;

import com.raltatia.ResultListener;

/**
 * How a framework video test reports its end: the status it ended with.
 */
public final class VideoTestRunner {
    public interface StatusListener extends ResultListener {
        void onStatus(int status);
    }
}
