package com.raltatia.sdk.framework;

/**
 * How a framework video test reports its end: the status it ended with.
 */
public final class VideoTestRunner {
    public interface StatusListener extends AbstractVideoTest.ResultListener {
        void onStatus(int status);
    }
}
