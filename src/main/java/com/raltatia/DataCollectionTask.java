/*
 * Timer task that schedules automated tests from tick counters and intervals held as static fields
 * of AutomatedCollection. Each run requests at most one of the throughput, server-response and
 * passive tests, in that priority order. A test qualifies only if its flag is set and its counter
 * is a multiple of its interval. Video is checked separately, and then all four counters advance
 * by one.
 */
package com.raltatia;

import com.raltatia.sdk.framework.AutomatedCollection;
import com.raltatia.sdk.framework.SdkState;

import java.util.TimerTask;

public final class DataCollectionTask extends TimerTask {
    public final boolean runThroughput;
    public final boolean runServer;
    public final boolean runPassive;
    public final boolean runVideo;

    public DataCollectionTask(boolean runThroughput, boolean runServer, boolean runPassive, boolean runVideo) {
        this.runThroughput = runThroughput;
        this.runServer = runServer;
        this.runPassive = runPassive;
        this.runVideo = runVideo;
    }

    @Override // java.util.TimerTask, java.lang.Runnable
    public void run() {
        try {
            // 2147483646 is one below Integer.MAX_VALUE, so the ++ below cannot overflow; a
            // counter reset to 0 also passes its 0 % interval check in this same run.
            if (AutomatedCollection.throughputTickCounter == 2147483646) {
                AutomatedCollection.throughputTickCounter = 0;
            }
            if (AutomatedCollection.serverResponseTickCounter == 2147483646) {
                AutomatedCollection.serverResponseTickCounter = 0;
            }
            if (AutomatedCollection.videoTickCounter == 2147483646) {
                AutomatedCollection.videoTickCounter = 0;
            }
            if (AutomatedCollection.passiveTickCounter == 2147483646) {
                AutomatedCollection.passiveTickCounter = 0;
            }
            // Only the first matching branch runs; a skipped one whose counter also lined up is
            // off its multiple after the ++ and waits a full interval. A zero interval makes %
            // throw ArithmeticException, which the catch below logs.
            if (this.runThroughput && AutomatedCollection.throughputTickCounter % AutomatedCollection.throughputInterval == 0) {
                AutomatedCollection.throughputInterval = TUUtilityFunctions.randomizeWithinPercent(SdkState.getConfig().minLocationAge, SdkState.getConfig().minLocationAccuracy);
                // Setting the counter to the new interval keeps it on a multiple: with an interval
                // of 4 it becomes 4, then 5 after the ++, and the next hit comes at 8, four runs
                // later.
                AutomatedCollection.throughputTickCounter = AutomatedCollection.throughputInterval;
                AutomatedCollection.requestTest(true, false, 0L, TriggerType2.OnThroughputTimer);
            } else if (this.runServer && AutomatedCollection.serverResponseTickCounter % AutomatedCollection.serverResponseInterval == 0) {
                AutomatedCollection.serverResponseInterval = TUUtilityFunctions.randomizeWithinPercent(SdkState.getConfig().secondaryCellTimeDelta, SdkState.getConfig().informationElementsCount);
                AutomatedCollection.serverResponseTickCounter = AutomatedCollection.serverResponseInterval;
                AutomatedCollection.requestTest(false, false, 0L, TriggerType2.OnServerResponseTimer);
            } else if (this.runPassive && AutomatedCollection.passiveTickCounter % AutomatedCollection.passiveInterval == 0) {
                AutomatedCollection.passiveInterval = TUUtilityFunctions.randomizeWithinPercent(SdkState.getConfig().exportFrequency, SdkState.getConfig().exportErrorLogs);
                AutomatedCollection.passiveTickCounter = AutomatedCollection.passiveInterval;
                AutomatedCollection.requestTest(false, false, 0L, TriggerType2.OnPassiveTimer);
            }
            // Video keeps its configured interval and may fire in the same run as one of the three
            // above.
            if (this.runVideo && AutomatedCollection.videoTickCounter % AutomatedCollection.videoInterval == 0) {
                AutomatedCollection.videoTickCounter = AutomatedCollection.videoInterval;
                AutomatedCollection.requestTest(false, true, 0L, TriggerType2.VideoStart);
            }
            AutomatedCollection.throughputTickCounter++;
            AutomatedCollection.serverResponseTickCounter++;
            AutomatedCollection.videoTickCounter++;
            AutomatedCollection.passiveTickCounter++;
        } catch (Exception e) {
            ErrorLogger.logErrorThrowable("AutomatedCollection", "Error inside data collection loop", e);
        }
    }
}
