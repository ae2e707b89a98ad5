/*
 * Samples device state for measurement records: CPU load from /proc/stat, RAM, internal and
 * external storage, battery, and the power, Doze, Data Saver and app-standby conditions. Most
 * methods catch their own failures, log them through SessionRegistry or ExceptionLogger and return
 * -32768, 0 or a partly filled Bundle. getExternalStorageMounts, getPathTotalBytes,
 * getPathAvailableBytes and getOsCreationDate do not catch, and the callers of the path helpers
 * wrap them in try blocks. getStorageSizes combines the path helpers, the mount list and
 * roundToBlockSize. State across calls lives in two mutable static fields here and in
 * TUUtilityFunctions.externalStorageAccessible.
 */
package com.raltatia;

import android.app.ActivityManager;
import android.app.usage.UsageStatsManager;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.ConnectivityManager;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.os.PowerManager;
import android.os.StatFs;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.RandomAccessFile;
import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

public final class DeviceMetrics {
    /**
     * Step size for roundToBlockSize: one hundred times IoConstants.MEGABYTE, so rounded totals
     * move only in whole steps of this size.
     */
    public static final Long BLOCK_SIZE = IoConstants.MEGABYTE * 100L;
    /**
     * Cleared when /proc/stat throws FileNotFoundException; after that getCpuUsage returns -32768
     * at once without touching the file, for as long as the field stays false.
     */
    public static boolean procStatSupported = true;
    /**
     * Time passed to the last hasSufficientStorage call that actually read the disk; 0 means none
     * yet, which forces the first call to read.
     */
    public static long lastStorageCheck = 0;

    /**
     * Measures the CPU busy ratio over a 360 ms window by reading the aggregate cpu line of
     * /proc/stat twice, so the calling thread blocks for at least that long.
     */
    public static double getCpuUsage() {
        if (!procStatSupported) {
            // /proc/stat could not be opened before
            return -32768;
        }

        RandomAccessFile reader = null;
        try {
            reader = new RandomAccessFile("/proc/stat", "r");
            // Splitting on runs of spaces absorbs the double space after the cpu label, so index 0
            // is the label and indices 1 to 7 are the user, nice, system, idle, iowait, irq and
            // softirq jiffies.
            String[] initialStats = reader.readLine().split(" +");

            // Idle is column 4 alone; work is the other six columns summed, so iowait counts as
            // busy time here.
            long totalIdleTime1 = Long.parseLong(initialStats[4]);
            long totalWorkTime1 = Long.parseLong(initialStats[1]) + Long.parseLong(initialStats[2]) + Long.parseLong(initialStats[3]) + Long.parseLong(initialStats[5]) + Long.parseLong(initialStats[6]) + Long.parseLong(initialStats[7]);
            Thread.sleep(360L);
            // Rewinding and reading again gets fresh counters, because the kernel generates
            // /proc/stat content on each read.
            reader.seek(0);
            String subsequentLoad = reader.readLine();
            reader.close();
            String[] finalStats = subsequentLoad.split(" +");

            long totalIdleTime2 = Long.parseLong(finalStats[4]);
            long totalWorkTime2 = Long.parseLong(finalStats[1]) + Long.parseLong(finalStats[2]) + Long.parseLong(finalStats[3]) + Long.parseLong(finalStats[5]) + Long.parseLong(finalStats[6]) + Long.parseLong(finalStats[7]);

            double work = totalWorkTime2 - totalWorkTime1;
            // Worked example: if work rises by 30 and idle by 90 between the reads, total is 120
            // and the ratio is 0.25.
            double total = (totalWorkTime2 + totalIdleTime2) - (totalWorkTime1 + totalIdleTime1);

            double ratioCpuUsed = work / total;
            // A zero total, when no ticks elapsed between the reads, makes the ratio NaN or
            // infinite and is rejected here.
            if (ratioCpuUsed < 0.0 || ratioCpuUsed > 1.0 || Double.isNaN(ratioCpuUsed) || Double.isInfinite(ratioCpuUsed)) {
                // Sanity check before rounding.
                return -32768;
            }
            // Rounds half up to two decimals, e.g. 0.456 becomes 0.46.
            return BigDecimal.valueOf(ratioCpuUsed).setScale(2, BigDecimal.ROUND_HALF_UP).doubleValue();
        } catch (Exception e) {
            // Only a missing file disables later reads; a parse error or an interrupted sleep
            // fails just this call.
            if (e instanceof FileNotFoundException) {
                procStatSupported = false;
            }
            // The normal path closes the reader only after the second read, so a failure before
            // that leaves it open until this point.
            if (reader != null) {
                try {
                    reader.close();
                } catch (IOException e1) {
                    SessionRegistry.logError(LogLevel.INFO.low, "TUDeviceMetrics", e1.getMessage(), e1);
                }
            }
            SessionRegistry.logError(LogLevel.WARNING.low, "TUDeviceMetrics", e.getMessage(), e);
            return -32768;
        }
    }

