/*
 * Runs an upload throughput test. Writer code streams random bytes over an HttpURLConnection while
 * monitorProgress, started by barrierTask once startBarrier releases, samples traffic through
 * TrafficSampler about every 30 ms. Both paths store durations and byte counts in the shared
 * SpeedMeasurementResult under its lock and call reportProgress. writeData adapts its buffer size
 * to the measured speed and stops on completion, cancellation, interruption or stopped. finish
 * stops the monitor, requests a service-state update, records STOP and returns the serialized
 * event log.
 */
package com.raltatia;

import android.os.SystemClock;

import com.raltatia.sdk.common.measurements.speedtest.BaseSpeedTest;
import com.raltatia.sdk.common.measurements.speedtest.SpeedMeasurementResult;

import java.io.BufferedInputStream;
import java.io.BufferedReader;
import java.io.DataOutputStream;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.util.concurrent.BrokenBarrierException;
import java.util.concurrent.atomic.AtomicBoolean;

public final class UploadSpeedTest extends BaseSpeedTest {

    public static final int START_INDEX =
    0;
    /**
     * Reference point for elapsedMillis, which timestamps every event and exception recorded here.
     */
    public long startRealtime = 0L;

    /**
     * Set by writeData when shouldCancel asks to abandon the upload; never cleared here.
     */
    public AtomicBoolean cancelled = new AtomicBoolean(false);

    public interface ErrorCallback {
        void onError(Exception e);
    }

    /**
     * Mode 1 selects fixed-length streaming and mode 0 chunked streaming, for string and binary
     * payloads respectively; other values leave the connection unchanged.
     */
    public final int stringStreamingMode;
    public final int stringChunkSize;
    public final int binaryStreamingMode;
    public final int binaryChunkSize;

    public final UploadSpeedTest.ErrorCallback errorCallback;

    public RequestFactory requestFactory;
    public EventRecorder eventRecorder;
    public Payload payload;
    public ProgressMonitor progressMonitor;
    public ServiceStateDetector serviceStateDetector;

    /**
     * Waits at startBarrier so monitoring begins together with the other parties, then runs
     * monitorProgress on this thread. An interrupt or broken barrier is recorded and the interrupt
     * flag is set again.
     */
    public Runnable barrierTask = new Runnable() {
        @Override
        public void run() {
            try {
                startBarrier.await();
        monitorProgress();
      } catch (InterruptedException | BrokenBarrierException e) {
        eventRecorder.recordException(e, elapsedMillis());
        Thread.currentThread().interrupt();
      }
    }
  };

  public UploadSpeedTest(long time, int concurrentFlows, TestConfig2 testConfig,
                  RequestFactory requestFactory, EventRecorder eventRecorder,
                  ProgressMonitor progressMonitor, ServiceStateDetector serviceStateDetector,
                  int stringStreamingMode, int stringChunkSize, int binaryStreamingMode,
                  int binaryChunkSize, UploadSpeedTest.ErrorCallback errorCallback) {

    super(time, concurrentFlows, testConfig);

    this.requestFactory = requestFactory;
    this.eventRecorder = eventRecorder;
    this.progressMonitor = progressMonitor;
    this.serviceStateDetector = serviceStateDetector;
    this.errorCallback = errorCallback;
    // The timeout task is created for UPLOAD here and scheduled only once the first traffic is
    // seen.
    this.timeoutTask = (TimeoutTask) createTimeoutTask(TestType.UPLOAD);

    this.stringStreamingMode = stringStreamingMode;
    this.stringChunkSize = stringChunkSize;
    this.binaryStreamingMode = binaryStreamingMode;
    this.binaryChunkSize = binaryChunkSize;
  }

