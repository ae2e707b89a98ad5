/*
 * Collects SDK log entries in a pipe-delimited log file inside a configured directory, then
 * packages them with a stored device-info JSON into a zip archive and uploads it. writeLog formats
 * each entry and buffers it; error entries, warning entries, or any entry once the tracked size
 * passes a threshold send the buffered entries to LogWriteTask on an executor. That task appends
 * them to the file and may set the persisted error flag and call flush. flush and close check
 * whether the network and the retry state allow an export, then queue SendLogsTask or ExportTask.
 * Those tasks call exportLogs to package or pick a zip, send it, and clear the directory, then
 * prepareFiles recreates the files. Mutable instance fields are shared across these threads, each
 * public method path takes its own static lock, and two preference strings persist the
 * pending-export and has-error flags.
 */
package com.raltatia;

import android.os.Build;

import java.io.BufferedReader;
import java.io.BufferedWriter;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.OutputStreamWriter;
import java.io.Writer;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import com.raltatia.sdk.framework.SdkState;

/**
 * Log manager whose lifecycle is set up in the constructor and then driven by writeLog, flush and
 * close from callers and by the tasks it queues.
 */
public final class LogManager extends AbstractLogger {
    /**
     * Assigned only in flush, just before SendLogsTask is queued; the static task reads it to find
     * its manager and does nothing while it is null.
     */
    public static LogManager instance;
    /**
     * Each lock guards a single path: initLock prepareFiles, verifyLock resetLogs, uploadLock
     * close, sendLock SendLogsTask, exportLock flush, writeLock writeLog and fileExportLock
     * exportLogs. Because they are separate objects, paths under different locks can run at the
     * same time.
     */
    public static final Object initLock;
    public static final Object verifyLock;
    public static final Object uploadLock;
    public static final Object sendLock;
    public static final Object exportLock;
    public static final Object writeLock;
    public static final Object fileExportLock;
    /**
     * Holds the one pending RetryResetTask scheduled by checkRetryAllowed.
     */
    public Timer retryTimer;
    /**
     * Starts as the total size of the whole log directory, zips and device file included, then
     * grows by entry length plus one in LogWriteTask; writeLog compares it with 524288 and
     * 1048576.
     */
    public long logSize;
    /**
     * While true, LogWriteTask appends nothing; prepareFiles recomputes it from the directory
     * size, so it can clear after a reset shrinks the directory.
     */
    public boolean sizeLimitReached;
    public LogBuffer logBuffer = null;
    /**
     * Set before an export is queued and cleared by the export tasks; flush and close check it so
     * that a second export is not queued while one is pending.
     */
    public volatile boolean exporting = false;
    /**
     * Becomes true only at the end of a successful prepareFiles and is cleared by resetLogs before
     * it deletes files; writeLog drops entries while it is false.
     */
    public volatile boolean loggingEnabled = false;
    /**
     * Cleared by checkRetryAllowed when the block starts and set again only by RetryResetTask.
     */
    public boolean canRetry = true;
    /**
     * In-memory copy of the "GetHasErrorInLogs" preference, written through setHasError.
     */
    public boolean hasError = false;
    /**
     * Counts consecutive failed exports; the export tasks reset it to 0 on success, and
     * RetryResetTask resets it as well.
     */
    public int retryCount = 0;
    public final ClientConfig config;

    static {
        Integer sdkDefault = SdkDefaults.value;
        instance = null;
        initLock = new Object();
        verifyLock = new Object();
        uploadLock = new Object();
        sendLock = new Object();
        exportLock = new Object();
        writeLock = new Object();
        fileExportLock = new Object();
    }

    /**
     * The order matters: the error flag is loaded first so that resetLogs can decide whether to
     * package the old log, and prepareFiles writes a missing device file before resetLogs compares
     * the stored device id with the current one.
     */
    public LogManager(ClientConfig clientConfig) {
        this.config = clientConfig;
        this.logBuffer = new LogBuffer();
        this.loadHasErrorFlag();
        this.prepareFiles();
        this.resetLogs(true, true);
    }

    /**
     * Static helper used by ExportTask to set the flag on the outer manager; it returns the value
     * it was given.
     */
    public static boolean setExporting(final LogManager manager, final boolean exporting) {
        manager.exporting = exporting;
        return exporting;
    }

