/*
 * Uploads all stored VideoMetric rows in one request and waits until the outcome is written back.
 * Rows are marked as sending and saved, the request goes out through ApiClient, and a Runnable on
 * the main looper cancels it after 15 seconds. Either callback hands the DAO work to a new thread
 * that deletes the rows or clears their flag, then frees the waiting caller. Unlike the other
 * uploaders, it also swallows OutOfMemoryError.
 */
package app.measure;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import app.measurement.MeasurementManager;

import dao.VideoMetricDao;

import com.obrazo.sdk.networking.beans.request.VideoMetric;
import com.obrazo.sdk.networking.beans.response.Settings;
import com.obrazo.sdk.utils.SettingsManager;

import api.ApiClient;
import api.ApiHelper;

import java.util.List;
import java.util.concurrent.CountDownLatch;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class VideoMetricUploader extends Measurement {

    VideoMetricDao metricDao;
    /**
     * Released by a callback thread after the database write, never by upload itself.
     */
    private volatile CountDownLatch uploadLatch = new CountDownLatch(1);
    private Call<Void> uploadCall;

    @Override
    public void upload(Context context) {
        if (MeasurementManager.getDatabase() == null) {
            return;
        }
        try {
            metricDao = MeasurementManager.getDatabase().videoMetricDao();
            List<VideoMetric> videoMetrics = metricDao.getAll();
            // With nothing stored it returns before any request, timer or wait.
            if (videoMetrics.size() == 0) {
                return;
            }

            // Writing the flag first means the stored rows show as in flight for the whole
            // request.
            for (VideoMetric metric : videoMetrics) {
                metric.isSending(true);
                metricDao.update(videoMetrics);
            }

            Handler handler = new Handler(Looper.getMainLooper());
            // run after 15 seconds
            handler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    // A live call is cancelled, which Retrofit reports through onFailure below, so
                    // the rows get their flag cleared rather than staying in flight.
                    if (uploadCall != null && !uploadCall.isCanceled()) {
                        uploadCall.cancel();
                    }
                }
            }, 15000);

            videoMetrics.toString();

            Settings settings = SettingsManager.getInstance().getSettings();
            uploadCall = ApiClient.getService().sendVideoMetrics(videoMetrics, ApiHelper.fromSettings(settings));

            uploadCall.enqueue(new Callback<Void>() {
                @Override
                public void onResponse(Call<Void> call, Response<Void> response) {
                    try {
                        // This is a main-thread callback, so the DAO calls go to a separate
                        // thread.
                        new Thread(() -> {
                            handler.removeCallbacksAndMessages(null);

                            if (response.isSuccessful()) {
                                // Deletes the sent rows; any stored after getAll read the list stay.
                                for (VideoMetric metric : videoMetrics) {
                                    metricDao.delete(metric);
                                }
                            } else {
                                response.toString();
                                // On an error response the rows are kept and reset to not sending
                                // for a later upload.
                                for (VideoMetric metric : videoMetrics) {
                                    metric.isSending(false);
                                }
                                metricDao.update(videoMetrics);
                            }

                            uploadLatch.countDown();
                        }).start();
                    } catch (OutOfMemoryError | Exception ignored) {}
                }

                @Override
                public void onFailure(Call<Void> call, Throwable t) {
                    try {
                        new Thread(() -> {
                            handler.removeCallbacksAndMessages(null);

                            // Failure or timeout both leave the rows stored with the flag cleared.
                            for (VideoMetric metric : videoMetrics) {
                                metric.isSending(false);
                            }
                            metricDao.update(videoMetrics);

                            uploadLatch.countDown();
                        }).start();
                    } catch (OutOfMemoryError | Exception ignored) {}
                }
            });


            try {
                // Blocks until a callback thread counts down, which needs the main thread free, so
                // upload belongs on a background thread.
                uploadLatch.await();
            } catch (InterruptedException e) {}
        } catch (OutOfMemoryError | Exception ignored) {}
    }
}