    /**
     * Returns total, free and used RAM in bytes; before API 17, or when the service is missing or
     * throws, every key holds -32768, and only the total is rounded to BLOCK_SIZE.
     */
    public static Bundle getDeviceMemory(Context context) {
        long totalMemoryStart;
        long availableMemory;
        long usedMemory;
        long totalMemorySize;

        // All four start at the failure value, so any branch that is skipped leaves them there.
        totalMemoryStart = totalMemorySize = -32768;
        availableMemory = usedMemory = totalMemorySize;

        if (Build.VERSION.SDK_INT >= 17) {
            try {
                ActivityManager activityManager = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
                if (activityManager != null) {
                    ActivityManager.MemoryInfo memoryInfo = new ActivityManager.MemoryInfo();
                    activityManager.getMemoryInfo(memoryInfo);
                    totalMemorySize = totalMemoryStart = memoryInfo.totalMem;
                    availableMemory = memoryInfo.availMem;
                    // Used memory is derived, e.g. 4,000,000,000 total and 1,500,000,000 available
                    // give 2,500,000,000 used.
                    usedMemory = totalMemoryStart - availableMemory;
                }
            } catch (Exception e) {
                ExceptionLogger.logWithMessage(e, StringUtils2.newBuilder("getDeviceMemory failed: "), LogLevel.WARNING.low, "TUDeviceMetrics", e);
            }
        }

        Bundle memoryBundle = new Bundle();
        // roundToBlockSize returns -32768 unchanged, so a failed read can still be told apart
        // after rounding.
        memoryBundle.putLong("MEMORY_TOTAL", roundToBlockSize(totalMemorySize));
        memoryBundle.putLong("MEMORY_FREE", availableMemory);
        memoryBundle.putLong("MEMORY_USED", usedMemory);
        return memoryBundle;
    }