    @Override
    public final void close() {
        synchronized(LogManager.uploadLock) {
            // Under uploadLock, an empty log file with no zip means nothing is waiting, so the
            // directory's non-zip files are simply cleared and recreated.
            final boolean logFileEmpty = this.config.logFile.length() == 0L;
            final boolean hasZipFiles = this.hasZipFiles();
            if (logFileEmpty && !hasZipFiles) {
                this.resetLogs(false, true);
            }
            else {
                // force is true only when the log is empty but a zip remains, so exportLogs(true)
                // resends the existing archive instead of packaging an empty log. Example: log
                // length 0 and one tlog_ zip present gives force true.
                final boolean force = logFileEmpty && hasZipFiles;
                // Called whether or not the network is usable, so it can start the one-hour block
                // even while offline.
                final boolean checkRetryAllowed = this.checkRetryAllowed();
                if (ConnectionInformation.canUseNetwork(this.config.context, SdkState.getConfig().connectionPolicy) && checkRetryAllowed) {
                    if (!this.exporting) {
                        this.exporting = true;
                        try {
                            TestQueue.acceleratedNetworkOperation(new ExportTask(force), "_E_LSDK");
                        }
                        catch (Exception ex) {}
                    }
                }
                else {
                    int low = LogLevel.WARNING.low;
                }
            }
        }
    }

    /**
     * Collects every file ending in ".zip" in the log directory and returns the first in listFiles
     * order, which the platform does not guarantee. It returns null when the directory is missing
     * or has no zip. Unlike hasZipFiles, the name does not have to contain "tlog_".
     */
    public final File findZipFile() {
        final File directory = this.config.logDirectory;
        final int targetSdkVersion = TUUtilityFunctions.targetSdkVersion;
        final String zip_EXT = "zip";
        final ArrayList list = new ArrayList();
        if (directory.isDirectory()) {
            final File[] listFiles = directory.listFiles();
            if (listFiles != null) {
                for (final File file : listFiles) {
                    if (file.getName().endsWith("." + zip_EXT)) {
                        list.add(file);
                    }
                }
            }
        }
        if (list.size() >= 2) {
            int low = LogLevel.ERROR.low;
            return (File)list.get(0);
        }
        if (list.size() == 1) {
            return (File)list.get(0);
        }
        return null;
    }

    /**
     * Returns null when the device file cannot be read, when the log has no non-empty lines, or
     * when any line fails to parse. A single line with fewer than nine fields or a non-numeric
     * number discards the whole payload. Example: "1000|5|msg||Cls|0.0|0.0|0.0|Foreground" gives
     * timestamp 1000, code 5, an empty stack trace and a location of three 0.0 values.
     */
    public final JSONObject buildPayload() throws JSONException {
        final JSONObject deviceInfoJSON = this.readDeviceInfo();
        BufferedReader bufferedReader = null;
        if (deviceInfoJSON == null) {
            return null;
        }
        JSONArray messages = new JSONArray();
        final LocationDefaults locationDefaults = LocationValues.defaults;
        try {
            bufferedReader = new BufferedReader(new InputStreamReader(new FileInputStream(this.config.logFile), "UTF-8"));
            for (String line = bufferedReader.readLine(); line != null; line = bufferedReader.readLine()) {
                if (!line.isEmpty()) {
                    // String.split drops trailing empty fields but keeps empty ones in the middle,
                    // so an empty stack trace still leaves appState at index 8.
                    String[] values = line.split("\\|");
                    // Log format: [0]timestamp, [1]code, [2]message, [3]stack trace,
                    // [4]class name, [5]lat, [6]lon, [7]alt, [8]app state
                    HashMap<String, Object> logMap = new HashMap<>();
                    logMap.put("timestamp", Long.parseLong(values[0]));
                    logMap.put("code", Integer.parseInt(values[1]));
                    logMap.put("message", values[2]);
                    logMap.put("stackTrace", values[3]);
                    logMap.put("className", values[4]);
                    logMap.put("appState", values[8]);
                    HashMap<String, Object> locMap = new HashMap<>();
                    locMap.put("latitude", Double.parseDouble(values[5]));
                    locMap.put("longitude", Double.parseDouble(values[6]));
                    locMap.put("altitude", Double.parseDouble(values[7]));
                    logMap.put("location", new JSONObject(locMap));
                    messages.put(new JSONObject(logMap));
                }
            }
            // A file containing only blank lines yields an empty array, which is turned into null
            // so that no payload is produced.
            if (messages.length() == 0) {
                messages = null;
            }
        } catch (Exception e) {
            int low = LogLevel.ERROR.low;
            e.getMessage();
            messages = null;
        } finally {
            TUUtilityFunctions.closeQuietly(bufferedReader);
        }
        if (messages == null) {
            return null;
        }
        // The result has the form {"device": deviceInfo, "messages": [...]}.
        final JSONObject targetJSON = new JSONObject();
        targetJSON.put("device", deviceInfoJSON);
        targetJSON.put("messages", messages);
        return targetJSON;
    }