  /**
   * Only stream payloads have their response read. For any status other than 200 the body comes
   * from the error stream; it is read to the end and discarded. Failures are recorded with elapsed
   * time, and the reader is closed in finally.
   */
  public static void readResponse(UploadSpeedTest uploadSpeedTest, Payload payload,
                                  HttpURLConnection connection) {
    if (payload instanceof StreamPayload) {
      BufferedReader reader = null;
      try {
        BufferedInputStream stream = connection.getResponseCode() != 200
            ? new BufferedInputStream(connection.getErrorStream())
            : new BufferedInputStream(connection.getInputStream());
        connection.getResponseMessage();
        reader = new BufferedReader(new InputStreamReader(stream));
        // Drain the response body
        while (reader.readLine() != null) {}
        Thread.currentThread().getName();
      } catch (Exception e) {
        uploadSpeedTest.eventRecorder.recordException(e, uploadSpeedTest.elapsedMillis());
      } finally {
        TUUtilityFunctions.closeQuietly(reader);
      }
    }
  }

  /**
   * Fixed-length mode declares Integer.MAX_VALUE bytes. Chunked mode uses binaryChunkSize and also
   * sets a Content-Length header of 52428800. HttpURLConnection accepts either only before it
   * connects.
   */
  public final void applyBinaryStreamingMode(HttpURLConnection connection) {
    if (payload instanceof BinaryPayload) {
      if (binaryStreamingMode == 1) {
        connection.setFixedLengthStreamingMode(Integer.MAX_VALUE);
      }
      if (binaryStreamingMode == 0) {
        connection.setChunkedStreamingMode(binaryChunkSize);
        connection.setRequestProperty("Content-Length", String.valueOf(52428800L));
      }
    }
  }

  public final void applyStringStreamingMode(HttpURLConnection connection) {
    if (payload instanceof StringPayload) {
      if (stringStreamingMode == 1) {
        connection.setFixedLengthStreamingMode(Integer.MAX_VALUE);
      }
      if (stringStreamingMode == 0) {
        connection.setChunkedStreamingMode(stringChunkSize);
        StringPayload stringPayload = (StringPayload) payload;
        // For example, a 100-character header and a 20-character footer give a Content-Length of
        // 52428920.
        int headerLength = stringPayload.getHeader().length();
        // Header and footer around a 50 MB body
        connection.setRequestProperty("Content-Length",
            String.valueOf(stringPayload.getFooter().length() + headerLength + 52428800L));
      }
    }
  }

  /**
   * Both helpers are optional. STOP is recorded before serializing, so the returned log includes
   * it.
   */
  @Override
  public final String finish() {
    if (progressMonitor != null) progressMonitor.stop();
    if (serviceStateDetector != null) serviceStateDetector.requestUpdate();
    recordEvent("STOP", null);

    return eventRecorder.serialize();
  }

  /**
   * Busy-polls, sampling once more than 30 ms of realtime have passed since the last sample; start
   * at 0 makes the first pass sample at once. Each sample adds the growth in the sampled end count
   * to totalOsBytes.
   */
  public final void monitorProgress() {
    if (trafficSampler == null) {
      trafficSampler = new TrafficSampler();
    }

    LongPair bytes = trafficSampler.sample();

    long start = 0;

    while (!Thread.currentThread().isInterrupted() && !stopped) {
      final long progressTimestamp = SystemClock.elapsedRealtime();

      if (progressTimestamp > start + 30) {
        start = progressTimestamp;

        if (trafficSampler == null) {
          trafficSampler = new TrafficSampler();
        }
        LongPair totalBytes = trafficSampler.sample();
        long transferredBytes = totalBytes.end - bytes.end;
        synchronized (this) {
          totalOsBytes += transferredBytes;
        }

        // The first pass that sees bytes claims osTrafficStarted atomically, records the start
        // time, notifies the listener and schedules the timeout for testDurationMillis. That pass
        // stores no sample.
        boolean isFirstProgressReport = totalOsBytes > 0L && !osTrafficStarted.getAndSet(true);

        boolean isScheduled = false;
        if (isFirstProgressReport) {
          if (!stopped) {
            osTrafficStartTime = progressTimestamp;

            ProgressListener progressListener = listener;
            if (progressListener != null) {
              progressListener.onStarted(this.measurementResult);
            }

            timer.schedule(timeoutTask, testDurationMillis);
            isScheduled = true;
          }
        }

        // Later passes store the duration since traffic start and the byte total, as current
        // values and as samples, each under the result's lock. Progress is reported once at least
        // 1 ms has elapsed.
        if (!isScheduled && osTrafficStarted.get()) {
          lastReportTime = SystemClock.elapsedRealtime();

          SpeedMeasurementResult result = this.measurementResult;
          long duration = progressTimestamp - osTrafficStartTime;
          synchronized (result) {
            result.osDuration = duration;
            result.osDurationSamples.add(Long.valueOf(duration));
          }

          SpeedMeasurementResult currentResult = this.measurementResult;
          long osBytes = this.totalOsBytes;
          synchronized (currentResult) {
            currentResult.osBytes = osBytes;
            currentResult.osBytesSamples.add(Long.valueOf(osBytes));
          }

          if (this.measurementResult.osDuration >= 1L) {
            reportProgress();
          }
        }

        // The new sample becomes the baseline, so each addition counts only bytes since the
        // previous pass.
        bytes = totalBytes;
      }
    }
  }

