/*
 * Requests one location update and blocks the caller until the first result arrives or 15 s pass,
 * whichever comes first. The result itself is not read here.
 */
package app.measure;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.obrazo.sdk.utils.TrackingHelper;
import com.google.android.gms.location.LocationCallback;
import com.google.android.gms.location.LocationResult;

import java.util.concurrent.CountDownLatch;
import java.util.concurrent.Executors;
import java.util.concurrent.ScheduledExecutorService;

public class LocationFetcher extends Measurement {

    private CountDownLatch latch = new CountDownLatch(1);
    private final ScheduledExecutorService executor = Executors.newSingleThreadScheduledExecutor();

    @Override
    public void measure(Context context) {

        try {
            Handler handler = new Handler(Looper.getMainLooper());
            // This fallback releases the wait on the main looper if no location arrives within
            // 15000 ms.
            handler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    latch.countDown();
                }
            }, 15000);

            TrackingHelper.getInstance().requestLocationUpdate(context, new LocationCallback() {
                @Override
                public void onLocationResult(LocationResult locationResult) {
                    super.onLocationResult(locationResult);
                    // Removes the fallback timer. Later results only count down an already-zero
                    // latch, which has no effect.
                    handler.removeCallbacksAndMessages(null);
                    try {
                        latch.countDown();
                    } catch (OutOfMemoryError | Exception e) {
                        e.printStackTrace();
                    }
                }
            });

            try {
                // An interruption also ends the wait; it is printed and measure returns.
                latch.await();
            } catch (InterruptedException e) {
                e.printStackTrace();
            }
        } catch (OutOfMemoryError | Exception ignore) { }
    }
}