    public final void prepareFiles() {
        synchronized(LogManager.initLock) {
            // All nine config values must be non-null; otherwise nothing is created and
            // loggingEnabled keeps its current value.
            if (this.config != null && this.config.context != null && this.config.dbVersion != null && this.config.deploymentKey != null && this.config.deviceInfoFile != null && this.config.logDirectory != null && this.config.logFile != null && this.config.uploadEndpoint != null && this.config.sdkVersion != null) {
                if (this.config.logDirectory.exists() || this.config.logDirectory.mkdirs()) {
                    if (this.config.deviceInfoFile.exists() || this.writeDeviceInfo()) {
                        // The size counts every file under the directory, so existing zips and the
                        // device file count toward the limit. The check here is strictly greater
                        // than 1048576, while writeLog uses greater than or equal.
                        this.logSize = directorySize(this.config.logDirectory);
                        this.sizeLimitReached = (this.logSize > 1048576L);
                        this.loggingEnabled = true;
                    }
                }
            }
            else {
                int low = LogLevel.WARNING.low;
            }
        }
    }

    public final void loadHasErrorFlag() {
        if (this.config.context != null) {
            try {
                // Boolean.valueOf gives false for a missing preference or any text other than
                // "true" in any letter case, so an unset flag reads as false.
                this.hasError = Boolean.valueOf(PreferenceStore.getPrefString(this.config.context, null, "GetHasErrorInLogs"));
            }
            catch (Exception ex) {
                this.hasError = false;
            }
        }
    }

    public final boolean hasZipFiles() {
        // Returns false when the directory is missing or cannot be listed, because listFiles then
        // returns null.
        final File[] listFiles = this.config.logDirectory.listFiles();
        if (listFiles == null) {
            return false;
        }
        for (final File file : listFiles) {
            if (file.getName().contains("tlog_") && file.getName().contains(".zip")) {
                return true;
            }
        }
        return false;
    }

    /**
     * Lines are joined without separators before parsing, which a single JSON object tolerates. It
     * returns null for a missing file or invalid JSON.
     */
    public final JSONObject readDeviceInfo() {
        BufferedReader reader = null;
        try {
            reader = new BufferedReader(new InputStreamReader(new FileInputStream(this.config.deviceInfoFile), "UTF-8"));
            final StringBuilder sb = new StringBuilder();
            for (String line = reader.readLine(); line != null; line = reader.readLine()) {
                sb.append(line);
            }
            return new JSONObject(sb.toString());
        }
        catch (final Exception ex) {
            return null;
        }
        finally {
            TUUtilityFunctions.closeQuietly(reader);
        }
    }

