/*
 * Gathers device facts as static helpers: build fields, the CPU hardware name, locale country and
 * language codes, the app standby bucket and a root check whose result is cached in rootStatus.
 * Lookups that cannot produce a value return the string -32768. getDeviceId either returns the
 * stored ID or calls generateDeviceId, which stores a new random ID with its creation time. The
 * age of that time, measured against a configured refresh interval, decides when a new ID is made.
 * The nested classes refresh SIM info, store the host app version and remove a stored preference
 * key.
 */
package com.raltatia;

import android.app.usage.UsageStatsManager;
import android.content.Context;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.SystemClock;

import com.raltatia.sdk.framework.SdkState;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.InputStreamReader;
import java.math.BigInteger;
import java.security.SecureRandom;
import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.Locale;
import java.util.TimeZone;

public final class DeviceInfo2 {

    /**
     * Cached result of getRootStatus. -16384 marks it as not yet computed, so the check runs once
     * and later calls return the stored value, including the 0 stored after a failure.
     */
    public static int rootStatus;

    static {
        DefaultValues defaults = SdkDefaults.values;
        rootStatus = -16384;
    }

    public static void readBuildDisplay() {
        String versionName = Build.DISPLAY;
    }

    public static String readBuildModel() {
        String deviceModel = Build.MODEL;
        return deviceModel;
    }

    public static String readManufacturer() {
        String deviceManufacturer = Build.MANUFACTURER;
        return deviceManufacturer;
    }

    /**
     * Picks a Build field by key: the key's hash selects one candidate and equals confirms it, so
     * "BOARD", "BRAND", "HARDWARE_ID" and "HOST" return Build.BOARD, Build.BRAND, Build.ID and
     * Build.HOST. Any other key leaves index at -1 and falls through to -32768. A null key throws
     * inside the try, is logged and also yields -32768.
     */
    public static String getBuildDetail(String buildKey) {
        try {
            int index = -1;
            int hashCode = buildKey.hashCode();
            if (hashCode != 2223528) {
                if (hashCode != 63370950) {
                    if (hashCode != 63460199) {
                        if (hashCode == 1786834642 && buildKey.equals("HARDWARE_ID")) {
                            index = 2;
                        }
                    } else if (buildKey.equals("BRAND")) {
                        index = 1;
                    }
                } else if (buildKey.equals("BOARD")) {
                    index = 0;
                }
            } else if (buildKey.equals("HOST")) {
                index = 3;
            }
            if (index == 0) {
                return Build.BOARD;
            }
            if (index == 1) {
                return Build.BRAND;
            }
            if (index == 2) {
                return Build.ID;
            }
            if (index == 3) {
                return Build.HOST;
            }
        } catch (Exception e) {
            ExceptionLogger.logWithMessage(e, new StringBuilder().append("Error getting device detail ").append(buildKey).append(" "),
                    LogLevel.WARNING.low, "TUDeviceInfo", e);
        }
        return "-32768";
    }

    public static long getElapsedRealtime() {
        return SystemClock.elapsedRealtime();
    }

    public static String getUserAgent() {
        return System.getProperty("http.agent");
    }

    public static String getOsVersion() {
        return StringConcatUtils.concat("Android_", Build.VERSION.RELEASE);
    }