  public final long elapsedMillis() {
    return SystemClock.elapsedRealtime() - startRealtime;
  }

  /**
   * Only the first call records uploadStartTime, which writeData uses for time to first byte.
   */
  public static void markStart(UploadSpeedTest uploadSpeedTest) {
    if (!uploadSpeedTest.uploadStarted.getAndSet(true)) {
      uploadSpeedTest.uploadStartTime = SystemClock.elapsedRealtime();
    }
  }

  public final void recordEvent(String event, SpeedTestEvents.NameValuePair[] nameValuePairs) {
    this.eventRecorder.addEvent(event, nameValuePairs, elapsedMillis());
  }

  /**
   * getOutputStream connects if needed, so the streaming modes must already be applied.
   */
  public final DataOutputStream openOutputStream(HttpURLConnection connection)
      throws IOException, IllegalArgumentException {
    OutputStream outputStream = connection.getOutputStream();
    return new DataOutputStream(outputStream);
  }

  public final void writeHeader(Payload payload, DataOutputStream stream) throws IOException {
    if (payload instanceof StringPayload) {
      stream.write(((StringPayload) payload).getHeader().getBytes());
    }
  }

  public final void applyChunkedStreamingMode(HttpURLConnection connection, int chunkSize) {
    if (payload instanceof StreamPayload) {
      connection.setChunkedStreamingMode(chunkSize);
    }
  }