    /**
     * Overwrites the device file rather than appending. It returns false only if opening or
     * writing fails; a failed JSON put is logged, and whatever fields were set are still written
     * and true is returned.
     */
    public final boolean writeDeviceInfo() {
        FileOutputStream fileOutputStream = null;
        OutputStreamWriter outputStreamWriter = null;
        Writer writer = null;
        try {
            fileOutputStream = new FileOutputStream(this.config.deviceInfoFile, false);
            outputStreamWriter = new OutputStreamWriter(fileOutputStream, "UTF-8");
            writer = new BufferedWriter(outputStreamWriter);
            final ClientConfig config = this.config;
            String deviceId = DeviceIdHelper.getDeviceId(config.context);
            // Falls back to the DeviceInfo2 id when DeviceIdHelper returns null.
            if (deviceId == null) {
                deviceId = DeviceInfo2.getDeviceId(config.context);
            }
            DeviceInfo2.readBuildModel();
            final String manufacturer = Build.MANUFACTURER;
            final String model = Build.MODEL;
            final String operatingSystem = DeviceInfo2.getOsVersion();
            DeviceInfo2.readBuildDisplay();
            final String display = Build.DISPLAY;
            final String deploymentKey = config.deploymentKey;
            final String sdkVersion = config.sdkVersion;
            final String dbVersion = config.dbVersion;
            final String gpsVersion = config.gpsVersion;
            final JSONObject jsonObject = new JSONObject();
            try {
                jsonObject.put("deviceId", deviceId);
                jsonObject.put("deviceManufacturer", manufacturer);
                jsonObject.put("deviceModel", model);
                jsonObject.put("deviceOperatingSystem", operatingSystem);
                jsonObject.put("deviceBuildNumber", display);
                jsonObject.put("deploymentKey", deploymentKey);
                jsonObject.put("sdkVersion", sdkVersion);
                jsonObject.put("dbVersion", dbVersion);
                jsonObject.put("gpsVersion", gpsVersion);
                jsonObject.put("platform", "Android");
            } catch (final Exception ex) {
                final StringBuilder exception = new StringBuilder("Error during converting JSON to Strings:");
                exception.append(ex.getMessage());
                SessionRegistry.logError(LogLevel.WARNING.low, "TUDeviceInformation", exception.toString(), ex);
            }
            writer.write(jsonObject.toString());
            return true;
        }
        catch (Exception ex2) {
            return false;
        }
        finally {
            TUUtilityFunctions.closeQuietly(writer);
            TUUtilityFunctions.closeQuietly(outputStreamWriter);
            TUUtilityFunctions.closeQuietly(fileOutputStream);
        }
    }

    /**
     * Returns true while fewer than three failures have been counted and retries are not blocked.
     * Example: retryCount 3 with canRetry true blocks retries, schedules the reset and returns
     * false; later calls return false until RetryResetTask runs.
     */
    public final boolean checkRetryAllowed() {
        boolean canRetry = true;
        // After three failed exports, or once retries are blocked, a one-hour timer is started
        // when the block begins; any earlier timer is cancelled so only one reset is pending.
        // Later calls while blocked leave the pending timer alone, so the hour counts from the
        // start of the block.
        if (this.retryCount >= 3 || !this.canRetry) {
            if (this.canRetry) {
                this.canRetry = false;
                if (this.retryTimer != null) {
                    this.retryTimer.cancel();
                    this.retryTimer.purge();
                }
                (this.retryTimer = new Timer()).schedule(new RetryResetTask(), 3600000L); // 1 hour delay
            }
            canRetry = this.canRetry;
        }
        return canRetry;
    }

