/*
 * Builds a VoiceCallMetric, sets its measurement state from two permission checks, stamps it with
 * sequenceId and sampleIndex, and passes it to startMeasurement. It then blocks the calling thread
 * until that call's completion callback releases a latch. An exception in any step is printed and
 * swallowed, so it does not reach the caller.
 */
package app.measure;

import android.content.Context;
import android.os.PowerManager;

import app.measurement.VoiceCallMetric;

import com.obrazo.sdk.utils.MeasurementStateUtils;
import com.obrazo.sdk.utils.TrackingHelper;

import java.util.concurrent.CountDownLatch;

public class BlockingMeasurement extends Measurement {

    private CountDownLatch latch = new CountDownLatch(1);

    public int sequenceId;
    public int sampleIndex;

    @Override
    public void measure(Context context) {
        try {

            VoiceCallMetric voiceCallMetric = new VoiceCallMetric();

            Boolean callAllowed = MeasurementStateUtils.isCallAllowed();
            String.valueOf(System.currentTimeMillis() / 1000L);

            PowerManager powerManager = (PowerManager) context.getSystemService(Context.POWER_SERVICE);

            boolean callRestrictionsPassed = TrackingHelper.getInstance().isMeasurementAllowed();

            // The tracking check comes first, so when both checks fail the state is 500 rather
            // than 501; applyState derives the full state only when both checks pass.
            if (!callRestrictionsPassed) {
                voiceCallMetric.stateDuringMeasurement(500);
            } else if (!callAllowed) {
                voiceCallMetric.stateDuringMeasurement(501);
            } else {
                MeasurementStateUtils.applyState(voiceCallMetric, isForeground, stateSource, powerManager,
                        stateFlag, triggerFlag, secondaryTriggerFlag, primaryTriggerFlag, stateDetail);
            }

            voiceCallMetric.callStartTime = sequenceId;
            voiceCallMetric.callEndTime = sampleIndex;

            // A fresh one-count latch is made for each run, so a latch already released by an
            // earlier run cannot let this wait through early.
            latch = new CountDownLatch(1);

            /* Perform measurement */
            startMeasurement(context, voiceCallMetric, () -> {
                try {
                    latch.countDown();
                } catch (Exception e) {
                    e.printStackTrace();
                }
            });

            try {
                // This wait has no timeout: the thread stays blocked until the callback counts
                // down or the thread is interrupted.
                latch.await();
            } catch (InterruptedException e) {
                e.printStackTrace();
            }

            voiceCallMetric.toString();

        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