    /**
     * Returns the trimmed text after the first colon of the first /proc/cpuinfo line starting with
     * "hardware" in any case. With no colon, indexOf gives -1 and the whole line is returned
     * trimmed. If the file is missing, is unreadable, has no such line or throws while being read,
     * Build.HARDWARE is used instead, with null or "unknown" turned into -32768.
     */
    public static String getHardwareName() {
        File file = new File("/proc/cpuinfo");
        if (file.exists() && file.canRead()) {
            FileInputStream fileInputStream = null;
            BufferedReader bufferedReader = null;
            try {
                fileInputStream = new FileInputStream(file);
                bufferedReader = new BufferedReader(new InputStreamReader(fileInputStream));
                while (true) {
                    String readLine = bufferedReader.readLine();
                    if (readLine == null) {
                        break;
                    }
                    if (readLine.toLowerCase().startsWith("hardware")) {
                        return readLine.substring(readLine.indexOf(":") + 1).trim();
                    }
                }
            } catch (Exception e) {
                SessionRegistry.logError(LogLevel.WARNING.low, "TUDeviceInfo", "Error acccessing CPU info", e);
            } finally {
                // Also runs on the early return from inside the loop, so both reader and stream
                // are closed on every path.
                TUUtilityFunctions.closeQuietly(bufferedReader);
                TUUtilityFunctions.closeQuietly(fileInputStream);
            }
        }
        String hardware = Build.HARDWARE;
        if (hardware == null || hardware.equals("unknown")) {
            hardware = "-32768";
        }
        return hardware;
    }

    /**
     * Returns true at the first listed path that exists; the remaining paths are not checked.
     */
    public static boolean hasSuBinary() {
        String[] BINARY_PATHS = {"/system/app/Superuser.apk", "/sbin/su", "/system/bin/su", "/system/xbin/su", "/data/local/xbin/su", "/data/local/bin/su", "/system/sd/xbin/su", "/system/bin/failsafe/su", "/data/local/su", "/su/bin/su", "/system/su", "/system/xbin/mu", "/system/usr/we-need-root/su-backup", "/system/bin/.ext/.su"};
        for (String file : BINARY_PATHS) {
            if (new File(file).exists()) {
                return true;
            }
        }
        return false;
    }

    public static boolean hasRootManagementApps(Context context) {
        ArrayList<String> arrayList = new ArrayList<>(Arrays.asList(new String[]{"eu.chainfire.supersu", "com.noshufou.android.su", "com.jmz.soft.twrpmanager", "cyanogenmod.platform", "com.cyanogenmod.lockclock", "com.cyanogenmod1.rom", "com.ramdroid.appquarantine", "com.thirdparty.superuser", "com.koushikdutta.superuser", "com.koushikdutta.rommanager", "com.zachspong.temprootremovejb", "com.kingoapp.apk", "com.mgyun.shua.su", "com.bitcubate.android.su", "superuser"}));
        try {
            PackageManager packageManager = context.getPackageManager();
            for (String packageName : arrayList) {
                boolean installed = false;
                try {
                    packageManager.getPackageInfo(packageName, 0);
                    // getPackageInfo throws NameNotFoundException for a package that is not
                    // installed, so reaching this line means the package is present.
                    installed = true;
                } catch (PackageManager.NameNotFoundException ignored) {
                }
                if (installed) {
                    return true;
                }
            }
        } catch (Exception e) {
            // An unexpected failure, such as a null context, is logged and reported as no apps
            // found.
            SessionRegistry.logError(LogLevel.WARNING.low, "TUDeviceInfo", "Getting pckgs from PM failed.", e);
        }
        return false;
    }

    public static int getRootStatus(Context context) {
        if (rootStatus == -16384) {
            try {
                // Counts indicators: one for build tags other than release-keys (compared
                // lower-cased) and one for an su binary. One more is added when two are already
                // counted or a listed app is installed, and the app scan is skipped once two are
                // counted. A count of 1 maps to 0, 2 or 3 to 2, and 0 to 1. For example, release
                // keys with nothing found gives status 1, other tags alone give 0, and other tags
                // plus su count 3 and give 2.
                int indicators = !Build.TAGS.toLowerCase().equals("release-keys") ? 1 : 0;
                if (hasSuBinary()) {
                    indicators++;
                }
                if (indicators > 1 || hasRootManagementApps(context)) {
                    indicators++;
                }
                if (indicators == 1) {
                    rootStatus = 0;
                } else if (indicators > 1) {
                    rootStatus = 2;
                } else {
                    rootStatus = 1;
                }
            } catch (Exception e) {
                // Any exception, such as a null Build.TAGS, stores 0. Since that is no longer the
                // sentinel, the check is not retried.
                SessionRegistry.logError(LogLevel.ERROR.low, "TUDeviceInfo", "Rooted Device check threw exception", e);
                rootStatus = 0;
            }
        }
        return rootStatus;
    }