    public final File packageLogFile() {
        try {
            // Example: for a log at /d/log written at millisecond 1234, the payload path is
            // /d/log_1234 and the archive is /d/log_1234.zip.
            final String payloadPath = this.config.logFile.getAbsolutePath() + "_" + System.currentTimeMillis();
            final JSONObject buildPayload = this.buildPayload();
            // Returning here happens before any deletion, so the raw log and device file stay in
            // place.
            if (buildPayload == null) {
                return null;
            }
            // Once the size limit is reached the payload is only written out if it has messages
            boolean hasMessages = true;
            if (this.sizeLimitReached) {
                hasMessages = false;
                if (buildPayload.has("messages")) {
                    try {
                        hasMessages = ((JSONArray)buildPayload.get("messages")).length() > 0;
                    }
                    catch (Exception ex) {
                        hasMessages = false;
                    }
                }
            }
            File file = null;
            if (hasMessages) {
                Writer writer = null;
                try {
                    file = new File(payloadPath);
                    writer = new BufferedWriter(new OutputStreamWriter(new FileOutputStream(file), "UTF-8"));
                    writer.write(buildPayload.toString());
                }
                catch (Exception ex) {
                    // A partly written payload is removed, and packaging continues with the raw
                    // log deleted below.
                    if (file != null && file.isFile()) {
                        file.delete();
                    }
                }
                finally {
                    TUUtilityFunctions.closeQuietly(writer);
                }
            }
            // From here on, the entries exist only in the payload file and the archive built from
            // it.
            this.config.logFile.delete();
            this.config.deviceInfoFile.delete();
            final File file3 = new File(payloadPath + ".zip");
            final File zipFile = this.findZipFile();
            if (zipFile != null) {
                // An existing zip gets the new payload added and is then renamed to the
                // timestamped name, so the directory keeps a single archive.
                TUUtilityFunctions.addFileToArchive(zipFile, file, 0L);
                zipFile.renameTo(file3);
            }
            else {
                // With no zip present, the whole directory, which now holds the payload, is zipped
                // into the new archive.
                TUUtilityFunctions.zipDirectory(this.config.logDirectory, file3);
            }
            // The loose payload is removed because its content is now inside the archive.
            if (file != null && file.exists()) {
                file.delete();
            }
            // A null result tells exportLogs that nothing could be packaged.
            if (!file3.exists()) {
                return null;
            }
            return file3;
        }
        catch (IOException ex2) {
            ex2.getMessage();
            return null;
        }
        catch (Exception ex3) {
            ex3.getMessage();
            return null;
        }
    }

    /**
     * Recursively sums file lengths and returns 0 for a missing or unlistable path. Example: a
     * 100-byte file plus a subfolder holding a 50-byte file gives 150.
     */
    public static long directorySize(final File file) {
        long n = 0L;
        if (!file.exists()) {
            return n;
        }
        final File[] listFiles = file.listFiles();
        if (listFiles == null) {
            return 0L;
        }
        for (final File file2 : listFiles) {
            long directorySize;
            if (file2.isDirectory()) {
                directorySize = directorySize(file2);
            }
            else {
                directorySize = file2.length();
            }
            n += directorySize;
        }
        return n;
    }

    @Override
    public final void resetLogs(final boolean verifyDevice, final boolean keepZipFiles) {
        synchronized(LogManager.verifyLock) {
            if (verifyDevice) {
                // Only reset when the stored device id no longer matches the current one
                boolean deviceChanged;
                try {
                    final JSONObject deviceInfoJSON = this.readDeviceInfo();
                    // A missing device file, or a read error, counts as no change, so no reset
                    // happens.
                    deviceChanged = deviceInfoJSON != null && !deviceInfoJSON.getString("deviceId").equals(DeviceInfo2.getDeviceId(this.config.context));
                }
                catch (Exception ex) {
                    int low = LogLevel.WARNING.low;
                    deviceChanged = false;
                }
                if (!deviceChanged) {
                    return;
                }
            }
            // With verifyDevice true, execution reaches here only after a device change, so the
            // old log is packaged into a zip before wiping, but only when it holds data and an
            // error was flagged.
            if (verifyDevice && this.config.logFile.length() > 0L && this.hasError) {
                this.packageLogFile();
            }
            // Logging is turned off first so that writeLog drops entries while the files are being
            // removed.
            this.loggingEnabled = false;
            final File[] listFiles = this.config.logDirectory.listFiles();
            if (listFiles == null) {
                return;
            }
            for (final File file : listFiles) {
                // With keepZipFiles true, names containing ".zip" are kept; directories are never
                // deleted. The first failed delete returns early and leaves logging disabled until
                // a later prepareFiles call, such as the one each export task makes.
                if ((!keepZipFiles || !file.getName().contains(".zip")) && file.isFile() && !file.delete()) {
                    return;
                }
            }
            // Recreates the device file, recomputes the size and re-enables logging, then clears
            // both persisted flags.
            this.prepareFiles();
            this.setPendingExport(false);
            this.setHasError(false);
        }
    }

    public final void setPendingExport(final boolean b) {
        if (this.config.context != null) {
            try {
                // Stored as the text "true" or "false"; any failure to store it is ignored.
                PreferenceStore.putPrefString(this.config.context, null, "sharedPreferencePendingExportLogs", String.valueOf(b));
            }
            catch (Exception ex) {
                ex.getMessage();
            }
        }
    }

