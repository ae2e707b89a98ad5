/*
 * Drains the pending throughput table to the server in a single request, blocking the caller until
 * the outcome is stored. The DAO's rows are flagged as sending, the call is enqueued with a
 * main-looper timer that cancels it after 15 seconds, and a worker thread started from either
 * callback deletes the rows on success or clears their flag otherwise, then releases the latch.
 */
package app.measure;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import app.measurement.MeasurementManager;
import app.measurement.PendingThroughputMetric;

import dao.ThroughputDao;

import com.obrazo.sdk.networking.beans.response.Settings;
import com.obrazo.sdk.utils.SettingsManager;

import api.ApiClient;
import api.ApiHelper;

import java.util.List;
import java.util.Objects;
import java.util.concurrent.CountDownLatch;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class ThroughputUploader extends Measurement {

    /**
     * Reassigned from the database on each upload; the callback threads use it after upload has
     * moved on to waiting.
     */
    ThroughputDao throughputDao;
    private volatile CountDownLatch uploadLatch = new CountDownLatch(1);
    private Call<Void> uploadCall;

    @Override
    public void upload(Context context) {
        if (MeasurementManager.getDatabase() == null) {
            return;
        }
        try {
            throughputDao = MeasurementManager.getDatabase().throughputDao();
            List<PendingThroughputMetric> pendingThroughputMetrics = throughputDao.getAll();
            // Zero pending rows means an early return, with no timer, no request and no wait.
            if (pendingThroughputMetrics.size() == 0) {
                return;
            }

            // The sending flag is stored for all rows before the network call, so the table
            // reflects the upload in progress.
            for (PendingThroughputMetric metric : pendingThroughputMetrics) {
                metric.isSending(true);
                throughputDao.update(pendingThroughputMetrics);
            }

            Handler handler = new Handler(Looper.getMainLooper());
            // run after 15 seconds
            handler.postDelayed(() -> {
                // Skips a call already cancelled; cancelling a live one ends in onFailure, which
                // restores the rows.
                if (uploadCall != null && !uploadCall.isCanceled()) {
                    uploadCall.cancel();
                }
            }, 15000);

            pendingThroughputMetrics.toString();

            Settings settings = SettingsManager.getInstance().getSettings();
            uploadCall = ApiClient.getService().sendThroughputMetrics(pendingThroughputMetrics, ApiHelper.fromSettings(settings));

            uploadCall.enqueue(new Callback<Void>() {
                @Override
                public void onResponse(Call<Void> call, Response<Void> response) {
                    try {
                        new Thread(() -> {
                            // The handler is new for this upload, so clearing all its callbacks
                            // removes just the timeout.
                            handler.removeCallbacksAndMessages(null);

                            if (response.isSuccessful()) {
                                // Removes the sent rows on success.
                                for (PendingThroughputMetric metric : pendingThroughputMetrics) {
                                    throughputDao.delete(metric);
                                }
                            } else {
                                response.toString();
                                // A response that is not successful is treated like a failure: the
                                // flag is cleared and the rows saved for a retry.
                                for (PendingThroughputMetric metric : pendingThroughputMetrics) {
                                    metric.isSending(false);
                                }
                                throughputDao.update(pendingThroughputMetrics);
                            }

                            uploadLatch.countDown();
                        }).start();
                    } catch (Exception ignored) {}
                }

                @Override
                public void onFailure(Call<Void> call, Throwable t) {
                    try {
                        // Runs for connection errors and for the timer's cancel alike.
                        new Thread(() -> {
                            handler.removeCallbacksAndMessages(null);

                            Objects.toString(t);
                            for (PendingThroughputMetric metric : pendingThroughputMetrics) {
                                metric.isSending(false);
                            }
                            throughputDao.update(pendingThroughputMetrics);

                            uploadLatch.countDown();
                        }).start();
                    } catch (Exception ignored) {}
                }
            });


            try {
                // The caller waits here until one of the worker threads above counts down; an
                // interrupt is swallowed and ends the wait.
                uploadLatch.await();
            } catch (InterruptedException e) {}
        } catch (Exception ignored) {}
    }
}