    /**
     * Returns {total, available} bytes across the data partition, a non-emulated primary external
     * volume and extra /storage mounts; total is rounded to BLOCK_SIZE, available is not, and each
     * becomes -32768 when its sum is zero.
     */
    public static long[] getStorageSizes(Context context) {
        String path;
        String directory;
        long totalInternalMemory;
        long availableInternalMemory;
        long totalExternalMemory;
        long availableExternalMemory;
        long secondaryExternalBytesTotal;
        long secondaryExternalBytesAvailable;

        totalInternalMemory = 0L;
        try {
            // Internal memory
            totalInternalMemory = getPathTotalBytes(Environment.getDataDirectory().toString());
            availableInternalMemory = getPathAvailableBytes(Environment.getDataDirectory().toString());
        } catch (Exception e2) {
            ExceptionLogger.logWithMessage(e2, StringUtils2.newBuilder("Internal data storage not accessible: "), LogLevel.WARNING.low, "TUDeviceMetrics", e2);
            // If the total read throws, both internal values stay 0; if only the available read
            // throws, the total already read is kept.
            availableInternalMemory = 0L;
        }

        // External storage is read when no storage permission is declared or one of them is granted
        if (!TUUtilityFunctions.externalStorageAccessible) {
            // This method only ever sets the static flag to true, so once external storage is
            // judged accessible, later calls skip these permission checks.
            if (!TUUtilityFunctions.hasAnyRequestedPermission(context, new String[]{"android.permission.WRITE_EXTERNAL_STORAGE"})
                    && !TUUtilityFunctions.hasAnyRequestedPermission(context, new String[]{"android.permission.READ_EXTERNAL_STORAGE"})) {
                TUUtilityFunctions.externalStorageAccessible = true;
            } else if (TUUtilityFunctions.hasPermissionGranted(context, "android.permission.WRITE_EXTERNAL_STORAGE")
                    || TUUtilityFunctions.hasPermissionGranted(context, "android.permission.READ_EXTERNAL_STORAGE")) {
                TUUtilityFunctions.externalStorageAccessible = true;
            }
        }

        if (TUUtilityFunctions.externalStorageAccessible) {
            List<String> arrayList = null;
            try {
                arrayList = getExternalStorageMounts();
            } catch (Exception e) {
                ExceptionLogger.logWithMessage(e, StringUtils2.newBuilder("Accessing proc/mounts failed: "), LogLevel.WARNING.low, "TUDeviceMetrics", e);
            }

            // Sums restart at zero so that any failed read below contributes nothing.
            secondaryExternalBytesAvailable = totalExternalMemory = availableExternalMemory = 0L;

            // Primary external memory
            try {
                // Emulated primary storage is backed by the data partition already counted above,
                // so only a non-emulated primary volume is added; before API 21 the path name is
                // the emulation test.
                if (Build.VERSION.SDK_INT < 21) {
                    path = Environment.getExternalStorageDirectory().getAbsoluteFile().toString();
                    if (!path.contains("emulated")) {
                        totalExternalMemory = getPathTotalBytes(Environment.getExternalStorageDirectory().getAbsolutePath());
                        availableExternalMemory = getPathAvailableBytes(Environment.getExternalStorageDirectory().getAbsolutePath());
                    }
                } else if (!Environment.isExternalStorageEmulated()) {
                    totalExternalMemory = getPathTotalBytes(Environment.getExternalStorageDirectory().getAbsolutePath());
                    availableExternalMemory = getPathAvailableBytes(Environment.getExternalStorageDirectory().getAbsolutePath());
                }
            } catch (Exception e3) {
                ExceptionLogger.logWithMessage(e3, StringUtils2.newBuilder("Getting primary storage size failed: "), LogLevel.WARNING.low, "TUDeviceMetrics", e3);
                // If the total read throws, both stay 0; if only the available read throws, the
                // total already read is kept.
                availableExternalMemory = 0L;
            }

            if (arrayList != null && arrayList.size() != 0) {
                Iterator<String> iterator = arrayList.iterator();
                while (iterator.hasNext()) {
                    directory = iterator.next();
                    try {
                        // Each mount is added on its own; one that throws is logged and skipped,
                        // but a total added before its available read failed stays in the sum.
                        secondaryExternalBytesTotal = getPathTotalBytes(directory);
                        totalExternalMemory += secondaryExternalBytesTotal;
                        secondaryExternalBytesAvailable = getPathAvailableBytes(directory);
                        availableExternalMemory += secondaryExternalBytesAvailable;
                    } catch (Exception e) {
                        ExceptionLogger.logWithMessage(e, StringUtils2.newBuilder("External SD card path not accessible: "), LogLevel.WARNING.low, "TUDeviceMetrics", e);
                    }
                }
            }
        } else {
            totalExternalMemory = 0L;
            availableExternalMemory = 0L;
        }
        // Example: internal and external totals are summed, then a zero sum is replaced by -32768,
        // which rounding leaves unchanged; a nonzero total is rounded to the nearest BLOCK_SIZE
        // step.
        long total = totalExternalMemory + totalInternalMemory;
        long available = availableExternalMemory + availableInternalMemory;
        if (available == 0L) {
            available = -32768;
        }
        if (total == 0L) {
            total = -32768;
        }
        return new long[]{roundToBlockSize(total), available};
    }

    /**
     * Returns 1 before API 23, 0 when PowerManager is missing or throws, 3 while the device is in
     * Doze idle mode and 2 otherwise.
     */
    public static int getDozeState(Context context) {
        int dozeState;
        if (Build.VERSION.SDK_INT <= 22) {
            dozeState = 1;
        } else {
            try {
                PowerManager powerManager = (PowerManager) context.getSystemService(Context.POWER_SERVICE);
                if (powerManager == null) {
                    dozeState = 0;
                } else if (powerManager.isDeviceIdleMode()) {
                    dozeState = 3;
                } else {
                    dozeState = 2;
                }
            } catch (Exception exception) {
                dozeState = 0;
                SessionRegistry.logError(LogLevel.ERROR.low, "TUDeviceMetrics", "Ex in getDozeState method", exception);
            }
        }
        return dozeState;
    }

