/*
 * Caches one Timestamps record in memory and mirrors it into a single database row, reached
 * through the TimestampsDao that MeasurementManager's database supplies. Callers get the shared
 * object from getInstance, then read and write individual long fields through paired getters and
 * setters. Each getter and setter goes through getRecord. getRecord reads the table only when the
 * cache is empty; otherwise it serves the cached object. Setters change the cached object first
 * and only then rewrite the table, so without a DAO the values still live in memory for the life
 * of the process. reset empties both the cache and the table.
 */
package com.obrazo.sdk.utils;

import app.measurement.MeasurementManager;
import app.measurement.Timestamps;

import dao.TimestampsDao;

import com.google.android.gms.common.util.CollectionUtils;

import java.util.List;

// Keeps a single stored Timestamps row; each setter replaces that row with the updated record.
public class MetricsStore {

    /**
     * Written once under the class lock in getInstance and read without locking. volatile is
     * required for that to be correct.
     */
    private static volatile MetricsStore instance;

    /**
     * Stays null when the database or its DAO is unavailable during construction. Setters then
     * skip the write, and getRecord's call on it throws inside its try block, which yields a fresh
     * record.
     */
    private TimestampsDao store;
    /**
     * Cached copy of the stored row, shared by every getter and setter. Null means "not loaded
     * yet" and makes the next getRecord query the table again.
     */
    private volatile Timestamps timestamps;

    /**
     * The constructor is private, so outside code can reach it only by reflection. This check
     * makes a second construction throw instead of producing a competing store.
     */
    private MetricsStore() {
        if (instance != null) {
            throw new RuntimeException("Use getInstance() method to get the single instance of this class.");
        }

        // Any Exception or OutOfMemoryError during setup is swallowed, so getInstance still
        // returns an object. That object may have a DAO but no cached record, or neither.
        try {
            // No database means no DAO. The constructor returns with store null, and the instance
            // then works in memory only.
            if ((MeasurementManager.getDatabase() == null)) return;
            this.store = MeasurementManager.getDatabase().timestampsDao();

            if (this.store == null) return;

            // On an empty table a default row is inserted but not cached, so timestamps stays null
            // and the first getRecord reads that inserted row back. When rows exist, only the
            // first one in the returned list is kept.
            List<Timestamps> list = this.store.getAll();
            if (CollectionUtils.isEmpty(list)) {
                this.store.insert(new Timestamps());
            } else {
                timestamps = list.get(0);
            }
        } catch (OutOfMemoryError | Exception e) {

        }
    }

    /**
     * Double-checked locking. The unlocked check avoids taking the class lock on every call, and
     * the second check inside the lock stops two threads that both saw null from each building an
     * instance.
     */
    public static MetricsStore getInstance() {
        if (instance == null) {
            synchronized (MetricsStore.class) {
                if (instance == null) {
                    instance = new MetricsStore();
                }
            }
        }

        return instance;
    }

    /**
     * Every setter follows this pattern: fetch the cached record (loading it if needed), set one
     * field, then, if a DAO exists, delete all rows and insert the whole record. Deleting first
     * keeps the table at one row. Example: with an empty cache and an empty table, setGame(5) gets
     * a new Timestamps from getRecord and sets game to 5. It then clears the table and inserts
     * that record, so getGame later returns 5 from the cache without a query.
     */
    public void setGame(long value) {
        try {
            timestamps = getRecord();
            // getRecord re-reads the volatile field before returning, so a concurrent reset can
            // make it return null; this check covers that case.
            if (timestamps == null) { timestamps = new Timestamps(); }
            timestamps.game = value;
            // Without a DAO the new value stays only in the cached record and is gone when the
            // process ends.
            if (store == null) return;

            // If deleteAll succeeds but insert throws, the catch swallows it. The table is then
            // empty while the cache still holds the new value.
            store.deleteAll();
            store.insert(timestamps);
        } catch (OutOfMemoryError | Exception e) {
        }
    }

    /**
     * Each getter follows this pattern: read through getRecord, so after the first load no query
     * runs. The null fallback yields whatever a default-constructed Timestamps holds for the
     * field.
     */
    public long getForegroundFileTransfer(){
        Timestamps ts = getRecord();
        ts = ts == null ? new Timestamps() : ts;
        return ts.foregroundFileTransfer;
    }

    public void setForegroundFileTransfer(long value) {
        try {
            timestamps = getRecord();
            if (timestamps == null) { timestamps = new Timestamps(); }
            timestamps.foregroundFileTransfer = value;
            if (store == null) return;

            store.deleteAll();
            store.insert(timestamps);
        } catch (OutOfMemoryError | Exception e) {
        }
    }