    public static String getCountryCode() {
        String country = Locale.getDefault().getCountry();
        // Accepted only as exactly two default-charset bytes that are ASCII letters, so an empty
        // country or a numeric region such as "419" returns -32768.
        if (country.getBytes().length == 2 && isAllUppercaseLetters(country)) {
            return country;
        }
        return "-32768";
    }

    /**
     * The input is upper-cased first, so this passes ASCII letters of either case. Any non-ASCII
     * character gives a byte outside 65..90 and fails, and an empty string passes.
     */
    public static boolean isAllUppercaseLetters(String input) {
        for (byte letter : input.toUpperCase().getBytes()) {
            int value = letter & 255;
            if (value < 65 || value > 90) {
                return false;
            }
        }
        return true;
    }

    public static String getLanguageCode() {
        String language = Locale.getDefault().getLanguage();
        // Maps the legacy codes iw, in and ji that Locale may report to he, id and yi.
        if (language.equalsIgnoreCase("IW")) {
            language = "he";
        } else if (language.equalsIgnoreCase("IN")) {
            language = "id";
        } else if (language.equalsIgnoreCase("JI")) {
            language = "yi";
        }
        // The code is returned in its original case, so "en" comes back as "en", while a
        // three-letter code such as "fil" returns -32768.
        if (language.getBytes().length == 2 && isAllUppercaseLetters(language)) {
            return language;
        }
        return "-32768";
    }