    /**
     * Combines battery saver and Data Saver into one code: 1 when the saver is off (or always
     * before API 21), 2 when battery saver is on, 3 when the active network is metered with
     * background data restricted, 4 when both 2 and 3 hold, and 0 on an exception or a missing
     * PowerManager without Data Saver.
     */
    public static int getNetworkRestrictions(Context context) {
        int connectionState;
        boolean batterySaved = false;
        try {
            /* Battery saver check */
            int powerSaveState;
            if (Build.VERSION.SDK_INT < 21) {
                powerSaveState = 1;
            } else {
                PowerManager powerManager = (PowerManager) context.getSystemService(Context.POWER_SERVICE);
                if (powerManager == null) {
                    powerSaveState = 0;
                } else if (powerManager.isPowerSaveMode()) {
                    powerSaveState = 2;
                } else {
                    powerSaveState = 1;
                }
            }

            // Data Saver status is queried only above API 23, so on older devices the result is
            // the power-save state alone and 3 or 4 never occur.
            if (Build.VERSION.SDK_INT <= 23) {
                connectionState = powerSaveState;
            } else {
                ConnectivityManager connectivityManager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
                if (connectivityManager != null
                        && connectivityManager.isActiveNetworkMetered()
                        && connectivityManager.getRestrictBackgroundStatus() == ConnectivityManager.RESTRICT_BACKGROUND_STATUS_ENABLED) {
                    connectionState = 3;
                    batterySaved = true;
                } else connectionState = powerSaveState;
            }

            // Worked example: on API 28 with a metered network, Data Saver on and battery saver
            // on, the code is first 3 and then becomes 4.
            if (batterySaved && powerSaveState == 2) {
                connectionState = 4;
            }
        } catch (Exception exception) {
            connectionState = 0;
            SessionRegistry.logError(LogLevel.ERROR.low, "TUDeviceMetrics", "Ex in getNetworkRestrictions method", exception);
        }
        return connectionState;
    }

    /**
     * Returns 1 when the screen is interactive and 2 when not, raised to 3 or 4 respectively when
     * the system reports the app inactive in app standby, and 0 when PowerManager is missing; an
     * exception keeps the value already computed.
     */
    public static int getUserInteraction(Context context) {
        int interactionState = 0;
        try {
            PowerManager powerManager = (PowerManager) context.getSystemService(Context.POWER_SERVICE);
            if (powerManager != null) {
                boolean interactive;
                // isInteractive exists from API 20; older devices fall back to isScreenOn.
                if (Build.VERSION.SDK_INT > 19) {
                    interactive = powerManager.isInteractive();
                } else {
                    interactive = powerManager.isScreenOn();
                }
                interactionState = interactive ? 1 : 2;
            }

            // isAppInactive exists from API 23, so the standby refinement is skipped on older
            // devices.
            if (Build.VERSION.SDK_INT > 22) {
                UsageStatsManager usageStatsManager = (UsageStatsManager) context.getSystemService(Context.USAGE_STATS_SERVICE);
                if (usageStatsManager != null) {
                    /* App standby bucket check. */
                    if (interactionState == 2 && usageStatsManager.isAppInactive(context.getPackageName())) {
                        interactionState = 4;
                    } else if (interactionState == 1 && usageStatsManager.isAppInactive(context.getPackageName())) {
                        interactionState = 3;
                    }
                }
            }
        } catch (Exception exception) {
            SessionRegistry.logError(LogLevel.ERROR.low, "TUDeviceMetrics", "Ex in getUserInteraction method", exception);
        }
        return interactionState;
    }

    /**
     * Returns a ResultState value: NOT_PERFORMED before API 23, ERROR when PowerManager is missing
     * or throws, YES when this package is exempt from battery optimizations and NO otherwise.
     */
    public static int getBatteryOptimization(Context context) {
        int backgroundRestriction = 0;
        try {
            if (Build.VERSION.SDK_INT < 23) {
                backgroundRestriction = ResultState.NOT_PERFORMED.getValue();
                return backgroundRestriction;
            }
            PowerManager powerManager = (PowerManager) context.getSystemService(Context.POWER_SERVICE);
            if (powerManager == null) {
                backgroundRestriction = ResultState.ERROR.getValue();
                return backgroundRestriction;
            }
            backgroundRestriction = powerManager.isIgnoringBatteryOptimizations(context.getPackageName()) ? ResultState.YES.getValue() : ResultState.NO.getValue();
        } catch (Exception exception) {
            backgroundRestriction = ResultState.ERROR.getValue();
            SessionRegistry.logError(LogLevel.ERROR.low, "TUDeviceMetrics", "Ex in isIgnoringBatteryOptimization method", exception);
        }
        return backgroundRestriction;
    }