    /**
     * Returns the upload helper's result, or false when it throws.
     */
    public final boolean sendFile(final File file) {
        boolean uploadFile = false;
        try {
            final ClientConfig config = this.config;
            uploadFile = UploadFileHelper.uploadFile(config.context, config.deploymentKey, config.uploadEndpoint, file, true);
        }
        catch (Exception ex) {}
        return uploadFile;
    }

    public final void setHasError(final boolean b) {
        // The field is set before the preference write, so the in-memory value holds even if
        // storing fails.
        this.hasError = b;
        if (this.config.context != null) {
            try {
                PreferenceStore.putPrefString(this.config.context, null, "GetHasErrorInLogs", String.valueOf(b));
            }
            catch (Exception ex) {
                ex.getMessage();
            }
        }
    }

    @Override
    public final void flush() {
        // Nothing is waiting, so this only clears and recreates the non-zip files.
        if (this.config.logFile.length() <= 0L && !this.hasZipFiles()) {
            this.resetLogs(false, true);
        } else {
            synchronized(LogManager.exportLock) {
                // Checked under exportLock and again inside, so repeated flush calls queue at most
                // one SendLogsTask while exporting is true.
                if (!this.exporting) {
                    final boolean checkRetryAllowed = this.checkRetryAllowed();
                    if (ConnectionInformation.canUseNetwork(this.config.context, SdkState.getConfig().connectionPolicy) && checkRetryAllowed) {
                        if (!this.exporting) {
                            this.exporting = true;
                            // Published so that the static SendLogsTask can reach this manager.
                            LogManager.instance = this;
                            int low = LogLevel.INFO.low;
                            TestQueue.acceleratedNetworkOperation(new SendLogsTask(), "_E_LSDK");
                        }
                    } else {
                        // When offline or blocked, the export is only recorded as pending.
                        this.setPendingExport(true);
                        int low = LogLevel.WARNING.low;
                    }
                }
            }
        }
    }

    @Override
    public final void writeLog(final int code, final String className, final String message, final String stackTrace) {
        synchronized(LogManager.writeLock) {
            if (this.loggingEnabled) {
                final boolean errorCode = LogLevel.isErrorCode(code);
                final boolean warningCode = LogLevel.isWarningCode(code);
                final long currentTimeMillis = System.currentTimeMillis();
                String replace;
                // A null stack trace becomes an empty field.
                if (stackTrace == null) {
                    replace = "";
                }
                else {
                    replace = stackTrace;
                }
                String text;
                try {
                    String lineSeparator = System.getProperty("line.separator");
                    if (lineSeparator == null) {
                        lineSeparator = "\n";
                    }
                    // Entries are stored one per line, so line breaks are flattened
                    if (replace.contains(lineSeparator)) {
                        replace = replace.replace(lineSeparator, " ");
                    }
                    replace = replace.replace("|", " ");
                    // A null message stays null and is formatted as the text "null".
                    text = message == null ? null : message.replace(lineSeparator, " ").replace("|", " ");
                }
                catch (Exception ex) {
                    // The fallback text keeps the message as it is, with no flattening.
                    text = message + " + (Error getting sys property-NEW_LINE: " + System.getProperty("line.separator") + ")";
                }
                ProcessImportance processImportance;
                // A process-importance value of 2 maps to Foreground and 1 to Background; any
                // other value is labelled Unknown.
                switch (PermissionChecker.processImportance) {
                    case 2: {
                        processImportance = ProcessImportance.FOREGROUND;
                        break;
                    }
                    case 1: {
                        processImportance = ProcessImportance.BACKGROUND;
                        break;
                    }
                    default:
                        processImportance = ProcessImportance.UNKNOWN;
                        break;
                }
                String importanceLabel;
                switch (processImportance) {
                    case BACKGROUND: {
                        importanceLabel = "Background";
                        break;
                    }
                    case FOREGROUND: {
                        importanceLabel = "Foreground";
                        break;
                    }
                    default:
                        importanceLabel = "Unknown";
                        break;
                }
                // The entry is pipe-delimited with nine fields in the order buildPayload reads
                // them back; a '|' inside message, stack trace or class name is replaced with a
                // space so later fields do not shift when parsed.
                final String cls = className == null ? null : className.replace("|", " ");
                String format = String.format("%1$s|%2$s|%3$s|%4$s|%5$s|%6$s|%7$s|%8$s|%9$s", currentTimeMillis, code, text, replace, cls, "0.0", "0.0", "0.0", importanceLabel);
                // Only error entries carry real coordinates, and only when none of the three
                // equals the -32768 value treated as invalid; otherwise "0.0" is kept.
                if (errorCode) {
                    final double latitude = CellSystemInfo.latitude;
                    final double longitude = CellSystemInfo.longitude;
                    final double altitude = CellSystemInfo.altitude;
                    final LocationDefaults locationDefaults = LocationValues.defaults;
                    final double invalidValue = -32768;
                    if (latitude != invalidValue && longitude != invalidValue && altitude != invalidValue) {
                        format = String.format("%1$s|%2$s|%3$s|%4$s|%5$s|%6$s|%7$s|%8$s|%9$s", currentTimeMillis, code, text, replace, cls, latitude, longitude, altitude, importanceLabel);
                    }
                }
                // The size is read before the new entry is added. Reaching 1048576 stops further
                // appends in LogWriteTask.
                final long logSize = this.logSize;
                if (logSize >= 1048576L) {
                    this.sizeLimitReached = true;
                }
                if (this.logBuffer == null) {
                    this.logBuffer = new LogBuffer();
                }
                this.logBuffer.add(format);
                // Example: an info entry at size 1000 stays in the buffer. A warning at 1000 is
                // written with no flush and no error flag. An error is written with both set. Any
                // entry at 600000 is written and then flushed. Exceptions from the executor are
                // ignored.
                if (logSize >= 524288L || errorCode || warningCode) {
                    try {
                        SdkState.getGenExecutor().execute(new LogWriteTask(this.logBuffer.getEntries(), logSize >= 524288L || errorCode, errorCode));
                    }
                    catch (Exception ex2) {}
                }
            }
            else {
                int low = LogLevel.INFO.low;
            }
        }
    }

