/*
 * Mutable holder for one test's quality figures, whose fields start at sentinel values until they
 * are set. The no-argument constructor fills the numeric figures, debugLabel and statusText with
 * -16384, and sets the result code to TestStatus.NOT_PERFORMED. The five-argument constructor
 * starts from the same defaults, keeps its arguments for the three counts, the label and the code,
 * and puts -32768 in the remaining figures. Debug text is stored only when the SDK config's
 * exportDebugInfo is on.
 */
package com.raltatia;

import com.raltatia.sdk.framework.SdkState;

import java.util.Arrays;

public final class QualityMetrics {
  public boolean valid = false;
  public boolean complete = false;
  public double downloadSpeed;
  public double averageSpeed;
  public double uploadSpeed;
  public double latency;
  public double jitter;
  public double packetLoss;
  public int signalStrength;
  public int signalQuality;
  public double bufferLevel;
  public long durationMs;
  public double ratio;
  public int sampleCount;
  public int rowCount;
  public int pingCount;
  public int errorCount;
  public String debugLabel;
  public String statusText;
  public int resultCode;
  public String debugInfo;

  /**
   * When export is off the call is ignored and the previous value stays.
   */
  public final void setDebugInfo(String debugInfo) {
    if (SdkState.getConfig().exportDebugInfo) {
      this.debugInfo = debugInfo;
    }
  }

  /**
   * With export off, debugInfo is left untouched. Null arrays become empty ones, and whitespace is
   * stripped from the Arrays.toString output. For example, sample 3 with ping results {10, 20} and
   * no received samples gives "[3,[10,20],[]," followed by TUUtilityFunctions.intArrayToString of
   * sentSamples and "]".
   */
  public final void setSampleDebugInfo(int sampleId, long[] pingResults, long[] recvSamples, int[] sentSamples) {
    if (!SdkState.getConfig().exportDebugInfo) {
      return;
    }
    if (pingResults == null) {
      pingResults = new long[]{};
    }
    if (recvSamples == null) {
      recvSamples = new long[]{};
    }
    if (sentSamples == null) {
      sentSamples = new int[]{};
    }

    String format = "[%d,%s,%s,%s]";
    int sdkVersion = TUUtilityFunctions.targetSdkVersion;
    String recvStr =
            Arrays.toString(pingResults)
                    .replaceAll("\\s+", "");
    this.debugInfo = String.format(
            format,
            sampleId,
            recvStr,
            Arrays.toString(recvSamples)
                    .replaceAll("\\s+", ""),
            TUUtilityFunctions.intArrayToString(sentSamples)
    );
  }

  public QualityMetrics(int sampleCount, int rowCount, int pingCount, String debugTag, int resultCode) {
    DebugState debugState = Constants.debugState;
    double notSet = -16384;
    this.downloadSpeed = notSet;
    this.averageSpeed = notSet;
    this.uploadSpeed = notSet;
    this.latency = notSet;
    this.jitter = notSet;
    this.packetLoss = notSet;
    this.signalStrength = -16384;
    this.signalQuality = -16384;
    this.bufferLevel = notSet;
    this.durationMs = -16384;
    this.ratio = notSet;
    this.sampleCount = -16384;
    this.rowCount = -16384;
    this.pingCount = -16384;
    this.errorCount = -16384;
    this.debugLabel = "-16384";
    this.statusText = "-16384";
    this.resultCode = TestStatus.NOT_PERFORMED.getValue();
    this.debugInfo = Constants.emptyDebugInfo();

    // These five values survive, because the -32768 block below leaves these fields alone.
    this.sampleCount = sampleCount;
    this.rowCount = rowCount;
    this.pingCount = pingCount;
    this.debugLabel = debugTag;
    this.resultCode = resultCode;

    double notMeasured = -32768;
    this.downloadSpeed = notMeasured;
    this.averageSpeed = notMeasured;
    this.uploadSpeed = notMeasured;
    this.latency = notMeasured;
    this.jitter = notMeasured;
    this.packetLoss = notMeasured;
    this.signalStrength = -32768;
    this.signalQuality = -32768;
    this.bufferLevel = notMeasured;
    this.durationMs = -32768;
    this.ratio = notMeasured;
    this.errorCount = -32768;
    this.statusText = "-32768";

    // debugInfo already holds emptyDebugInfo() from the assignment above, so with export off this
    // call changes nothing and that value stays.
    this.setDebugInfo(Constants.emptyDebugInfo());
  }

  public QualityMetrics() {
    DebugState debugState = Constants.debugState;
    double notSet = -16384;
    this.downloadSpeed = notSet;
    this.averageSpeed = notSet;
    this.uploadSpeed = notSet;
    this.latency = notSet;
    this.jitter = notSet;
    this.packetLoss = notSet;
    this.signalStrength = -16384;
    this.signalQuality = -16384;
    this.bufferLevel = notSet;
    this.durationMs = -16384;
    this.ratio = notSet;
    this.sampleCount = -16384;
    this.rowCount = -16384;
    this.pingCount = -16384;
    this.errorCount = -16384;
    this.debugLabel = "-16384";
    this.statusText = "-16384";
    this.resultCode = TestStatus.NOT_PERFORMED.getValue();
    this.debugInfo = Constants.emptyDebugInfo();
  }
}