    /**
     * Returns false only when the data partition has less than 20,000,000 bytes free; within
     * 600,000 ms of the last real check, an unforced call answers true without reading, so
     * threadStartTime must use the same millisecond clock on every call.
     */
    public static boolean hasSufficientStorage(boolean forceCheck, long threadStartTime) {
        if (!forceCheck && lastStorageCheck != 0 && threadStartTime <= lastStorageCheck + 600000) {
            // If not forced and checked in last 10 mins return true
            return true;
        }
        long availableDeviceStorageSpace;

        // The time is recorded before the read, so even a failed or low result starts a new
        // ten-minute window in which unforced calls return true.
        lastStorageCheck = threadStartTime;
        try {
            availableDeviceStorageSpace = getPathAvailableBytes(Environment.getDataDirectory().toString());
        } catch (Exception internalStorageException) {
            ExceptionLogger.logWithMessage(
                    internalStorageException,
                    StringUtils2.newBuilder("Cannot validate sufficient data storage space: "),
                    LogLevel.WARNING.low,
                    "TUDeviceMetrics",
                    internalStorageException
            );

            // No Access! Return sufficient storage so SDK still runs
            availableDeviceStorageSpace = -1L;
        }

        // Example: 15,000,000 bytes free logs and returns false, and -1 from the catch returns
        // true; a data path that is not a directory yields 0 from getPathAvailableBytes and so
        // also returns false.
        if (availableDeviceStorageSpace == -1L || availableDeviceStorageSpace >= 20000000) {
            return true;
        }
        SessionRegistry.logError(
                LogLevel.WARNING.low,
                "TUDeviceMetrics",
                "Low data storage space to safely run SDK: "
                        + availableDeviceStorageSpace + ", Req:" + 20000000,
                null
        );
        return false;
    }

    /**
     * Lists mount points under /storage/ from /proc/mounts, leaving out the primary external
     * directory, emulated and self paths, and duplicates; returns an empty list when the file is
     * absent, and read errors propagate after the reader is closed.
     */
    public static List<String> getExternalStorageMounts() throws Exception {
        BufferedReader bufferedReader = null;
        ArrayList<String> mountsFound = new ArrayList<String>();
        try {
            File file = new File("/proc/mounts");
            if (file.exists()) {
                bufferedReader = new BufferedReader(new InputStreamReader(new FileInputStream(file), "UTF-8"));
                while (true) {
                    String line = bufferedReader.readLine();
                    if (line == null) {
                        break;
                    }
                    String str2;
                    if (line.contains(" /storage/")) {
                        // Each /proc/mounts line holds device, mount point, type and options
                        // separated by spaces, so field 1 is the mount point.
                        str2 = line.split(" ")[1];
                        if (!str2.equals(Environment.getExternalStorageDirectory().getAbsolutePath())
                                && !str2.contains("emulated")
                                && !str2.contains("self")
                                && !mountsFound.contains(str2)) {
                            mountsFound.add(str2);
                        }
                    }
                }
            }
        } finally {
            if (bufferedReader != null) {
                try {
                    bufferedReader.close();
                } catch (Exception e) {
                    SessionRegistry.logError(LogLevel.INFO.low, "TUDeviceMetrics", "Exception while closing BufferedReader.", null);
                }
            }
        }
        return mountsFound;
    }

    /**
     * Rounds a byte count to the nearest multiple of BLOCK_SIZE, with halves rounding up; 0,
     * -32768 and -16384 come back unchanged. With B as BLOCK_SIZE, 2.4B becomes 2B, 2.5B becomes
     * 3B and anything under 0.5B becomes 0.
     */
    public static long roundToBlockSize(long size) {
        if (size == 0){
            return size;
        }
        if(size == -32768 || size == -16384){
            return size;
        }
        /* Lower resolution of the storage values. */
        try {
            return ((size + (BLOCK_SIZE / 2)) / BLOCK_SIZE) * BLOCK_SIZE;
        } catch (Exception ignored) {
            return size;
        }
    }