    /**
     * With b false, the current log is packaged and sent; with b true, an existing zip is sent.
     * Success resets the directory, zips included. A failed send returns false and keeps the files
     * for a retry.
     */
    public final boolean exportLogs(final boolean b) {
        synchronized(LogManager.fileExportLock) {
            try {
                if (!b) {
                    final File packageLogFile = this.packageLogFile();
                    if (packageLogFile != null && packageLogFile.length() != 0L) {
                        if (this.sendFile(packageLogFile)) {
                            this.resetLogs(false, false);
                            return true;
                        }
                        return false;
                    }
                    // When nothing could be packaged, the directory is still cleared, so the raw
                    // entries are dropped.
                    this.resetLogs(false, false);
                    return false;
                }
                else {
                    final File zipFile = this.findZipFile();
                    if (zipFile == null || !this.sendFile(zipFile)) {
                        return false;
                    }
                    this.resetLogs(false, false);
                    return true;
                }
            }
            catch (Exception ex) {
                int high = LogLevel.WARNING.high;
                ex.getMessage();
                return false;
            }
        }
    }

    public final class RetryResetTask extends TimerTask {
        @Override
        public void run() {
            // Ends the one-hour block so that the next checkRetryAllowed call allows exports
            // again.
            LogManager.this.canRetry = true;
            LogManager.this.retryCount = 0;
            this.cancel();
        }
    }

    /**
     * Runs the export queued by close, where force selects resending an existing zip over
     * packaging the log.
     */
    public final class ExportTask implements Runnable {
        public boolean force;

        public ExportTask(final boolean force) {
            this.force = force;
        }

        @Override
        public void run() {
            try {
                LogManager.setExporting(LogManager.this, true);
                final boolean exportLogs = LogManager.this.exportLogs(this.force);
                // Recreates the files removed by the reset so that writeLog is enabled again.
                LogManager.this.prepareFiles();
                LogManager.setExporting(LogManager.this, false);
                if (exportLogs) {
                    int low = LogLevel.INFO.low;
                    LogManager.this.retryCount = 0;
                }
                else {
                    int low = LogLevel.ERROR.low;
                    // Three failures in a row make checkRetryAllowed start the one-hour block.
                    LogManager.this.retryCount++;
                }
            }
            catch (Exception ex) {
                LogManager current = LogManager.instance;
            }
        }
    }