  /**
   * Writes the same random buffer repeatedly until interrupted, stopped, complete or cancelled,
   * counting bytes under this object's lock. The first write records time to first byte and, when
   * no traffic monitor is used, notifies the listener and starts the timeout itself.
   */
  public final void writeData(DataOutputStream stream, int chunkSize, SpeedMeasurementResult result)
      throws IOException {
    byte[] buffer = new byte[chunkSize];
    BaseSpeedTest.random.nextBytes(buffer);
    Thread.currentThread().getName();
    while (!Thread.currentThread().isInterrupted() && !stopped) {
      stream.write(buffer);
      buffer.toString();
      Thread.currentThread().getName();
      long written = buffer.length;
      synchronized (this) {
        this.totalBytesWritten += written;
      }
      long now = SystemClock.elapsedRealtime();
      boolean isScheduled;
      // Only the first write sets writeStartTime. Later writes store samples at most every 30 ms
      // and report progress here only without a traffic monitor.
      if (!bytesWriteStarted.getAndSet(true) && !stopped) {
        long timeToFirstByte = now - this.uploadStartTime;
        this.measurementResult.timeToFirstByte = timeToFirstByte;
        this.writeStartTime = now;
        if (!usesTrafficMonitor()) {
          ProgressListener progressListener = this.listener;
          if (progressListener != null) {
            progressListener.onStarted(this.measurementResult);
          }
          timer.schedule(this.timeoutTask, testDurationMillis);
        }
        isScheduled = true;
      } else {
        isScheduled = false;
      }
      if (!isScheduled && now - lastReportTime > 30L && !stopped) {
        lastReportTime = SystemClock.elapsedRealtime();
        SpeedMeasurementResult currentResult = this.measurementResult;
        long duration = now - this.writeStartTime;
        synchronized (currentResult) {
          currentResult.appDuration = duration;
          currentResult.appDurationSamples.add(Long.valueOf(duration));
        }
        SpeedMeasurementResult latestResult = this.measurementResult;
        long bytesWritten = this.totalBytesWritten;
        synchronized (latestResult) {
          latestResult.appBytes = bytesWritten;
          latestResult.appBytesSamples.add(Long.valueOf(bytesWritten));
        }
        if (this.measurementResult.appDuration >= 1L && !usesTrafficMonitor()) {
          reportProgress();
        }
      }
      // Speed is computed from OS or app samples according to monitorType. It is -1 up to 50 ms or
      // with 3 or fewer samples, uses the sample-based average from 10 samples on, and in between
      // is total bytes times 8 over milliseconds.
      if (!usesTrafficMonitor()) {
        long speed;
        if (result.monitorType == SpeedMeasurementResult.MonitorType.OS_TRAFFIC) {
          if (result.osDuration > 50L) {
            if (result.osBytesSamples.size() >= 10) {
              speed = Math.round(SpeedMeasurementResult.calculateAverage(
                  SpeedMeasurementResult.calculateSpeeds(result.osBytesSamples, result.osDurationSamples), 10)
                  * 8.0F);
            } else if (result.osBytesSamples.size() > 3) {
              speed = result.osBytes * 8L / result.osDuration;
            } else {
              speed = -1L;
            }
          } else {
            speed = -1L;
          }
        } else if (result.appDuration > 50L) {
          if (result.appBytesSamples.size() >= 10) {
            speed = result.calculateSpeed();
          } else if (result.appBytesSamples.size() > 3) {
            speed = result.appBytes * 8L / result.appDuration;
          } else {
            speed = -1L;
          }
        } else {
          speed = -1L;
        }
        // Grow the chunk size as the measured speed increases
        int newChunkSize;
        // Above 10000 the size becomes 1048576, while each lower tier applies only when the
        // current size is smaller. For example, 1,000,000 bytes in 800 ms with 5 samples gives
        // 10000, which is not above 10000, so a 65536 chunk becomes 524288.
        if (speed > 10000L) {
          newChunkSize = 1048576;
        } else if (speed > 1000L && chunkSize < 524288) {
          newChunkSize = 524288;
        } else if (speed > 500L && chunkSize < 262144) {
          newChunkSize = 262144;
        } else if (speed > 250L && chunkSize < 131072) {
          newChunkSize = 131072;
        } else if (speed > 125L && chunkSize < 65536) {
          newChunkSize = 65536;
        } else if (speed > 50L && chunkSize < 32768) {
          newChunkSize = 32768;
        } else if (speed > 10L && chunkSize < 16384) {
          newChunkSize = 16384;
        } else if (speed > 1L && chunkSize < 8192) {
          newChunkSize = 8192;
        } else {
          newChunkSize = chunkSize;
        }
        // A new random buffer is made only when the size changes; a speed of -1 keeps the current
        // size.
        if (chunkSize != newChunkSize) {
          buffer = new byte[newChunkSize];
          BaseSpeedTest.random.nextBytes(buffer);
        }
        chunkSize = newChunkSize;
      }
      BaseSpeedTest.TestType type = BaseSpeedTest.TestType.UPLOAD;
      // On completion the test is marked and cleaned up, then a fresh UPLOAD timeout task is
      // scheduled to run immediately before the loop exits.
      if (isComplete(type)) {
        markComplete();
        cleanUp();
        try {
          timer.schedule(createTimeoutTask(type), 0L);
        } catch (IllegalStateException e) {
          // The timer was already cancelled: the test has finished.
        }
        break;
      }
      // Cancellation sets cancelled and leaves the loop without the completion steps above.
      if (shouldCancel(type)) {
        cancelled.set(true);
        break;
      }
    }
  }
}