    /**
     * Returns the capacity of the file system holding path, or 0 when path is not an existing
     * directory; StatFs exceptions reach the caller.
     */
    public static long getPathTotalBytes(String path) {
        long totalSpace = 0L;
        File file = new File(path);
        if (file.isDirectory()) {
            StatFs statFs = new StatFs(path);
            if (Build.VERSION.SDK_INT > 17) {
                totalSpace = statFs.getBlockCountLong() * statFs.getBlockSizeLong();
            } else {
                // Before API 18 only int getters exist, so both factors are widened before
                // multiplying: 1,000,000 blocks of 4096 bytes is 4,096,000,000, beyond the int
                // range.
                totalSpace = ((long) statFs.getBlockCount()) * ((long) statFs.getBlockSize());
            }
        }
        return totalSpace;
    }

    /**
     * Works like getPathTotalBytes, but counts only the blocks available to apps rather than all
     * blocks.
     */
    public static long getPathAvailableBytes(String path) {
        long availableSpace = 0L;
        File file = new File(path);
        if (file.isDirectory()) {
            StatFs statFs = new StatFs(path);
            if (Build.VERSION.SDK_INT > 17) {
                availableSpace = statFs.getAvailableBlocksLong() * statFs.getBlockSizeLong();
            } else {
                availableSpace = ((long) statFs.getAvailableBlocks()) * ((long) statFs.getBlockSize());
            }
        }
        return availableSpace;
    }

    /**
     * Reads the last sticky ACTION_BATTERY_CHANGED intent without registering a receiver; returns
     * an empty Bundle when there is none, and on an exception it returns whatever keys were
     * already put.
     */
    public static Bundle getBatteryStatus(Context context) {
        Bundle batteryData = new Bundle();
        try {
            Intent batteryStatus = context.registerReceiver(null, new IntentFilter("android.intent.action.BATTERY_CHANGED"));
            if (batteryStatus == null) {
                return batteryData;
            }
            int rawLevel = batteryStatus.getIntExtra("level", -32768);
            int scale = batteryStatus.getIntExtra("scale", -32768);
            int status = batteryStatus.getIntExtra("status", -32768);
            int temperature = batteryStatus.getIntExtra("temperature", -32768);
            // Level is a fraction of scale, e.g. level 45 with scale 100 stores about 0.45 at
            // float precision.
            batteryData.putDouble("BATTERY_LEVEL", (float) rawLevel / (float) scale);
            // Temperature is stored as the intent reports it, in tenths of a degree Celsius.
            batteryData.putInt("BATTERY_TEMPERATURE", temperature);
            // Codes 1 to 5 are the BatteryManager status constants mapped onto BatteryState; a
            // missing extra maps to unknown, and any other code is stored as it is.
            if (status == -32768) {
                status = BatteryState.TUDeviceBatteryStateUnknown.getValue();
            } else if (status == 1) {
                status = BatteryState.TUDeviceBatteryStateUnknown.getValue();
            } else if (status == 2) {
                status = BatteryState.TUDeviceBatteryStateCharging.getValue();
            } else if (status == 3) {
                status = BatteryState.TUDeviceBatteryStateDischarging.getValue();
            } else if (status == 4) {
                status = BatteryState.TUDeviceBatteryStateNotCharging.getValue();
            } else if (status == 5) {
                status = BatteryState.TUDeviceBatteryStateFull.getValue();
            }
            batteryData.putInt("BATTERY_STATE", status);
            return batteryData;
        } catch (Exception ex) {
            SessionRegistry.logError(LogLevel.WARNING.low, "TUDeviceMetrics", "Err retrieving battery level, status & temperature", ex);
            return batteryData;
        }
    }

    /**
     * The OS build time in epoch seconds, kept as "DeviceCreationDate" once read ("0" means not yet).
     */
    public static int getOsCreationDate(Context context) {
        String stored = PreferenceStore.getPrefString(context, null, "DeviceCreationDate");
        if (stored == null || stored.equals("0")) {
            // Build.TIME is in milliseconds, so dividing by 1000 gives epoch seconds small enough
            // for Integer.parseInt, e.g. 1,600,000,000,000 ms becomes 1600000000.
            stored = String.valueOf(Build.TIME / 1000L);
            PreferenceStore.putPrefString(context, null, "DeviceCreationDate", stored);
        }
        return Integer.parseInt(stored);
    }
}
