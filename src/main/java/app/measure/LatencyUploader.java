/*
 * Sends the stored TraceRouteMetric rows from the latency DAO to the server and holds the caller
 * until the outcome is persisted. The flow matches the other uploaders in this package: flag rows
 * as sending, post them with a 15-second cancel timer on the main looper, then on a worker thread
 * delete them on success or reset the flag on any error before releasing the latch.
 */
package app.measure;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import app.measurement.MeasurementManager;
import app.measurement.TraceRouteMetric;

import dao.LatencyDao;

import com.obrazo.sdk.networking.beans.response.Settings;
import com.obrazo.sdk.utils.SettingsManager;

import api.ApiClient;
import api.ApiHelper;

import java.util.List;
import java.util.concurrent.CountDownLatch;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class LatencyUploader extends Measurement {

    LatencyDao latencyDao;
    /**
     * One count, released by whichever callback thread finishes; upload blocks on it.
     */
    private volatile CountDownLatch uploadLatch = new CountDownLatch(1);
    private Call<Void> uploadCall;

    @Override
    public void upload(Context context) {
        // No database means nothing to send, so it returns without touching the API.
        if (MeasurementManager.getDatabase() == null) {
            return;
        }
        try {
            latencyDao = MeasurementManager.getDatabase().latencyDao();
            List<TraceRouteMetric> traceRouteMetrics = latencyDao.getAll();
            if (traceRouteMetrics.size() == 0) {
                return;
            }

            // The flag is persisted before the request, so the store shows these rows as in flight
            // while the request runs.
            for (TraceRouteMetric metric : traceRouteMetrics) {
                metric.isSending(true);
                latencyDao.update(traceRouteMetrics);
            }

            Handler handler = new Handler(Looper.getMainLooper());
            // run after 15 seconds
            handler.postDelayed(() -> {
                // Cancels only a call that exists and is still live; the cancel routes into
                // onFailure, which resets the rows.
                if (uploadCall != null && !uploadCall.isCanceled()) {
                    uploadCall.cancel();
                }
            }, 15000);

            traceRouteMetrics.toString();

            Settings settings = SettingsManager.getInstance().getSettings();
            uploadCall = ApiClient.getService().sendTraceRouteMetrics(traceRouteMetrics, ApiHelper.fromSettings(settings));

            uploadCall.enqueue(new Callback<Void>() {
                @Override
                public void onResponse(Call<Void> call, Response<Void> response) {
                    try {
                        // Database work runs off the main thread, where Retrofit on Android
                        // delivers this callback.
                        new Thread(() -> {
                            handler.removeCallbacksAndMessages(null);

                            if (response.isSuccessful()) {
                                // Deletes the sent rows on a successful response.
                                for (TraceRouteMetric metric : traceRouteMetrics) {
                                    latencyDao.delete(metric);
                                }
                            } else {
                                response.toString();
                                // A non-2xx response keeps the rows stored with the flag cleared,
                                // ready for the next upload.
                                for (TraceRouteMetric metric : traceRouteMetrics ) {
                                    metric.isSending(false);
                                }
                                latencyDao.update(traceRouteMetrics);
                            }

                            uploadLatch.countDown();
                        }).start();
                    } catch (Exception ignored) {}
                }

                @Override
                public void onFailure(Call<Void> call, Throwable t) {
                    try {
                        new Thread(() -> {
                            handler.removeCallbacksAndMessages(null);

                            for (TraceRouteMetric metric : traceRouteMetrics) {
                                metric.isSending(false);
                            }
                            latencyDao.update(traceRouteMetrics);

                            uploadLatch.countDown();
                        }).start();
                    } catch (Exception ignored) {}
                }
            });

            try {
                // Returns only after a callback thread counts down, so calling upload on the main
                // thread would stall, since the callbacks themselves need that thread.
                uploadLatch.await();
            } catch (InterruptedException e) {}
        } catch (Exception ignored) {}
    }
}
