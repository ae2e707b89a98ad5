/*
 * Uploads all stored page load rows in one request and blocks until a callback has recorded the
 * outcome in the store. The rows are marked as sending and saved beforehand. A 15 s timer on the
 * main looper cancels a call still in progress, which Retrofit reports through onFailure. Success
 * deletes the sent rows. An error response or a failure unmarks the rows and saves them, so they
 * are sent on a later run.
 */
package app.measure;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import app.measurement.MeasurementManager;

import store.PageLoadStore;

import com.obrazo.sdk.networking.beans.request.PageLoadMetric;
import com.obrazo.sdk.networking.beans.response.Settings;
import com.obrazo.sdk.utils.SettingsManager;

import api.ApiClient;
import api.ApiHelper;

import java.util.List;
import java.util.concurrent.CountDownLatch;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class PageLoadUploader extends Measurement {

    private volatile CountDownLatch latch = new CountDownLatch(1);
    private Call<Void> call;
    /**
     * Set at the start of each run and read by the callbacks' threads.
     */
    PageLoadStore store;

    @Override
    public void measure(Context context) {
        try {
            if (MeasurementManager.getInstance() == null) return;
            store = MeasurementManager.getInstance().pageLoadStore();

            List<PageLoadMetric> pageLoadMetrics = store.getAll();

            // With an empty store, nothing is marked or sent.
            if (pageLoadMetrics.size() == 0) {
                return;
            }

            for (int i = 0; i < pageLoadMetrics.size(); i++) {
                pageLoadMetrics.get(i).isSending(true);
            }

            store.updateAll(pageLoadMetrics);

            Handler handler = new Handler(Looper.getMainLooper());

            // Each callback clears this timer first. Because the handler is new for each run,
            // removeCallbacksAndMessages(null) removes only this timer.
            handler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    if (call != null) {
                        if (!call.isCanceled()) {
                            call.cancel();
                        }
                    }
                }
            }, 15000);

            pageLoadMetrics.toString();
            Settings settings = SettingsManager.getInstance().getSettings();

            call = ApiClient.getApi().sendPageLoadMetrics(pageLoadMetrics, ApiHelper.getEndpoint(settings));

            call.enqueue(new Callback<Void>() {
                @Override
                public void onResponse(Call<Void> call, final Response<Void> response) {
                    try {
                        // Store writes and the latch release happen on a new thread rather than on
                        // the callback thread, which Retrofit on Android runs on the main thread
                        // by default.
                        new Thread(() -> {

                            handler.removeCallbacksAndMessages(null);

                            if (response.isSuccessful()) {
                                // Success deletes the rows that were sent; rows added after the read
                                // stay for the next upload.
                                for (PageLoadMetric metric : pageLoadMetrics) {
                                    store.delete(metric);
                                }
                            } else {

                                // Status codes outside 2xx land here. The rows are unmarked so a
                                // later run resends them.
                                response.toString();

                                for (PageLoadMetric metric : pageLoadMetrics) {
                                    metric.isSending(false);
                                }

                                store.updateAll(pageLoadMetrics);
                            }

                            latch.countDown();

                        }).start();
                    } catch (OutOfMemoryError | Exception ignore) { }
                }

                @Override
                public void onFailure(Call<Void> call, Throwable t) {
                    try {
                        new Thread(() -> {
                            handler.removeCallbacksAndMessages(null);
                            for (PageLoadMetric metric : pageLoadMetrics) {
                                metric.isSending(false);
                            }

                            store.updateAll(pageLoadMetrics);
                            latch.countDown();
                        }).start();
                    } catch (OutOfMemoryError | Exception ignore) { }
                }
            });

            try {
                // Waits without a timeout until a callback's thread counts down.
                latch.await();
            } catch (InterruptedException ignore) { }
        } catch (OutOfMemoryError | Exception ignore) { }
    }
}
