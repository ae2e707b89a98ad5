package com.raltatia;

import android.os.Looper;

import java.nio.channels.DatagramChannel;
import java.util.Collections;
import java.util.List;
import java.util.Objects;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicBoolean;

/**
 * Tracks udp ping send and receive times. Provides an elapsed microseconds clock.
 */
public final class TimeSource {

    public final NetworkChecker scheduler;

    /**
     * Test settings
     */
    public ProbeConfig settings;

    /**
     * Counted down when a batch of ping results arrives
     */
    public CountDownLatch pingLatch;

    /**
     * Start time in nanos used by the clock to calculate how much time elapsed
     */
    public long startTime;

    /**
     * Records the test events
     */
    public final EventLog eventLogger;

    public final ServiceStateDetector listenerRegistry;

    public AtomicBoolean running;

    public ErrorListener pendingTask;

    /**
     * Remote host
     */
    public String host;

    /**
     * We keep every ping send time
     */
    public long[] pingTimes;

    /**
     * Receive time of every ping echo, indexed by sequence and echo number
     */
    public long[] reversedPingTimes;

    /**
     * Used for sending and receiving udp packets
     */
    public DatagramChannel channel;

    /**
     * Used to notify the caller about udp pings tasks
     */
    public PingCallback listener;

    public ProgressMonitor pingSource;

    public interface PingCallback {

        void onPingSample(UdpPacket e);

        void onPingProgress(PingProgress progressInformation);

        void onPingFinished();

        void onReversePingSample(UdpPacket e);
    }

    /**
     * The leading calls discard their results. A null settings throws NullPointerException at the
     * first one. The registered listener stamps events with getElapsedMicros, so events recorded
     * before startTime is set get -1.
     */
    public TimeSource(ServiceStateDetector listenerRegistry, NetworkChecker scheduler, ProbeConfig settings) {
        settings.toString();
        Thread.currentThread().getId();
        Looper.myLooper();
        Looper.getMainLooper();

        this.running = new AtomicBoolean(false);
        this.pendingTask = null;
        this.scheduler = scheduler;
        this.settings = settings;
        // A count of zero means awaiting this latch returns at once.
        this.pingLatch = new CountDownLatch(0);
        this.startTime = 0;
        this.eventLogger = new EventLog();
        BaseMeasurement listener = new BaseMeasurement(eventLogger) {
            @Override
            public final long getTimestamp() {
                return TimeSource.this.getElapsedMicros();
            }
        };
        this.listenerRegistry = listenerRegistry;
        this.listenerRegistry.setListener(listener);
    }

    /**
     * Measures the monotonic clock elapsed time in microseconds from the start time,
     * or -1 when there is no valid start time.
     */
    public final long getElapsedMicros() {
        long elapsedNanos = ElapsedClock.elapsedRealtimeNanos();
        long startTimeNanos = this.startTime;
        long nanos = elapsedNanos - startTimeNanos;
        // A start of 0 means not started, and a negative difference is also rejected. Example:
        // start 1,000,000 ns and now 3,500,000 ns give 2500 µs.
        if (nanos >= 0 && startTimeNanos > 0) {
            return TimeUnit.MICROSECONDS.convert(nanos, TimeUnit.NANOSECONDS);
        }
        return -1L;
    }

    /**
     * log a new event with the time difference between the event and the initial time
     * for the udp tests
     */
    public final void logEvent(String message) {
        this.eventLogger.addEvent(message, null, getElapsedMicros());
    }

    /**
     * Formats the values as [a,b,c]
     */
    public final String formatArray(long[] values) {
        StringBuilder sb = new StringBuilder("[");

        for (long time : values) {
            sb.append(time);
            sb.append(',');
        }

        // The trailing comma is overwritten by the bracket. An empty array leaves only "[", so one
        // is appended: {1,2} gives "[1,2]" and {} gives "[]".
        int openingLen = sb.length();
        if (openingLen == 1) {
            sb.append(']');
        } else {
            sb.setCharAt(openingLen - 1, ']');
        }

        return sb.toString();
    }

    /**
     * Listens to ping results and broadcasts them
     */
    public final class LatencyPingListener implements Handler2 {

        @Override
        public void onPingResults(List<UdpPacket> result) {
            StringUtils2.newBuilder("onPingResult() called with: result = [")
                    .append(result.size())
                    .append("][")
                    .append(result)
                    .append("]");

            // Sequence numbers index pingTimes directly, so the array needs one slot past the
            // largest sequence number.
            for (UdpPacket packet : result) {
                // add the sent time of each packet
                pingTimes[packet.sequenceNumber] = packet.sendElapsedMicros;
            }
            // One countdown per batch, not per packet.
            pingLatch.countDown();
        }

        @Override
        public void onPingComplete() {
            // nothing yet
        }

        @Override
        public void onPingError(Exception e) {
            e.toString();
            eventLogger.recordException(e, getElapsedMicros());
        }

        @Override
        public void onPingResult(UdpPacket packet) {
            Objects.toString(packet);
            // listener must be set before pings run, or this throws NullPointerException.
            listener.onPingSample(packet);
        }
    }

    public final class JitterPingListener implements Handler2 {

        @Override
        public void onPingResults(List<UdpPacket> result) {
            StringUtils2.newBuilder("onPingResult() called with: result = [")
                    .append(result.size())
                    .append("][")
                    .append(result)
                    .append("]");
            // Reverses the caller's list in place. If two packets map to the same index, the one
            // earlier in the original order is written last and wins.
            Collections.reverse(result);
            for (UdpPacket packet : result) {
                int echoSeq = packet.echoSequenceNumber;
                int seq = packet.sequenceNumber;
                // Flattened index: with echoCount 3, sequence 2 echo 1 lands at 7. The array needs
                // echoCount slots per sequence.
                int index = settings.echoCount * seq + echoSeq;
                reversedPingTimes[index] = packet.receiveElapsedMicros;
            }
            pingLatch.countDown();
        }

        @Override
        public void onPingResult(UdpPacket e) {
            Objects.toString(e);
            listener.onReversePingSample(e);
        }

        @Override
        public void onPingComplete() {
            // nothing yet
        }

        @Override
        public void onPingError(Exception e) {
            e.toString();
            eventLogger.recordException(e, getElapsedMicros());
        }
    }
}