    /**
     * Appends a batch of formatted entries to the log file, then may set the persisted error flag
     * and start a flush.
     */
    public final class LogWriteTask implements Runnable {
        public boolean refreshAfter;
        public boolean forceSend;
        public List<String> entries;

        public LogWriteTask(final List<String> entries, final boolean refreshAfter, final boolean forceSend) {
            this.refreshAfter = refreshAfter;
            this.forceSend = forceSend;
            this.entries = entries;
        }

        @Override
        public void run() {
            FileOutputStream fileOutputStream = null;
            OutputStreamWriter outputStreamWriter = null;
            try {
                // Opened in append mode so that earlier entries are kept.
                fileOutputStream = new FileOutputStream(LogManager.this.config.logFile, true);
                outputStreamWriter = new OutputStreamWriter(fileOutputStream, "UTF-8");
                final BufferedWriter bufferedWriter = new BufferedWriter(outputStreamWriter);
                boolean written = false;
                try {
                    // With the size limit reached, nothing is appended, but written still becomes
                    // true, so the error flag and the flush below still take effect.
                    if (!LogManager.this.sizeLimitReached) {
                        for (int i = 0; i < this.entries.size(); ++i) {
                            bufferedWriter.write(this.entries.get(i) + "\n");
                            // Counts characters plus one for the newline; for example, a
                            // 40-character entry adds 41.
                            LogManager.this.logSize += this.entries.get(i).length() + 1;
                        }
                    }
                    written = true;
                }
                catch (Exception ex3) {
                    LogManager current = LogManager.instance;
                }
                finally {
                    try {
                        bufferedWriter.close();
                    }
                    catch (Exception ex4) {}
                }
                if (written) {
                    if (this.forceSend) {
                        LogManager.this.setHasError(true);
                    }
                    if (this.refreshAfter) {
                        // flush may queue SendLogsTask, so this write can lead to an upload.
                        LogManager.this.flush();
                    }
                }
            } catch (Exception e) {
                LogManager current = LogManager.instance;
            } finally {
                if (fileOutputStream != null) {
                    try {
                        fileOutputStream.close();
                    } catch (Exception e1) {}
                }
                if (outputStreamWriter != null) {
                    try {
                        outputStreamWriter.close();
                    } catch (Exception e2) {}
                }
            }
        }
    }

    /**
     * Static task that works on the manager published in instance, and takes sendLock because
     * conditions may have changed between flush and its run.
     */
    public static final class SendLogsTask implements Runnable {
        @Override
        public void run() {
            final LogManager manager = LogManager.instance;
            if (manager != null) {
                synchronized(LogManager.sendLock) {
                    // An empty log with no zip means there is nothing to send, so only the
                    // exporting flag is cleared.
                    final boolean logFileEmpty = manager.config.logFile.length() == 0L;
                    final boolean hasZipFiles = manager.hasZipFiles();
                    if (logFileEmpty && !hasZipFiles) {
                        manager.exporting = false;
                    }
                    else {
                        final boolean checkRetryAllowed = manager.checkRetryAllowed();
                        if (ConnectionInformation.canUseNetwork(manager.config.context, SdkState.getConfig().connectionPolicy) && checkRetryAllowed) {
                            manager.exporting = true;
                            // Force mode applies when only zips remain, matching the rule used in
                            // close.
                            final boolean exportLogs = manager.exportLogs(logFileEmpty && hasZipFiles);
                            manager.prepareFiles();
                            if (exportLogs) {
                                int low = LogLevel.INFO.low;
                                manager.retryCount = 0;
                                manager.setPendingExport(false);
                            }
                            else {
                                int low = LogLevel.WARNING.low;
                                ++manager.retryCount;
                                // A failed send is recorded as pending and counts toward the
                                // three-failure block.
                                manager.setPendingExport(true);
                            }
                            manager.exporting = false;
                        }
                        else {
                            manager.exporting = false;
                            manager.setPendingExport(true);
                            int low = LogLevel.WARNING.low;
                        }
                    }
                }
            }
        }
    }
}
