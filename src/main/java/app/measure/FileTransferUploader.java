/*
 * Sends all stored file transfer rows to the API in one request and waits until the outcome has
 * been written back to the store. Before sending, the rows are flagged as sending and saved. A 15
 * s main-looper timer cancels the call if it is still running, and Retrofit then reports the
 * cancel through onFailure. A successful response deletes the rows that were sent. An error
 * response or a failure unflags the rows and saves them for a later run.
 */
package app.measure;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import app.measurement.MeasurementManager;

import store.FileTransferStore;

import com.obrazo.sdk.networking.beans.request.FileTransferMetric;
import com.obrazo.sdk.networking.beans.response.Settings;
import com.obrazo.sdk.utils.SettingsManager;

import api.ApiClient;
import api.ApiHelper;

import java.util.List;
import java.util.concurrent.CountDownLatch;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class FileTransferUploader extends Measurement {

    private volatile CountDownLatch latch = new CountDownLatch(1);
    /**
     * The call is a field rather than a local so the timer runnable can reach and cancel it.
     */
    private Call<Void> call;

    @Override
    public void measure(Context context) {
        try {

            FileTransferStore store;

            if (MeasurementManager.getInstance() == null) return;
            store = MeasurementManager.getInstance().fileTransferStore();
            List<FileTransferMetric> fileTransferMetricList = store.getAll();
            // Nothing is flagged or sent when the store is empty.
            if (fileTransferMetricList.size() == 0) {
                return;
            }

            for (FileTransferMetric metric : fileTransferMetricList) metric.isSending(true);
            store.updateAll(fileTransferMetricList);

            Handler handler = new Handler(Looper.getMainLooper());
            // The timer fires after 15000 ms. Both callbacks remove it first, and because this
            // handler is created per run, only this timer is removed.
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

            FileTransferStore finalStore = store;

            fileTransferMetricList.toString();

            Settings settings = SettingsManager.getInstance().getSettings();
            call = ApiClient.getApi().sendFileTransferMetrics(fileTransferMetricList, ApiHelper.getEndpoint(settings));

            call.enqueue(new Callback<Void>() {
                @Override
                public void onResponse(Call<Void> call, Response<Void> response) {
                    try {
                        // The store writes happen on a new thread instead of the callback thread.
                        // The latch is released only after those writes finish.
                        new Thread(() -> {

                            handler.removeCallbacksAndMessages(null);

                            if (response.isSuccessful()) {
                                // Success deletes the rows that were sent; rows added after the read
                                // stay for the next upload.
                                for (FileTransferMetric metric : fileTransferMetricList) finalStore.delete(metric);
                            } else {

                                response.toString();

                                // Error status codes reach onResponse, not onFailure, so the rows
                                // are unflagged here as well.
                                for (FileTransferMetric metric : fileTransferMetricList) metric.isSending(false);
                                finalStore.updateAll(fileTransferMetricList);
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

                            for (FileTransferMetric metric : fileTransferMetricList) metric.isSending(false);
                            finalStore.updateAll(fileTransferMetricList);

                            latch.countDown();
                        }).start();

                    } catch (OutOfMemoryError | Exception ignore) { }
                }
            });

            try {
                // This returns only after one of the callbacks' threads has updated the store and
                // counted down.
                latch.await();
            } catch (InterruptedException ignore) { }
        } catch (OutOfMemoryError | Exception ignore) { }
    }
}
