/*
 * Resolves the host of a URL to an address off the calling thread and reports the outcome through
 * a Callback2. resolve starts a ResolveTask on the shared AsyncTask thread pool. Its
 * doInBackground does the lookup and invokes the callback on that worker thread, not the main
 * thread. A null url, an unknown host, a malformed URL or a SecurityException all end in
 * onFailure.
 */
package com.raltatia;

import android.os.AsyncTask;

import java.lang.ref.WeakReference;
import java.net.InetAddress;
import java.net.MalformedURLException;
import java.net.URL;
import java.net.UnknownHostException;

public final class Callbacks {
    public final void resolve(final String url, Callback2 callback) {
        new ResolveTask(callback).executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, url);
    }

    public static final class ResolveTask extends AsyncTask<String, Void, Void> {
        /**
         * Held weakly, so a callback that is collected before the task reads it is never told the
         * outcome.
         */
        public WeakReference<Callback2> callbackRef;

        public ResolveTask(Callback2 callback) {
            this.callbackRef = new WeakReference<Callback2>(callback);
        }

        @Override
        public Void doInBackground(String... strings) {
            String url = strings[0];
            Callback2 callback = this.callbackRef.get();
            if (url == null) {
                if (callback != null) {
                    callback.onFailure();
                }
                return null;
            }
            try {
                InetAddress address = InetAddress.getByName(new URL(url).getHost());
                String ip = address.getHostAddress();
                // This may perform a reverse lookup. The name is passed as hostname, together with
                // the numeric address and the original url.
                String hostname = address.getCanonicalHostName();
                if (callback != null) {
                    callback.onSuccess(ip, hostname, url);
                }
            } catch (UnknownHostException | SecurityException | MalformedURLException e) {
                if (callback != null) {
                    callback.onFailure();
                }
            }
            return null;
        }
    }

    public interface Callback2 {
        void onSuccess(String ip, String hostname, String url);

        void onFailure();
    }
}