    public long getPageLoad2(){
        Timestamps ts = getRecord();
        ts = ts == null ? new Timestamps() : ts;
        return ts.pageLoad2;
    }

    public void setPageLoad2(long value) {
        try {
            timestamps = getRecord();
            if (timestamps == null) { timestamps = new Timestamps(); }
            timestamps.pageLoad2 = value;
            if (store == null) return;

            store.deleteAll();
            store.insert(timestamps);
        } catch (OutOfMemoryError | Exception e) {
        }
    }

    public long getForegroundDataUsage(){
        Timestamps ts = getRecord();
        ts = ts == null ? new Timestamps() : ts;
        return ts.foregroundDataUsage;
    }

    public void setForegroundDataUsage(long value) {
        try {
            timestamps = getRecord();
            if (timestamps == null) { timestamps = new Timestamps(); }
            timestamps.foregroundDataUsage = value;
            if (store == null) return;

            store.deleteAll();
            store.insert(timestamps);
        } catch (OutOfMemoryError | Exception e) {
        }
    }

    /**
     * Loads lazily: only when the cache is null does it query the table, taking the first row or,
     * for an empty table, a new record that is not saved. When store is null, getAll throws a
     * NullPointerException, and the catch turns that into a fresh cached record, so later calls
     * stop querying. The same happens on a DAO error or OutOfMemoryError. In that case the next
     * setter overwrites the table with this fresh record's values.
     */
    public Timestamps getRecord() {
        try {
            if (timestamps == null) {
                List<Timestamps> list = store.getAll();
                // CollectionUtils.isEmpty treats a null list and an empty list alike, so a DAO
                // that returns null also yields a new record.
                timestamps = CollectionUtils.isEmpty(list) ? new Timestamps() : list.get(0);
            }

            return timestamps;
        } catch (OutOfMemoryError | Exception e) {
            timestamps = new Timestamps();
            return timestamps;
        }
    }

    public void setCoverage(long value) {
        try {
            timestamps = getRecord();
            if (timestamps == null) { timestamps = new Timestamps(); }
            // Only the cached object changes here; the table still holds the old coverage until
            // deleteAll and insert below succeed.
            timestamps.coverage = value;
            if (store == null) return;

            store.deleteAll();
            store.insert(timestamps);
        } catch (OutOfMemoryError | Exception e) {
        }
    }

    public long getForegroundCoverage(){
        Timestamps ts = getRecord();
        ts = ts == null ? new Timestamps() : ts;
        return ts.foregroundCoverage;
    }

    public long getCoverage(){
        Timestamps ts = getRecord();
        ts = ts == null ? new Timestamps() : ts;
        return ts.coverage;
    }

    /**
     * Clears the cache before touching the table, so stale values stop being served even when
     * store is null or deleteAll throws. Afterwards the table stays empty until the next setter
     * inserts a row. Getters called in between get a default record that getRecord builds from the
     * empty result.
     */
    public void reset() {
        try {
            timestamps = null;
            if (store == null) return;
            store.deleteAll();
        } catch (OutOfMemoryError | Exception e) {
        }
    }

    /**
     * The whole cached record is reinserted, so fields set earlier carry over. For example,
     * setGame(5) followed by setBackgroundLaunchTime(9) leaves one row holding both game 5 and
     * backgroundLaunchTime 9.
     */
    public void setBackgroundLaunchTime(long value) {
        try {
            timestamps = getRecord();
            if (timestamps == null) { timestamps = new Timestamps(); }
            timestamps.backgroundLaunchTime = value;
            if (store == null) return;
            store.deleteAll();
            store.insert(timestamps);
        } catch (OutOfMemoryError | Exception e) {
        }
    }

    public long getBackgroundLaunchTime(){
        Timestamps ts = getRecord();
        ts = ts == null ? new Timestamps() : ts;
        return ts.backgroundLaunchTime;
    }

    public void setCdnDownload(long value) {
        try {
            timestamps = getRecord();
            if (timestamps == null) { timestamps = new Timestamps(); }
            timestamps.cdnDownload = value;
            if (store == null) return;

            store.deleteAll();
            store.insert(timestamps);
        } catch (OutOfMemoryError | Exception e) {
        }
    }

    public long getCdnDownload(){
        Timestamps ts = getRecord();
        ts = ts == null ? new Timestamps() : ts;
        return ts.cdnDownload;
    }

