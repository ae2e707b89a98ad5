/*
 * Uploads all stored game rows in one request, wrapped in a single GameMetric that carries the
 * base device fields and the settings' anonymize value, then waits for the callback. The rows are
 * marked as sending first, and a 15 s main-looper timer cancels the call if it is still pending.
 * On success, offline rows are deleted; the rest are kept, marked as sent, and have their
 * pingsCount and failedMeasurementsCount reset. On an error response or a failure, the rows are
 * unmarked. The latch is released on the callback thread right after the store thread starts, so
 * measure can return before the store writes finish.
 */
package app.measure;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import app.measurement.MeasurementManager;

import store.GameStore;

import com.obrazo.sdk.networking.beans.request.BaseMetric;
import com.obrazo.sdk.networking.beans.request.GameInfoMetric;
import com.obrazo.sdk.networking.beans.request.GameMetric;
import com.obrazo.sdk.networking.beans.response.Settings;
import com.obrazo.sdk.utils.SettingsManager;

import api.ApiClient;
import api.ApiHelper;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.CountDownLatch;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class GameUploader extends Measurement {

    private volatile CountDownLatch latch = new CountDownLatch(1);
    private Call<Void> call;

    @Override
    public void measure(Context context) {
        try {
            GameStore earningStore;
            if (MeasurementManager.getInstance() == null) return;
            earningStore = MeasurementManager.getInstance().gameStore();

            List<GameInfoMetric> metrics = earningStore.getAll();

            // The base metric is filled before the empty check, so this work runs even when
            // nothing is sent.
            BaseMetric baseMetric = new BaseMetric();
            Measurement.fillMetric(context, baseMetric);

            if (metrics.size() == 0) {
                return;
            }

            for (GameInfoMetric metric : metrics) metric.isSending(true);
            // The rows are saved before the request, so the sending mark is in the store while the
            // call is pending.
            earningStore.updateAll(metrics);

            Handler handler = new Handler(Looper.getMainLooper());
            handler.postDelayed(() -> {
                if (call != null) {
                    if (!call.isCanceled()) {
                        call.cancel();
                    }
                }
            }, 15000);

            GameStore finalStore = earningStore;
            metrics.toString();
            Settings settings = SettingsManager.getInstance().getSettings();

            List<GameMetric> gameMetricList = new ArrayList<>();
            GameMetric gameMetric = new GameMetric();
            gameMetric.fill(baseMetric);

            // The rows sent are the same objects that the callbacks later update and write back to
            // the store.
            gameMetric.games = metrics;
            gameMetric.anonymize = settings.anonymize;
            gameMetricList.add(gameMetric);

            gameMetricList.get(0).games().size();
            String dateTimeOfMeasurement = gameMetricList.get(0).games().get(0).dateTimeOfMeasurement;

            gameMetricList.toString();
            call = ApiClient.getApi().sendGameMetrics(gameMetricList, ApiHelper.getEndpoint(settings));

            call.enqueue(new Callback<Void>() {
                @Override
                public void onResponse(Call<Void> call, Response<Void> response) {
                    try {
                        response.toString();

                        handler.removeCallbacksAndMessages(null);
                        Thread thread;

                        // For each row, isOffline true means the row is deleted. Otherwise the row
                        // is set as sent, its counters are zeroed and it is updated, so a row with
                        // pingsCount 7 stays stored with pingsCount 0.
                        if (response.isSuccessful()) {
                            thread = new Thread(() -> {
                                for (GameInfoMetric metric : metrics) {
                                    if (metric.isOffline) {
                                        finalStore.delete(metric);
                                    } else {
                                        metric.isSent(true);
                                        metric.pingsCount = 0;
                                        metric.failedMeasurementsCount = 0;
                                        finalStore.update(metric);
                                    }
                                }
                            });

                        } else {

                            response.toString();

                            thread = new Thread(() -> {
                                for (GameInfoMetric metric : metrics) metric.isSending(false);
                                finalStore.updateAll(metrics);
                            });

                        }

                        thread.start();
                        // The latch is counted down here on the callback thread, not inside the
                        // thread that was just started.
                        latch.countDown();
                    } catch (OutOfMemoryError | Exception ignore) { }
                }

                @Override
                public void onFailure(Call<Void> call, Throwable t) {
                    try {
                        // The timer is removed on the callback thread itself, before the store
                        // thread starts.
                        handler.removeCallbacksAndMessages(null);

                        t.getMessage();

                        new Thread(() -> {

                            for (GameInfoMetric metric : metrics) metric.isSending(false);
                            finalStore.updateAll(metrics);

                        }).start();

                        latch.countDown();
                    } catch (OutOfMemoryError | Exception ignore) { }
                }
            });

            try {
                latch.await();
            } catch (InterruptedException ignore) { }
        } catch (OutOfMemoryError | Exception ignore) { }
    }
}
