/*
 * Uploads every stored VoiceCallMetric row in one request and blocks until the result is written
 * back. Rows are flagged as sending and posted through ApiClient with ApiHelper.fromSettings of
 * the current Settings, and a main-looper timer cancels the call after 15 seconds. Success deletes
 * them; an error response, failure or cancel clears the flag so a later upload sends them again.
 */
package app.measure;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import app.measurement.MeasurementManager;
import app.measurement.VoiceCallMetric;

import dao.DataMetricDao;

import com.obrazo.sdk.networking.beans.response.Settings;
import com.obrazo.sdk.utils.SettingsManager;

import api.ApiClient;
import api.ApiHelper;

import java.util.List;
import java.util.concurrent.CountDownLatch;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class DataMetricUploader extends Measurement {

    DataMetricDao dataDao;
    private volatile CountDownLatch uploadLatch = new CountDownLatch(1);
    /**
     * Kept in a field so the delayed timeout runnable can reach the call enqueued further down.
     */
    private Call<Void> uploadCall;

    @Override
    public void upload(Context context) {
        if (MeasurementManager.getDatabase() == null) {
            return;
        }
        try {
            dataDao = MeasurementManager.getDatabase().dataMetricDao();
            List<VoiceCallMetric> voiceCallMetrics = dataDao.getAll();
            // An empty table returns before any timer or request exists, so upload never waits on
            // the latch.
            if (voiceCallMetrics.size() == 0) {
                return;
            }
            
            // Each row is marked as in flight and the list written back, so the stored rows carry
            // the flag before the request leaves.
            for (VoiceCallMetric metric : voiceCallMetrics) {
                metric.isSending(true);
                dataDao.update(voiceCallMetrics);
            }

            Handler handler = new Handler(Looper.getMainLooper());
            // run after 15 seconds
            handler.postDelayed(() -> {
                if (uploadCall != null && !uploadCall.isCanceled()) {
                    uploadCall.cancel();
                }
            }, 15000);

            voiceCallMetrics.toString();

            Settings settings = SettingsManager.getInstance().getSettings();
            uploadCall = ApiClient.getService().sendVoiceCallMetrics(voiceCallMetrics, ApiHelper.fromSettings(settings));
            uploadCall.enqueue(new Callback<Void>() {
                @Override
                public void onResponse(Call<Void> call, Response<Void> response) {
                    try {
                        // Retrofit on Android calls back on the main thread, so the DAO work moves
                        // to a new thread.
                        new Thread(() -> {
                            // Drops the still-pending timeout, so the finished call is not
                            // cancelled afterwards.
                            handler.removeCallbacksAndMessages(null);

                            if (response.isSuccessful()) {
                                // Deletes only the rows that were sent.
                                for (VoiceCallMetric metric : voiceCallMetrics) {
                                    dataDao.delete(metric);
                                }
                            } else {
                                response.toString();

                                for (VoiceCallMetric metric : voiceCallMetrics) {
                                    metric.isSending(false);
                                }
                                dataDao.update(voiceCallMetrics);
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

                            for (VoiceCallMetric metric : voiceCallMetrics) {
                                metric.isSending(false);
                            }
                            dataDao.update(voiceCallMetrics);

                            uploadLatch.countDown();
                        }).start();
                    } catch (Exception ignored) {}
                }
            });


            try {
                // Waits for a callback thread to count down; as callbacks need the main thread,
                // upload must run off it. An interrupt ends the wait silently.
                uploadLatch.await();
            } catch (InterruptedException e) {}
        } catch (Exception ignored) {}
    }
}