    public static String getDeviceId(Context context) {
        String model = Build.MODEL.toUpperCase();
        // Emulators, detected by model substrings or the Genymotion manufacturer, always get the
        // fixed ID ANDROID_EMULATOR, which is written only when it differs from the stored one.
        if (model.contains("ANDROID SDK BUILT") || model.contains("SDK_GPHONE") || model.contains("ANDYWIN")
                || model.contains("EMULATOR") || Build.MANUFACTURER.equals("Genymotion")) {
            String str = "ANDROID_EMULATOR";
            if (!str.equals(DeviceIdHelper.getDeviceId(context))) {
                DeviceIdHelper.setDeviceId(context, str);
            }
            return str;
        }
        // With device IDs disabled in the config, the creation date is zeroed and _NOT_APPLICABLE_
        // is stored, both only when that marker is not already stored.
        if (!SdkState.getConfig().deviceIdEnabled) {
            if (!"_NOT_APPLICABLE_".equals(DeviceIdHelper.getDeviceId(context))) {
                try {
                    PreferenceStore.putPrefString(context, null, "DeviceCreationDate", String.valueOf(0L));
                } catch (Exception ignored) {
                }
                DeviceIdHelper.setDeviceId(context, "_NOT_APPLICABLE_");
            }
            return "_NOT_APPLICABLE_";
        }
        long parseLong;
        // A missing or unparsable creation date counts as 0, which forces a new ID below unless
        // the refresh interval is zero.
        try {
            String prefString = PreferenceStore.getPrefString(context, null, "DeviceCreationDate");
            parseLong = prefString != null ? Long.parseLong(prefString) : 0L;
        } catch (Exception e) {
            parseLong = 0L;
        }
        // The refresh frequency is in minutes; for example, 1440 gives 86,400,000 ms, exactly one
        // day.
        long intervalMs = DeviceIdHelper.getUidRefreshFrequency(context) * 60L * 1000L;
        // A zero interval means no expiry: a stored ID is kept whatever its creation date, and
        // only a missing or _NOT_APPLICABLE_ ID is replaced.
        if (intervalMs == 0L) {
            String storedId = DeviceIdHelper.getDeviceId(context);
            if (storedId != null) {
                if (!"_NOT_APPLICABLE_".equals(storedId)) {
                    return storedId;
                }
            }
            return generateDeviceId(context);
        }
        if (parseLong == 0L) {
            return generateDeviceId(context);
        }
        // Intervals of at least one day are also compared by UTC calendar day before the exact
        // check below.
        if (intervalMs >= 86400000L) {
            long intervalMinutes = DeviceIdHelper.getUidRefreshFrequency(context);
            int targetSdkVersion = TUUtilityFunctions.targetSdkVersion;
            long currentTimeMillis = System.currentTimeMillis();
            boolean expired = false;
            // A creation time in the future skips the day check; the later check on it forces a
            // new ID instead.
            if (parseLong <= currentTimeMillis) {
                Date currentDate = new Date(currentTimeMillis);
                Date creationDate = new Date(parseLong);
                long minutesPerDay = 1440;
                // For example, 2000 minutes leaves 560 after whole days, below 720, so it becomes
                // one day, while 2200 leaves 760 and becomes two days.
                long remainder = intervalMinutes % minutesPerDay;
                // Interval rounded to whole days; half a day or more rounds up
                long roundedIntervalMs = (remainder != 0L ? remainder < 720L ? intervalMinutes / minutesPerDay
                        : intervalMinutes / minutesPerDay + 1L : intervalMinutes / minutesPerDay)
                        * minutesPerDay * 60L * 1000L;
                // Formatting to yyyyMMdd in UTC and parsing back truncates each time to its UTC
                // midnight, so the difference counts whole days. An ID created at 23:50 UTC with a
                // one-day interval therefore expires at 00:10 the next day.
                DateFormat formatter = new SimpleDateFormat("yyyyMMdd", Locale.getDefault());
                formatter.setTimeZone(TimeZone.getTimeZone("UTC"));
                DateFormat parser = new SimpleDateFormat("yyyyMMdd", Locale.getDefault());
                parser.setTimeZone(TimeZone.getTimeZone("UTC"));
                creationDate.getTime();
                currentDate.getTime();
                long creationDay = 0L;
                long currentDay = 0L;
                boolean parsed = true;
                try {
                    creationDay = parser.parse(formatter.format(creationDate)).getTime();
                    currentDay = parser.parse(formatter.format(currentDate)).getTime();
                } catch (Exception e) {
                    ExceptionLogger.logWithMessage(e, StringUtils2.newBuilder("Parsing UTC date string failed. "),
                            LogLevel.WARNING.high, "TUUtilityFunctions", e);
                    parsed = false;
                }
                if (parsed) {
                    // A current day before the creation day is logged with both raw and truncated
                    // times and does not expire the ID here.
                    if (currentDay < creationDay) {
                        SessionRegistry.logError(LogLevel.WARNING.high, "TUUtilityFunctions",
                                "creationTS:" + parseLong + "/" + creationDay + " currentTS:" + currentTimeMillis + "/"
                                + currentDay + " diff[minutes]: " + (currentDay - creationDay) / 60000L, null);
                    } else if (roundedIntervalMs <= currentDay - creationDay) {
                        expired = true;
                    }
                }
            }
            if (expired) {
                return generateDeviceId(context);
            }
        }
        // The exact check also applies to intervals below a day: with 60 minutes and creation time
        // T, any time later than T + 3,600,000 ms gives a new ID.
        if (intervalMs + parseLong < System.currentTimeMillis()) {
            return generateDeviceId(context);
        }
        // A creation time ahead of the clock, as after the clock is set back, also forces a new
        // ID.
        if (parseLong > System.currentTimeMillis()) {
            return generateDeviceId(context);
        }
        String storedId = DeviceIdHelper.getDeviceId(context);
        return storedId == null ? generateDeviceId(context) : storedId;
    }