    /**
     * Each setter call costs a full delete and insert. Setting three fields in a row rewrites the
     * table three times, each time with all fields the cache holds.
     */
    public void setConnection(long value){
        try {
            timestamps = getRecord();
            if (timestamps == null) { timestamps = new Timestamps(); }
            timestamps.connection = value;
            if (store == null) return;

            store.deleteAll();
            store.insert(timestamps);
        } catch (OutOfMemoryError | Exception e) {
        }
    }

    public long getConnection(){
        Timestamps ts = getRecord();
        ts = ts == null ? new Timestamps() : ts;
        return ts.connection;
    }

    public void setForegroundCdnDownload(long value){
        try {
            timestamps = getRecord();
            if (timestamps == null) { timestamps = new Timestamps(); }
            timestamps.foregroundCdnDownload = value;
            if (store == null) return;

            store.deleteAll();
            store.insert(timestamps);
        } catch (OutOfMemoryError | Exception e) {
        }
    }

    public long getForegroundCdnDownload(){
        Timestamps ts = getRecord();
        ts = ts == null ? new Timestamps() : ts;
        return ts.foregroundCdnDownload;
    }

    public void setCoverageReporting(long value){
        try {
            timestamps = getRecord();
            if (timestamps == null) { timestamps = new Timestamps(); }
            timestamps.coverageReporting = value;
            if (store == null) return;

            store.deleteAll();
            store.insert(timestamps);
        } catch (OutOfMemoryError | Exception e) {
        }
    }

    public long getCoverageReporting(){
        Timestamps ts = getRecord();
        ts = ts == null ? new Timestamps() : ts;
        return ts.coverageReporting;
    }

    /**
     * Writes dataUsage through the same cache-then-rewrite path; the read-back happens only
     * through getRecord.
     */
    public void setDataUsage(long value){
        try {
            timestamps = getRecord();
            if (timestamps == null) { timestamps = new Timestamps(); }
            timestamps.dataUsage = value;
            if (store == null) return;

            store.deleteAll();
            store.insert(timestamps);
        } catch (OutOfMemoryError | Exception e) {
        }
    }

    public long getFileTransfer(){
        Timestamps ts = getRecord();
        ts = ts == null ? new Timestamps() : ts;
        return ts.fileTransfer;
    }

    public void setFileTransfer(long value) {
        try {
            timestamps = getRecord();
            if (timestamps == null) { timestamps = new Timestamps(); }
            timestamps.fileTransfer = value;
            if (store == null) return;

            store.deleteAll();
            store.insert(timestamps);
        } catch (OutOfMemoryError | Exception e) {
        }
    }

    /**
     * Reads foregroundCdnDownload2, a separate field from foregroundCdnDownload; the two are set
     * independently.
     */
    public long getForegroundCdnDownload2() {
        Timestamps ts = getRecord();
        ts = ts == null ? new Timestamps() : ts;
        return ts.foregroundCdnDownload2;
    }

    public void setForegroundCdnDownload2(long value) {
        try {
            timestamps = getRecord();
            if (timestamps == null) { timestamps = new Timestamps(); }
            timestamps.foregroundCdnDownload2 = value;
            if (store == null) return;

            store.deleteAll();
            store.insert(timestamps);
        } catch (OutOfMemoryError | Exception e) {
        }
    }

    public long getId(){
        Timestamps ts = getRecord();
        ts = ts == null ? new Timestamps() : ts;
        return ts.id;
    }

    /**
     * Changes the id field of the cached record, which is then inserted as the table's only row
     * carrying that value.
     */
    public void setId(long value) {
        try {
            timestamps = getRecord();
            if (timestamps == null) { timestamps = new Timestamps(); }
            timestamps.id = value;
            if (store == null) return;

            store.deleteAll();
            store.insert(timestamps);
        } catch (OutOfMemoryError | Exception e) {
        }
    }

    public long getForegroundCoverage2(){
        Timestamps ts = getRecord();
        ts = ts == null ? new Timestamps() : ts;
        return ts.foregroundCoverage2;
    }

    /**
     * Like every guarded setter, a failure anywhere in the try block leaves the cached field
     * already updated when the error is swallowed.
     */
    public void setForegroundCoverage2(long value) {
        try {
            timestamps = getRecord();
            if (timestamps == null) { timestamps = new Timestamps(); }
            timestamps.foregroundCoverage2 = value;
            if (store == null) return;

            store.deleteAll();
            store.insert(timestamps);
        } catch (OutOfMemoryError | Exception e) {
        }
    }

    public long getSettingsRefreshTime() {
        Timestamps ts = getRecord();
        ts = ts == null ? new Timestamps() : ts;
        return ts.settingsRefreshTime;
    }