    public static String generateDeviceId(Context context) {
        // BigInteger(64, SecureRandom) is uniform in 0..2^64-1 and never negative, so %016X always
        // yields exactly 16 uppercase hex digits, zero-padded.
        String format = String.format("%016X", new Object[]{new BigInteger(64, new SecureRandom())});
        long currentTimeMillis = System.currentTimeMillis();
        try {
            // The creation time is written before the ID. If that write throws, the ID is still
            // stored and returned.
            PreferenceStore.putPrefString(context, null, "DeviceCreationDate", String.valueOf(currentTimeMillis));
        } catch (Exception ignored) {
        }
        DeviceIdHelper.setDeviceId(context, format);
        return format;
    }

    public static int getAppStandbyBucket(Context context) {
        // Standby buckets exist only from API 28, so older devices and a null context report
        // NOT_PERFORMED.
        if (context == null || Build.VERSION.SDK_INT < 28) {
            return StandbyBucket.NOT_PERFORMED.getValue();
        }
        try {
            UsageStatsManager usageStatsManager = (UsageStatsManager) context.getSystemService("usagestats");
            if (usageStatsManager == null) {
                return StandbyBucket.ERROR.getValue();
            }
            int appStandbyBucket = usageStatsManager.getAppStandbyBucket();
            // Maps the platform bucket constants 10, 20, 30, 40 and 45 to ACTIVE, WORKING_SET,
            // FREQUENT, RARE and RESTRICTED; any other value gives UNKNOWN.
            return appStandbyBucket != 10 ? appStandbyBucket != 20 ? appStandbyBucket != 30 ? appStandbyBucket != 40 ? appStandbyBucket != 45 ? StandbyBucket.UNKNOWN.getValue() : StandbyBucket.RESTRICTED.getValue() : StandbyBucket.RARE.getValue() : StandbyBucket.FREQUENT.getValue() : StandbyBucket.WORKING_SET.getValue() : StandbyBucket.ACTIVE.getValue();
        } catch (Exception e) {
            ErrorLogger.logErrorMessage("w7", "Error retrieving App standby bucket", null);
            return StandbyBucket.ERROR.getValue();
        }
    }

    /**
     * Reads again what the device row keeps of the SIMs.
     */
    public static final class Refresher {
        public static void refresh(Context context) {
            try {
                // A TelephonyUnavailableException is logged as a warning and the refresh is
                // skipped.
                PreferenceStore.getSdkSettings(context).refreshSimInfo(ServiceLocator2.getInstance().getTelephonyManager());
            } catch (TelephonyUnavailableException e) {
                ErrorLogger.logWarning("TUDeviceInfo", "No telephony to refresh the SIM info.");
            }
        }
    }

    /**
     * Keeps the host app's version as the app config ("dev_config_r1") the device row is
     * compared with.
     */
    public static final class AppConfigUpdater {
        public static void update(Context context) {
            try {
                String versionName = context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionName;
                // A null versionName is stored as -16384 rather than null.
                ConfigStore2.putString(context, "dev_config_r1", versionName == null ? "-16384" : versionName);
            } catch (PackageManager.NameNotFoundException e) {
                ErrorLogger.logWarning("TUDeviceInfo", "Host app package not found.");
            }
        }
    }

    public static final class PrefsCleaner {
        public static void clearDeviceId(Context context) {
            try {
                SharedPreferences.Editor edit = context.getSharedPreferences(PreferenceStore.getDefaultPrefsName(context), 0).edit();
                edit.remove("app_config0");
                // commit writes the removal synchronously before returning; any failure is only
                // logged.
                edit.commit();
            } catch (Exception e) {
                ExceptionLogger.logWithMessage(e, StringUtils2.newBuilder("Removing ID failed."), LogLevel.WARNING.low,
                        "TUDeviceInfo", e);
            }
        }

    }
}