    public void setSettingsRefreshTime(long value) {
        try {
            timestamps = getRecord();
            if (timestamps == null) { timestamps = new Timestamps(); }
            timestamps.settingsRefreshTime = value;
            if (store == null) return;

            store.deleteAll();
            store.insert(timestamps);
        } catch (OutOfMemoryError | Exception e) {
        }
    }

    public long getForegroundDataUsage2(){
        Timestamps ts = getRecord();
        ts = ts == null ? new Timestamps() : ts;
        return ts.foregroundDataUsage2;
    }

    public void setForegroundDataUsage2(long value) {
        try {
            timestamps = getRecord();
            if (timestamps == null) { timestamps = new Timestamps(); }
            timestamps.foregroundDataUsage2 = value;
            if (store == null) return;

            store.deleteAll();
            store.insert(timestamps);
        } catch (OutOfMemoryError | Exception e) {
        }
    }

    public long getForegroundDataUsageWiFi(){
        Timestamps ts = getRecord();
        ts = ts == null ? new Timestamps() : ts;
        return ts.foregroundDataUsageWiFi;
    }

    public void setForegroundDataUsageWiFi(long value) {
        try {
            timestamps = getRecord();
            if (timestamps == null) { timestamps = new Timestamps(); }
            timestamps.foregroundDataUsageWiFi = value;
            if (store == null) return;

            store.deleteAll();
            store.insert(timestamps);
        } catch (OutOfMemoryError | Exception e) {
        }
    }

    public long getForegroundDeviceInfo(){
        Timestamps ts = getRecord();
        ts = ts == null ? new Timestamps() : ts;
        return ts.foregroundDeviceInfo;
    }

    public void setForegroundDeviceInfo(long value) {
        // Unlike most setters, this one has no try block. Failures reach the caller.
        timestamps = getRecord();
        if (timestamps == null) { timestamps = new Timestamps(); }
        timestamps.foregroundDeviceInfo = value;
        // Returning here skips the database write, but the cache has already been changed above.
        if (store == null) return;

        store.deleteAll();
        store.insert(timestamps);
    }

    public long getForegroundFileTransfer2(){
        Timestamps ts = getRecord();
        ts = ts == null ? new Timestamps() : ts;
        return ts.foregroundFileTransfer2;
    }

    public void setForegroundFileTransfer2(long value) {
        try {
            timestamps = getRecord();
            if (timestamps == null) { timestamps = new Timestamps(); }
            timestamps.foregroundFileTransfer2 = value;
            if (store == null) return;

            store.deleteAll();
            store.insert(timestamps);
        } catch (OutOfMemoryError | Exception e) {
        }
    }

    public long getForegroundFileTransferWiFi(){
        Timestamps ts = getRecord();
        ts = ts == null ? new Timestamps() : ts;
        return ts.foregroundFileTransferWiFi;
    }

    public void setForegroundFileTransferWiFi(long value) {
        try {
            timestamps = getRecord();
            if (timestamps == null) { timestamps = new Timestamps(); }
            timestamps.foregroundFileTransferWiFi = value;
            if (store == null) return;

            store.deleteAll();
            store.insert(timestamps);
        } catch (OutOfMemoryError | Exception e) {
        }
    }

    public long getForegroundTracerouteWiFi(){
        Timestamps ts = getRecord();
        ts = ts == null ? new Timestamps() : ts;
        return ts.foregroundTracerouteWiFi;
    }

    public void setForegroundTracerouteWiFi(long value) {
        try {
            timestamps = getRecord();
            if (timestamps == null) { timestamps = new Timestamps(); }
            timestamps.foregroundTracerouteWiFi = value;
            if (store == null) return;

            store.deleteAll();
            store.insert(timestamps);
        } catch (OutOfMemoryError | Exception e) {
        }
    }

    public long getForegroundGameWiFi(){
        Timestamps ts = getRecord();
        ts = ts == null ? new Timestamps() : ts;
        return ts.foregroundGameWiFi;
    }

    public void setForegroundGameWiFi(long value) {
        try {
            timestamps = getRecord();
            if (timestamps == null) { timestamps = new Timestamps(); }
            timestamps.foregroundGameWiFi = value;
            if (store == null) return;

            store.deleteAll();
            store.insert(timestamps);
        } catch (OutOfMemoryError | Exception e) {
        }
    }

    public long getForegroundLaunchTime(){
        Timestamps ts = getRecord();
        ts = ts == null ? new Timestamps() : ts;
        return ts.foregroundLaunchTime;
    }

    public void setForegroundLaunchTime(long value) {
        try {
            timestamps = getRecord();
            if (timestamps == null) { timestamps = new Timestamps(); }
            timestamps.foregroundLaunchTime = value;
            if (store == null) return;

            store.deleteAll();
            store.insert(timestamps);
        } catch (OutOfMemoryError | Exception e) {
        }
    }

    public long getForegroundLaunchTimeWiFi(){
        Timestamps ts = getRecord();
        ts = ts == null ? new Timestamps() : ts;
        return ts.foregroundLaunchTimeWiFi;
    }

    public void setForegroundLaunchTimeWiFi(long value) {
        try {
            timestamps = getRecord();
            if (timestamps == null) { timestamps = new Timestamps(); }
            timestamps.foregroundLaunchTimeWiFi = value;
            if (store == null) return;

            store.deleteAll();
            store.insert(timestamps);
        } catch (OutOfMemoryError | Exception e) {
        }
    }

    public long getForegroundPageLoad(){
        Timestamps ts = getRecord();
        ts = ts == null ? new Timestamps() : ts;
        return ts.foregroundPageLoad;
    }

    public void setForegroundPageLoad(long value) {
        try {
            timestamps = getRecord();
            if (timestamps == null) { timestamps = new Timestamps(); }
            timestamps.foregroundPageLoad = value;
            if (store == null) return;

            store.deleteAll();
            store.insert(timestamps);
        } catch (OutOfMemoryError | Exception e) {
        }
    }

    public long getForegroundVideoWiFi(){
        Timestamps ts = getRecord();
        ts = ts == null ? new Timestamps() : ts;
        return ts.foregroundVideoWiFi;
    }

    public void setForegroundVideoWiFi(long value) {
        try {
            timestamps = getRecord();
            if (timestamps == null) { timestamps = new Timestamps(); }
            timestamps.foregroundVideoWiFi = value;
            if (store == null) return;

            store.deleteAll();
            store.insert(timestamps);
        } catch (OutOfMemoryError | Exception e) {
        }
    }

    public long getForegroundTraceroute(){
        Timestamps ts = getRecord();
        ts = ts == null ? new Timestamps() : ts;
        return ts.foregroundTraceroute;
    }

    /**
     * Like setForegroundDeviceInfo, this setter has no try block. An exception from getRecord
     * cannot arise, but one from deleteAll or insert reaches the caller after the cache already
     * holds the new value.
     */
    public void setForegroundTraceroute(long value) {
        timestamps = getRecord();
        if (timestamps == null) { timestamps = new Timestamps(); }
        timestamps.foregroundTraceroute = value;
        if (store == null) return;

        store.deleteAll();
        store.insert(timestamps);
    }

    public long getForegroundVideo(){
        Timestamps ts = getRecord();
        ts = ts == null ? new Timestamps() : ts;
        return ts.foregroundVideo;
    }

    /**
     * Also unguarded. If the DAO throws, the cached pageLoad has already changed, while the table
     * may be empty when deleteAll succeeded and insert did not.
     */
    public void setPageLoad(long value) {
        timestamps = getRecord();
        if (timestamps == null) { timestamps = new Timestamps(); }
        timestamps.pageLoad = value;
        if (store == null) return;

        store.deleteAll();
        store.insert(timestamps);
    }

    /**
     * Served from the cache like the other getters, so after a reset it returns the default-record
     * value until setMetaWorkerLaunchTime writes a new one.
     */
    public long getMetaWorkerLaunchTime(){
        Timestamps ts = getRecord();
        ts = ts == null ? new Timestamps() : ts;
        return ts.metaWorkerLaunchTime;
    }

    public void setForegroundVideo(long value) {
        try {
            timestamps = getRecord();
            if (timestamps == null) { timestamps = new Timestamps(); }
            timestamps.foregroundVideo = value;
            if (store == null) return;

            store.deleteAll();
            store.insert(timestamps);
        } catch (OutOfMemoryError | Exception e) {
        }
    }

    public long getGame(){
        Timestamps ts = getRecord();
        ts = ts == null ? new Timestamps() : ts;
        return ts.game;
    }

    /**
     * Guarded like most setters. A failure during the rewrite is swallowed and the call returns
     * normally, with the new value kept only in the cache.
     */
    public void setMetaWorkerLaunchTime(long value) {
        try {
            timestamps = getRecord();
            if (timestamps == null) { timestamps = new Timestamps(); }
            timestamps.metaWorkerLaunchTime = value;
            if (store == null) return;

            store.deleteAll();
            store.insert(timestamps);
        } catch (OutOfMemoryError | Exception e) {
        }
    }

}
