/*
 * Static helpers for an SDK that keeps a private zip archive of SQLite database copies, checks
 * permissions and network state, and parses or formats small values. On the archive path,
 * archiveDatabase holds archiveLock while the database is copied into the files directory.
 * zipFiles then creates TEMPZIP.zip for the first copy, or addFileToArchive rebuilds the existing
 * archive with the copy appended, and deleteTempFiles clears leftover TNData_, .tuttmp and TEMPZIP
 * files except the archive. The permission helpers use runtime checks or manifest declarations
 * depending on the API level and target SDK. Three of them cache a granted result in static flags
 * that nothing here resets. Many methods return -32768 instead of throwing.
 */
package com.raltatia;

import android.Manifest;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.database.sqlite.SQLiteCantOpenDatabaseException;
import android.database.sqlite.SQLiteConstraintException;
import android.database.sqlite.SQLiteDatabaseCorruptException;
import android.database.sqlite.SQLiteDatabaseLockedException;
import android.database.sqlite.SQLiteDiskIOException;
import android.database.sqlite.SQLiteException;
import android.database.sqlite.SQLiteFullException;
import android.database.sqlite.SQLiteReadOnlyDatabaseException;
import android.location.Location;
import android.location.LocationManager;
import android.net.ConnectivityManager;
import android.net.Network;
import android.net.NetworkCapabilities;
import android.net.NetworkInfo;
import android.os.Build;
import android.os.Environment;

import com.raltatia.sdk.framework.SdkRunningManager;
import com.raltatia.sdk.framework.SdkState;
import com.raltatia.sdk.framework.TUException;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.Reader;
import java.io.Writer;
import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Arrays;
import java.util.Date;
import java.util.List;
import java.util.Locale;
import java.util.Random;
import java.util.Set;
import java.util.TimeZone;
import java.util.zip.ZipEntry;
import java.util.zip.ZipInputStream;
import java.util.zip.ZipOutputStream;

import org.json.JSONArray;

/**
 * Every member is static, so all callers in the process share the cached flags and fields below.
 */
public final class TUUtilityFunctions
{
    /**
     * Monitor held by archiveDatabase for its whole run, so only one thread at a time copies, zips
     * and deletes temporary files in the files directory.
     */
    public static final Object archiveLock = new Object();
    /**
     * Loaded lazily by isDuplicateArchive from the "export_hash" preference; once non-null it is
     * not read again, so a later change to that preference is not seen while this value stays set.
     */
    public static String exportHash = null;
    /**
     * Starts at -32768; getTargetSdkVersion looks the value up again whenever it is zero or below,
     * so a failed lookup is retried on the next call.
     */
    public static int targetSdkVersion = -32768;
    /**
     * Holds the same -32768 value that the methods below return when something is not detected.
     */
    public static int defaultInt = -32768;
    /**
     * Cache owned by hasLocationPermissionCached; that method only ever moves it from false to
     * true.
     */
    public static boolean hasLocationPermission = false;
    // Set once external storage is known to be readable; DeviceMetrics checks it before reading.
    public static boolean externalStorageAccessible = false;
    // Set by the SDK set-up from the declared Wi-Fi state permission.
    public static boolean hasWifiStatePermission = false;
    /**
     * Cache owned by hasBackgroundLocationPermissionCached, which only rechecks while it is false.
     */
    public static boolean hasBackgroundLocationPermission = false;
    public static boolean isAllowedFlag = false;
    /**
     * Cache owned by hasReadPhoneStatePermission, which only rechecks while it is false.
     */
    public static boolean hasPhoneStatePermission = false;
    /**
     * canArchiveOnNetwork returns this flag once its location checks pass; no code here assigns
     * it.
     */
    public static boolean allowBackgroundArchive = false;
    public static boolean cellLocationCallbackRegistered = false;
    public static boolean hasNetworkStatePermission = false;

    /**
     * @param stringArray - a list of files to be zipped in .zip extension
     * @param context     - app context required to use getFilesDir() method
     */
    public static String zipFiles(String[] stringArray, Context context)
    {
        // The zip is written inside getFilesDir() through openFileOutput, and the method returns
        // only this bare name, so callers must rebuild the full path, as archiveDatabase does.
        final String ZIP_FILE_NAME = "TEMPZIP.zip";
        ZipOutputStream zipOutputStream = null;
        InputStream originInputStream = null;
        InputStream inputStream = null;
        ZipEntry zipEntry = null;

        try {
            byte[] data = null;
            // MODE_PRIVATE truncates any earlier TEMPZIP.zip, so the result holds only the files
            // in stringArray.
            zipOutputStream = new ZipOutputStream(new BufferedOutputStream(context.openFileOutput(ZIP_FILE_NAME, Context.MODE_PRIVATE)));
            data = new byte[2048];
            // Each path becomes one entry. An exception on any file returns "Failed", and the
            // partly written TEMPZIP.zip stays on disk, where deleteTempFiles matches it.
            for (String filename : stringArray) {
                originInputStream = new FileInputStream(filename);
                inputStream = new BufferedInputStream(originInputStream, 2048);

                // The entry name is the part after the last slash, e.g. "/a/b/db_12.sqlite"
                // becomes "db_12.sqlite". Two inputs with the same base name give a duplicate
                // entry, which ZipOutputStream rejects with a ZipException, so the result is
                // "Failed".
                zipEntry = new ZipEntry(filename.substring(filename.lastIndexOf("/") + 1));
                zipOutputStream.putNextEntry(zipEntry);
                int read;
                // Copies in 2048-byte chunks until read reports end of stream with -1.
                while ((read = inputStream.read(data, 0, 2048)) != -1) {
                    zipOutputStream.write(data, 0, read);
                }

                // The streams for each file are closed inside the loop, so only the last file's
                // streams can still be open when finally runs; closing them again there does no
                // harm.
                TUUtilityFunctions.closeQuietly(originInputStream);
                TUUtilityFunctions.closeQuietly(inputStream);
            }

            return ZIP_FILE_NAME;
        } catch (Exception e) {
            SessionRegistry.logError(LogLevel.WARNING.high, "TUUtilityFunctions",
                    "Zip failed: " + e.getMessage(), e);
            // archiveDatabase joins this string to the files directory path and finds no file at
            // "Failed", so a zip failure shows up there as a missing file.
            return "Failed";
        } finally {
            // Closing the ZipOutputStream writes the zip's central directory; if it is not closed
            // the archive cannot be read back.
            TUUtilityFunctions.closeQuietly(zipOutputStream);
            TUUtilityFunctions.closeQuietly(inputStream);
            TUUtilityFunctions.closeQuietly(originInputStream);
        }
    }

    @SuppressWarnings("SameParameterValue")
    public static void addFileToArchive(File archiveFile, File sqliteDatabaseFile, long latestId)
            throws Exception
    {
        // The ".tuttmp" suffix is one of the patterns deleteTempFiles matches, so a temp file left
        // behind by a failed run is removed later.
        File tempFile = new File(archiveFile.getAbsolutePath() + ".tuttmp");
        InputStream inputStream = null;
        ZipInputStream zipInputStream = null;
        ZipOutputStream zipOutputStream = null;
        byte[] buffer;
        try {
            // A stale temp file is removed first because renameTo onto an existing file may fail;
            // if the delete fails, the failure is only logged and the rename below decides the
            // outcome.
            boolean delFlag = true;
            if (tempFile.exists()) {
                delFlag = tempFile.delete();
            }

            if (!delFlag) {
                SessionRegistry.logError(LogLevel.WARNING.high, "TUUtilityFunctions",
                        "File " + tempFile.getAbsoluteFile() + " could not be deleted", null);
            }

            // Moving the old archive aside lets the new archive be written at the original path
            // while the old entries are read back from the temp file.
            delFlag = archiveFile.renameTo(tempFile);
            if (delFlag) {
                buffer = new byte[IoConstants.BYTE_ARRAY_LENGTH];
                zipInputStream = new ZipInputStream(new FileInputStream(tempFile));
                zipOutputStream = new ZipOutputStream(new FileOutputStream(archiveFile));

                // Each old entry is copied into the new archive unless one of the filters below
                // drops it; the new database file is then appended last.
                ZipEntry zipEntry = zipInputStream.getNextEntry();
                while (zipEntry != null) {
                    // Optimization: do not copy what will be deleted
                    //    Assume that currentFile is already up-to-date
                    String zipEntryName = zipEntry.getName();
                    // An old entry named like the new database copy is not copied, because the
                    // fresh copy is appended under that name at the end, and ZipOutputStream
                    // rejects a second entry with the same name.
                    boolean copyIt = !sqliteDatabaseFile.getName().equals(zipEntryName);
                    if (copyIt && zipEntryName.contains("TNData_")) {
                        try {
                            // For "TNData_42.sqlite" the index is 0 and substring(7, 9) gives
                            // "42". With latestId 50 that entry is dropped. A name without
                            // ".sqlite" makes lastIndexOf return -1, substring throws, and the
                            // entry is still copied.
                            int tNDataIndexInEntryName = zipEntryName.lastIndexOf("TNData_");
                            // This is in order to deal with duplicated DB files issues in zip files.
                            // Duplicates files are skipped if their usage id is smaller than the biggest id that we have.
                            long usageId = Long.parseLong(
                                    zipEntryName.substring(
                                            tNDataIndexInEntryName + 7, // 7 is the length of TNData_
                                            zipEntryName.lastIndexOf(".sqlite")));
                            // Only ids strictly below latestId are dropped; an entry whose id
                            // equals latestId is kept.
                            if (usageId < latestId) {
                                copyIt = false;
                                SessionRegistry.logError(LogLevel.DEBUG.high,
                                        "TUUtilityFunctions",
                                        "Duplicate DB file detected in archive.", null);
                            }
                        } catch (Exception e) {
                            // A name that cannot be parsed is only logged; copyIt keeps its
                            // earlier value and the entry is copied.
                            SessionRegistry.logError(LogLevel.DEBUG.high,
                                    "TUUtilityFunctions",
                                    "Exception during attempt to skip possible duplicate DB file.", e);
                        }
                    }
                    // Optimization: Skip empty files, it's just waisted space
                    if (zipEntry.getCompressedSize() != 0 && copyIt) {
                        // A new ZipEntry is built from the name alone, so each copied entry is
                        // compressed again with the stream's default settings and takes none of
                        // the old entry's metadata.
                        zipOutputStream.putNextEntry(new ZipEntry(zipEntryName));
                        int len;
                        // ZipInputStream.read stops at the end of the current entry, so this loop
                        // copies one entry's data only.
                        while ((len = zipInputStream.read(buffer)) > 0) {
                            zipOutputStream.write(buffer, 0, len);
                        }
                        zipOutputStream.closeEntry();
                    }

                    // zipEntry is cleared before the next read so that a failing getNextEntry ends
                    // the loop instead of handling the same entry again.
                    zipEntry = null;
                    try {
                        zipEntry = zipInputStream.getNextEntry();
                    } catch (Exception e) {
                        // An unreadable entry ends the copy of the old archive
                    }
                }

                // Now put the new file in the zip
                SessionRegistry.logError(LogLevel.INFO.high, "TUUtilityFunctions",
                        "Adding file " + sqliteDatabaseFile.getAbsoluteFile() +
                                " into zip: " + archiveFile.getAbsolutePath(), null);
                inputStream = new FileInputStream(sqliteDatabaseFile);
                zipOutputStream.putNextEntry(new ZipEntry(sqliteDatabaseFile.getName()));
                int len;
                while ((len = inputStream.read(buffer)) > 0) {
                    zipOutputStream.write(buffer, 0, len);
                }
                zipOutputStream.closeEntry();

            } else {
                SessionRegistry.logError(LogLevel.WARNING.high, "TUUtilityFunctions",
                        "Could not rename the file " + archiveFile.getAbsolutePath() + " to " + tempFile.getAbsolutePath(), null);
                // The rename failed, so nothing was rebuilt. The exception reports whether each
                // file still exists, and archiveDatabase catches it, logs it and removes every
                // temporary file.
                throw new TUException("Could not rename the file " + archiveFile.getAbsolutePath() + " to " + tempFile.getAbsolutePath() + ", zipFile exist:" + archiveFile.exists() + " temp exist:" + tempFile.exists());
            }
        } catch (Exception e) {
            // Rethrown unchanged so that callers see the failure once the finally block has closed
            // all three streams.
            throw e;
        } finally {
            TUUtilityFunctions.closeQuietly(inputStream);
            TUUtilityFunctions.closeQuietly(zipInputStream);
            // Closing the output stream writes the central directory of the rebuilt archive at the
            // original path.
            TUUtilityFunctions.closeQuietly(zipOutputStream);
        }

        // Reached only after a successful rebuild. When an exception is thrown the temp copy
        // stays, and archiveDatabase then calls deleteTempFiles with null, which removes it along
        // with the archive.
        if (!tempFile.delete()) {
            SessionRegistry.logError(LogLevel.WARNING.high, "TUUtilityFunctions",
                    "File " + tempFile.getAbsoluteFile() + " could not be deleted", null);
        }
    }

    /**
     * <p>Closes the object without any exceptions/errors.</p>
     * <p>Useful at finally blocks.</p>
     *
     * @param item - Item to be closed.
     */
    public static void closeQuietly(Object item)
    {
        // Only InputStream, OutputStream, Writer and Reader are closed; any other object,
        // including null, is ignored with no log. Zip streams count as input or output streams.
        try {
            if (item != null) {
                if (item instanceof InputStream) {
                    ((InputStream) item).close();
                } else if (item instanceof OutputStream) {
                    ((OutputStream) item).close();
                } else if (item instanceof Writer) {
                    ((Writer) item).close();
                } else if (item instanceof Reader) {
                    ((Reader) item).close();
                }
            }
        } catch (Exception e) {
            // The error is logged at low level and not rethrown, so a finally block that closes
            // several streams still reaches the rest.
            SessionRegistry.logError(LogLevel.WARNING.low, "TUUtilityFunctions",
                    "Error closing stream.", e);
        }
    }

    /**
     * <p>Converts a source directory to a zip destination file.</p>
     * <p>It leaves the parent directory structure intact.<br/>
     * And in this way we will obtain exactly the same structure in the zipped archive.</p>
     *
     * @param sourceFolder - Folder to be zipped.
     * @param zipFile      - Destination File.
     */
    @SuppressWarnings("SameParameterValue")
    public static void zipDirectory(File sourceFolder, File zipFile)
            throws IOException
    {

        ZipOutputStream out = null;
        try {
            // Creates or truncates zipFile before the source folder is walked.
            out = new ZipOutputStream(new FileOutputStream(zipFile));
            // Compress the folder
            addFilesToZip(sourceFolder, sourceFolder, out, zipFile);
        } catch (Exception e) {
            LogManager instance = LogManager.instance;
            // Rethrown after the finally block closes the zip stream, which writes whatever
            // entries were added.
            throw e;
        } finally {
            // Close the zip file
            closeQuietly(out);
        }
    }

    /**
     * <p>Helper function for zipping a directory and it's sub-directories.</p>
     * <p>The first failing file stops the zipping.</p>
     *
     * @param folder         - Folder to be zipped.
     * @param parentFolder   - Parent folder that we don't want to appear in the zip file.
     * @param out            - Used to write the files into the zip archive.
     * @param zipDestination - The folder containing the zips, zips should be excluded.
     */
    public static void addFilesToZip(File folder, File parentFolder, ZipOutputStream out,
                                     File zipDestination)
    {

        FileInputStream in = null;
        try {

            // Check the folder we're going to zip
            File[] files = folder.listFiles();
            // listFiles returns null when folder is not a directory or cannot be listed; that case
            // is logged and nothing is added.
            if (files == null) {
                SessionRegistry.logError(LogLevel.INFO.high, "TUUtilityFunctions", "There is no file to archive", null);
                return;
            }
            // Need to create a buffer to spool
            byte[] buffer = new byte[8192];
            int bytesRead;
            // Go through the list of files in the folder
            for (File file : files) {
                // We must exclude actual zips existent in the directory that we
                // zip, if we zip while the actual zips are present bad things can happen
                if (file.getAbsolutePath().equals(zipDestination.getAbsolutePath())) {
                    // No need to do anything
                    SessionRegistry.logError(LogLevel.INFO.high, "TUUtilityFunctions", "Excluding files", null);
                } else if (file.isDirectory()) {
                    // If we find a directory, dig into it
                    addFilesToZip(file, parentFolder, out, zipDestination);
                } else {
                    // Else it's a file and needs to be added to the ZIP
                    in = new FileInputStream(file);

                    // Remove the parent structure that's not needed
                    out.putNextEntry(new ZipEntry(file.getPath().substring(parentFolder.getPath().length() + 1)));
                    while ((bytesRead = in.read(buffer)) != -1) {
                        out.write(buffer, 0, bytesRead);
                    }
                    TUUtilityFunctions.closeQuietly(in);
                }
            }
        } catch (Exception e) {
            // The first exception at this level ends this loop only and is logged, not thrown.
            SessionRegistry.logError(LogLevel.INFO.high, "TUUtilityFunctions", e.getMessage(), e);
        } finally {
            TUUtilityFunctions.closeQuietly(in);
        }
    }

    /**
     * <p>The timezone offset in seconds. Epoch: 01.01.1970 00:00:00</p>
     *
     * @return The timezone offset in seconds
     */
    public static int getTimezoneOffsetSeconds()
    {

        try {
            final TimeZone tz = TimeZone.getDefault();
            // Offsets are in ms
            return (tz.getOffset(System.currentTimeMillis())) / 1000;
        } catch (Exception e) {
            return -1; // non-critical
        }
    }

    /**
     * <p>Convert milliseconds to seconds, rounding half up.</p>
     *
     * @param millisDouble - number of milliseconds
     * @return - number of seconds
     */
    public static long millisToSeconds(long millisDouble)
    {

        long millisLong = millisDouble;

        // Worked values: 1499 gives 1 and 1500 gives 2. For negative input the remainder is
        // negative, so -1500 gives -1, truncated toward zero.
        if (millisLong % 1000 >= 500) {
            return (millisLong / 1000) + 1;
        } else {
            return millisLong / 1000;
        }
    }

    /**
     * Check if the network is allowed
     */
    public static boolean isNetworkTypeAllowed(final NetworkType3 networkType)
    {
        // True for Wi-Fi, mobile, both roaming variants and Ethernet; every other type, including
        // null, gives false.
        return TUUtilityFunctions.isWifiType(networkType) ||
                TUUtilityFunctions.isMobileType(networkType) ||
                networkType == NetworkType3.ETHERNET;
    }

    /**
     * <p>Check if the network type is WiFi.</p>
     *
     * @param networkType - the type of the current network
     * @return true if the network is WiFi or WiFi roaming
     */
    public static boolean isWifiType(final NetworkType3 networkType)
    {
        return networkType == NetworkType3.WIFI
                || networkType == NetworkType3.WIFI_ROAMING;
    }

    /**
     * <p>Check if the network type is mobile.</p>
     *
     * @param networkType - the type of the current network
     * @return true if the network is mobile or mobile roaming
     */
    public static boolean isMobileType(final NetworkType3 networkType)
    {
        return networkType == NetworkType3.MOBILE || networkType == NetworkType3.MOBILE_ROAMING;
    }

    public static int getVersionCode(final Context context, final PackageInfo packageInfo)
    {
        try {
            PackageInfo info = packageInfo;
            // With no PackageInfo supplied, the calling app's own package is looked up.
            if (info == null) {
                info = context.getPackageManager().getPackageInfo(context.getPackageName(), 0);
            }
            // Above API 27 the long version code is read and its lower 32 bits kept, e.g.
            // 0x100000005 gives 5; lower bits of 0xFFFFFFFF cast to int give -1.
            if (Build.VERSION.SDK_INT > 27) {
                long longVal = info.getLongVersionCode();
                return (int) (longVal & 0xFFFFFFFFL);
            } else {
                return info.versionCode;
            }
        } catch (Exception e) {
            // Any lookup failure, including a missing package, returns the -32768 value.
            return -32768;
        }
    }

    public static boolean deleteTempFiles(final Context context, String currentDbFileAbsPath)
    {
        // Find the temp files
        ArrayList<String> tempFiles = new ArrayList<>();
        // Only the top level of the files directory is scanned; a null listing leaves the list
        // empty, and deleting an empty list succeeds.
        File[] filesDirPaths = context.getFilesDir().listFiles();
        if (filesDirPaths != null) {
            for (File f : filesDirPaths) {
                // A substring match, so TEMPZIP.zip itself, partial zips, temp copies and database
                // copies are all caught.
                if (f.getName().contains("TNData_")
                        || f.getName().contains(".tuttmp")
                        || f.getName().contains("TEMPZIP")) {
                    tempFiles.add(f.getAbsolutePath());
                }
            }
        }

        // With no path to keep, every match is deleted, including the current archive.
        if (currentDbFileAbsPath == null) {
            return deleteAll(tempFiles);
        }

        // Returns true only if every file except the kept path was deleted.
        return deleteAllExcept(tempFiles, currentDbFileAbsPath);
    }

    public static boolean hasLocationPermissionCached(Context context)
    {
        // Rechecked only while false, so once coarse or fine location is granted, the result stays
        // true for the life of the process.
        if (!TUUtilityFunctions.hasLocationPermission) {
            TUUtilityFunctions.hasLocationPermission = hasPermissionGranted(context,
                    Manifest.permission.ACCESS_COARSE_LOCATION) || hasPermissionGranted(context,
                    Manifest.permission.ACCESS_FINE_LOCATION);
        }

        return TUUtilityFunctions.hasLocationPermission;
    }

    public static boolean hasBackgroundLocationPermissionCached(Context context)
    {
        try {
            if (!hasBackgroundLocationPermission) {
                // From API 29 background location is a runtime grant; below that only the manifest
                // declaration is checked.
                if (Build.VERSION.SDK_INT > 28) {
                    hasBackgroundLocationPermission = hasPermissionGranted(context, Manifest.permission.ACCESS_BACKGROUND_LOCATION);
                } else {
                    hasBackgroundLocationPermission = hasAnyRequestedPermission(context, new String[]{Manifest.permission.ACCESS_BACKGROUND_LOCATION});
                }
            }
        } catch (Exception e) {
            // A failure is logged and the earlier cached value is returned.
            ExceptionLogger.logWithMessage(e, new StringBuilder().append("Check BG permission requested exc: "), LogLevel.WARNING.low,
                    "TUUtilityFunctions", e);
        }

        return hasBackgroundLocationPermission;
    }

    public static boolean hasReadPhoneStatePermission(Context context)
    {
        // A null context skips the check and returns the cached value, which is false until a
        // check succeeds.
        if (!hasPhoneStatePermission && context != null) {
            hasPhoneStatePermission = hasPermissionGranted(context,
                    Manifest.permission.READ_PHONE_STATE);
        }

        return hasPhoneStatePermission;
    }

    public static void migrateSharedPreferences(Context context)
    {
        ErrorLogger.logInfo("TUUtilityFunctions", "Handling shared preference update");
        try {
            final File
                    preferences =
                    new File(context.getApplicationInfo().dataDir, "shared_prefs");
            // The "NAT.SDK:QoSTests" test comes before the broader "NAT.SDK" test, because any
            // name that matches the first also contains the second. The result of each renameTo is
            // not checked.
            for (File file : preferences.listFiles()) {
                if (file.getName().contains("NAT.SDK:QoSTests")) {
                    file.renameTo(new File(preferences, "TUQoSTestsV2" + ".xml"));
                } else if (file.getName().contains("NAT.SDK")) {
                    file.renameTo(new File(preferences, "TUConfigurationV2" + ".xml"));
                } else if (file.getName().contains("NAT.BytesHistoricals")) {
                    file.renameTo(new File(preferences, "TUBytesHistoricalsV2" + ".xml"));
                } else if (file.getName().contains("NAT.TPHistoricals")) {
                    file.renameTo(new File(preferences, "TUTPHistoricalsV2" + ".xml"));
                } else if (file.getName().contains("NAT.ApplicationExitInfo") && Build.VERSION.SDK_INT >= 30) {
                    file.renameTo(new File(preferences, "TUApplicationExitInfoV2" + ".xml"));
                }
            }

            SharedPreferences prefs = context.getSharedPreferences(PreferenceStore.getMultiSdkPrefsFileName(context), 0);
            SharedPreferences.Editor edit = prefs.edit();
            // Removes one key, whose name is decoded at run time, from the multi-SDK preference
            // file. commit writes synchronously before the method returns.
            edit.remove(HexUtils.decode("Y29tLnR1dGVsYXRlY2hub2xvZ2llcy5MYXN0X1NES19GYWlsX1RpbWU="));
            edit.commit();
        } catch (Exception e) {
            // Any failure, including a null listing of shared_prefs, is only logged; files already
            // renamed keep their new names.
            ErrorLogger.logWarning("TUUtilityFunctions", "Error updating shared preference");
        }
    }

    public static int getLocationAccuracy(int coarsePermission, int finePermission)
    {
        final int grantedPermission = PermissionGrantStatus.GRANTED.getValue();
        // Fine is tested first, so when both are granted the result is PRECISE; when neither is
        // granted the result is UNKNOWN.
        if (grantedPermission == finePermission) {
            return LocationPermission.PRECISE.getValue();
        } else if (grantedPermission == coarsePermission) {
            return LocationPermission.APPROXIMATE.getValue();
        } else {
            return LocationPermission.UNKNOWN.getValue();
        }
    }

    /**
     * Check if background location archiving flag is set to true and also there are correct location permissions
     *
     * @param context Used for shared preferences and location permission checks
     * @return True if function meets all permission checks and if archiving is allowed by SDK config.
     */
    public static boolean canArchiveOnNetwork(final Context context)
    {
        // Apps targeting 29 or higher need fine location (the background branch of
        // canUseLocation), lower targets need coarse or fine; after that the stored flag decides.
        // The target version is cached, so the second call does no new lookup.
        if ((getTargetSdkVersion(context) >= 29 && canUseLocation(context, true)) || (getTargetSdkVersion(context) < 29 && canUseLocation(context, false))) {
            return allowBackgroundArchive;
        }
        return false;
    }

    public static boolean canUseLocation(Context context, boolean background)
    {
        boolean locationPermissionGranted;
        if (background) {
            locationPermissionGranted = hasPermissionGranted(context,
                    Manifest.permission.ACCESS_FINE_LOCATION);
        } else {
            locationPermissionGranted = hasPermissionGranted(context,
                    Manifest.permission.ACCESS_COARSE_LOCATION)
                    || hasPermissionGranted(context, Manifest.permission.ACCESS_FINE_LOCATION);
        }

        if (locationPermissionGranted) {
            // A granted permission still gives false when PermissionChecker reports the
            // restriction for isAndroid12Plus.
            boolean requestingTooAccurateLocationAndroid12Plus =
                    PermissionChecker.isRestricted(PermissionChecker.isAndroid12Plus);
            return !requestingTooAccurateLocationAndroid12Plus;
        } else {
            return false;
        }
    }

    /**
     * Check if a specific permission is present
     *
     * @param permission - the permission to check for
     * @param context    - the app context needed to access the package information
     * @return true if has the permission false otherwise
     */
    public static boolean hasPermission(Context context, String permission)
    {
        try {
            // When the check throws, the result falls back to whether the manifest declares the
            // permission.
            return context.checkCallingOrSelfPermission(permission) == PackageManager.PERMISSION_GRANTED;
        } catch (Exception e) {
            return hasAnyRequestedPermission(context, new String[]{permission});
        }
    }

    /**
     * Check if permission was requested by the app
     */
    public static boolean hasPermissionRequested(Context context, String requestedPermission)
    {
        // Above API 22 only the manifest declaration is checked; at 22 and below the runtime check
        // is used, since those versions grant at install time.
        return Build.VERSION.SDK_INT > 22 ? hasAnyRequestedPermission(context,
                new String[]{requestedPermission}) : hasPermission(context, requestedPermission);
    }

    public static boolean hasAnyRequestedPermission(final Context context,
                                                    final String[] requestedPermissions)
    {
        try {
            // PackageInfo.requestedPermissions is null when the app declares no permissions; the
            // loop then throws, the catch logs it and false is returned.
            for (String requestedPermission : context.getPackageManager()
                    .getPackageInfo(context.getPackageName(),
                            PackageManager.GET_PERMISSIONS)
                    .requestedPermissions) {
                for (String requestedPermissions1 : requestedPermissions) {
                    if (requestedPermission.equals(requestedPermissions1)) {
                        // Returns at the first declared permission that matches any of the wanted
                        // ones.
                        return true;
                    }
                }
            }

            return false;
        } catch (final Exception e) {
            ExceptionLogger.logWithMessage(e, new StringBuilder().append("Check permission requested exc: "), LogLevel.WARNING.low,
                    "TUUtilityFunctions", e);
            return false;
        }
    }

    public static boolean hasPermissionGranted(Context context, String permission)
    {
        // Starts as true, so a path that makes no check reports the permission as granted.
        boolean ret = true;

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            if (getTargetSdkVersion(context) >= Build.VERSION_CODES.M) {
                // App targeting level on >= 23 (M) and running on 23+ (M),
                // we can now use the method checkSelfPermission
                try {
                    // The direct check is used only when the device runs API 23 or higher and the
                    // app targets 23 or higher.
                    ret = context.checkSelfPermission(permission) == PackageManager.PERMISSION_GRANTED;
                } catch (Exception e) {
                    ExceptionLogger.logWithMessage(e, new StringBuilder().append(permission).append(" is FALSE due to exception:"), LogLevel.WARNING.high,
                            "TUUtilityFunctions", e);
                    // A throwing check is logged and reported as not granted.
                    return false;
                }

            } else {
                // App targeting level on < 23 (M) and running on 23+ (M),
                // we cannot use the method checkSelfPermission,
                // so we are relying on the evaluation done by the compat class
                boolean hasPermission = true;
                try {
                    // Throws when the support library class is absent, which marks ret false and
                    // turns on the indirect checks below.
                    hasPermission = checkSelfPermissionCompat(context, permission);
                } catch (Exception ignored) {
                    ret = false;
                }

                if (!ret) {
                    // The compat check failed, so try indirect checks for some permissions
                    try {
                        if (permission.equals(Manifest.permission.ACCESS_FINE_LOCATION)
                                || permission.equals(Manifest.permission.ACCESS_COARSE_LOCATION)) {
                            LocationManager locationManager = (LocationManager) context.getSystemService(Context.LOCATION_SERVICE);
                            if (locationManager == null) {
                                return false;
                            }
                            // A coarse or fine location request counts as denied when there is no
                            // last known network location.
                            if (locationManager.getLastKnownLocation(LocationManager.NETWORK_PROVIDER) == null) {
                                return false;
                            }

                        } else if (permission.equals(Manifest.permission.WRITE_EXTERNAL_STORAGE)
                                || permission.equals(Manifest.permission.READ_EXTERNAL_STORAGE)) {
                            if (!Environment.getExternalStorageDirectory().exists()) {
                                return false;
                            }

                        } else if (permission.equals(Manifest.permission.READ_PHONE_STATE)) {
                            try {
                                // Phone state counts as denied when the software version is null
                                // or telephony is unavailable.
                                if (ServiceLocator2.getInstance().getTelephonyManager().getDeviceSoftwareVersion() == null) {
                                    return false;
                                }
                            } catch (TelephonyUnavailableException e) {
                                return false;
                            }
                        }
                    } catch (Exception e) {
                        return false;
                    }
                }

                // hasPermission keeps its start value of true when the compat call threw, so
                // passing the indirect checks, or asking for a permission with no indirect check,
                // gives true.
                ret = hasPermission;
            }
        } else {
            // App running on < 23 (M),
            // so we rely on the Manifest permissions
            // and assume that having the permission is true
            if (!hasPermission(context, permission)) {
                return false;
            }
        }

        return ret;
    }

    public static void checkRequiredPermissions(final Context context,
                                                final String[] permissions) throws TUException
    {
        String permission;

        for (String s : permissions) {
            permission = s;

            // The location group name stands for "coarse or fine"; either one meets the
            // requirement.
            if (permission.equals(Manifest.permission_group.LOCATION)) {
                boolean hasPerm = false;
                // Check if we have found any Location Permission
                try {
                    // Above API 22 only the manifest declaration counts here, so a declared but
                    // denied location permission still passes.
                    if (Build.VERSION.SDK_INT > 22) {
                        hasPerm = hasAnyRequestedPermission(context,
                                new String[]{Manifest.permission.ACCESS_COARSE_LOCATION,
                                        Manifest.permission.ACCESS_FINE_LOCATION});
                    } else {
                        if (hasPermission(context, Manifest.permission.ACCESS_COARSE_LOCATION) || hasPermission(context, Manifest.permission.ACCESS_FINE_LOCATION)) {
                            hasPerm = true;
                        }
                    }
                } catch (Exception e) {
                    hasPerm = false;
                }
                // If any of the Location Permissions were not found,
                // throw a TUException
                if (!hasPerm) {
                    throw new TUException("Missing Permission: "
                            + "<uses-permission android:name=\""
                            + Manifest.permission.ACCESS_COARSE_LOCATION + "\"/>"
                            + " or "
                            + "<uses-permission android:name=\""
                            + Manifest.permission.ACCESS_FINE_LOCATION + "\"/>"
                            + " Please add it to the AndroidManifest.xml");
                }

            } else {
                // Other permissions need a granted runtime check. The first missing permission
                // throws, so later ones in the array are not reported.
                if (!hasPermission(context, permission)) {
                    throw new TUException("Missing Permission: "
                            + "<uses-permission android:name=\""
                            + permission
                            + "\" />"
                            + " Please add it to the AndroidManifest.xml");
                }
            }
        }
    }

    /**
     * <p>This method detects if the current network is a captive Portal.</p>
     *
     * @return True if there is a captive portal
     */
    public static boolean isOnCaptivePortal(final Context context)
    {
        try {
            final ConnectivityManager connectivityManager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);

            if (connectivityManager == null) {
                return false;
            }

            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {

                // getBoundNetworkForProcess API 23+
                connectivityManager.getBoundNetworkForProcess();

                // getAllNetworks API 21+
                final Network[] networks = connectivityManager.getAllNetworks();

                // no connection
                if (networks == null || networks.length == 0) {
                    return false;
                }

                // iterate over all available networks
                final int numberNetworks = networks.length;
                for (int i = 0; i < numberNetworks; i++) {

                    // Does the network have transport type WiFi?
                    final Network network = networks[i];
                    // Networks with no NetworkInfo are skipped.
                    final NetworkInfo networkInfo = connectivityManager.getNetworkInfo(network);

                    if (networkInfo == null) {
                        continue;
                    }

                    // The first network of Wi-Fi type decides the result, even if a later Wi-Fi
                    // network would give another answer.
                    if (networkInfo.getType() == ConnectivityManager.TYPE_WIFI) {
                        // The capability is read from the Wi‑Fi network found, and the first
                        // Wi‑Fi network ends the search either way.
                        final NetworkCapabilities networkCapabilities = connectivityManager.getNetworkCapabilities(network);

                        return !(networkCapabilities == null)
                                && networkCapabilities.hasCapability(NetworkCapabilities.NET_CAPABILITY_CAPTIVE_PORTAL);
                    }
                }

            } else if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {

                // get all networks API 21+
                final Network[] networks = connectivityManager.getAllNetworks();
                // Before API 23 the first connected network of any type decides; a null network
                // array throws here and is caught, giving false.
                final int numberNetworks = networks.length;
                for (int i = 0; i < numberNetworks; i++) {

                    final Network network = networks[i];
                    final NetworkInfo netInfo = connectivityManager.getNetworkInfo(network);

                    if (netInfo != null && netInfo.isConnected()) {

                        final NetworkCapabilities netCaps = connectivityManager.getNetworkCapabilities(network);

                        return !(netCaps == null || !netCaps.hasCapability(NetworkCapabilities.NET_CAPABILITY_CAPTIVE_PORTAL));

                    }
                }
            }

        } catch (Exception e) {
            // Any exception is logged, and the method returns false.
            SessionRegistry.logError(LogLevel.ERROR.low, "TUUtilityFunctions", "Error in checkIfOnCaptivePortal(): ", e);
        }
        return false;
    }

    public static void stopSdk(final Context context, final boolean isTemporary)
    {
        // The STOP state is written to configuration before the broadcast is sent and the job is
        // cancelled.
        ConfigStore2.putString(context, "tut_sdk_state", "STOP");
        final Intent intent = new Intent("NAT_4");
        if (isTemporary) {
            // The stop reason extra is added only for temporary stops; a permanent stop sends the
            // bare action.
            intent.putExtra("NAT_5", CellSystemInfo.stopReason);
        }
        BroadcastManager.getInstance(context).sendBroadcast(intent);
        SdkRunningManager.cancelJob(context);

    }

    public static boolean isServiceRegistered(Context context, Class<?> service)
    {
        final Intent intent = new Intent(context, service);
        // True when at least one service in the package matches the explicit intent.
        return context.getPackageManager()
                .queryIntentServices(intent, PackageManager.MATCH_DEFAULT_ONLY).size() > 0;
    }

    /**
     * Deletes the files from the file system.
     *
     * @param absolutePaths - The absolute paths of the files to delete.
     */
    public static boolean deleteAll(final ArrayList<String> absolutePaths)
    {
        // Starts false so an exception before the loop reports failure. Every file is tried even
        // after a failed delete, and an empty list gives true.
        boolean deletedNoProblems = false;
        try {
            deletedNoProblems = true;
            for (final String absolutePath : absolutePaths) {
                final File file = new File(absolutePath);
                final boolean deleteSuccess = file.delete();
                deletedNoProblems = deletedNoProblems && deleteSuccess;
            }
        } catch (Exception e) {
            // An exception, such as a null path element, turns the result false, and later paths
            // are not tried.
            deletedNoProblems = false;
        }
        return deletedNoProblems;
    }

    /**
     * Get the SDK version from the preference store or if error return initial value
     *
     * @param context The app context
     * @return The SDK version
     */
    public static String getSdkVersion(Context context, String sdkInitialValue)
    {
        final String sdkVersionPreference = PreferenceStore.getPrefString(context,
                PreferenceStore.getMultiSdkPrefsFileName(context),
                "sdk_vrs");

        // A stored version always wins over the value passed in.
        if (sdkVersionPreference != null) {
            sdkInitialValue = sdkVersionPreference;
        }

        // An empty result becomes "0.0.0". When nothing is stored, the argument must not be null,
        // because equals is called on it.
        if (sdkInitialValue.equals("")) {
            sdkInitialValue = "0.0.0"; // This will happen only when we have no other info
        }

        return sdkInitialValue;
    }

    /**
     * Parse JSONArray with String-s
     */
    public static ArrayList<String> parseStringList(final JSONArray inputArray)
    {
        final ArrayList<String> outputList = new ArrayList<String>();

        if (inputArray != null) {
            try {
                // Loop over the list and parse the values from the JSONArray -> String[]
                for (int i = 0; i < inputArray.length(); i++) {
                    // optString turns other JSON values into text, e.g. the number 5 becomes "5".
                    outputList.add(inputArray.optString(i));
                }
            } catch (Exception e) {
                ErrorLogger.logErrorThrowable("TUUtilityFunctions", " Exception parsing JSONArray into ArrayList: ", e);
            }
        }
        return outputList;
    }

    /**
     * Parse JSONArray with Int-s
     */
    public static ArrayList<Integer> parseIntList(final JSONArray inputArray)
    {
        final ArrayList<Integer> outputList = new ArrayList<Integer>();
        if (inputArray != null) {

            try {
                // Loop over the list and parse the values from the JSONArray -> Integer
                for (int i = 0; i < inputArray.length(); i++) {
                    // optInt gives 0 for values it cannot convert, e.g. ["3","x",4.7] gives
                    // [3,0,4].
                    outputList.add(inputArray.optInt(i));
                }
            } catch (Exception e) {
                ErrorLogger.logErrorThrowable("TUUtilityFunctions", " Exception parsing JSONArray into ArrayList: ", e);
            }
        }
        return outputList;
    }

    /**
     * Converts a list of String into a list of Integer
     */
    public static ArrayList<Integer> toIntegerList(ArrayList<String> idList)
    {
        ArrayList<Integer> numList = new ArrayList<Integer>();
        if (idList.size() > 0) {

            for (String idString : idList) {
                // Integer.valueOf throws NumberFormatException on text that is not a number;
                // nothing here catches it, and a null list throws at the size check.
                numList.add(Integer.valueOf(idString));
            }
        }
        return numList;
    }

    public static boolean deleteAllExcept(final ArrayList<String> absolutePaths,
                                          String exceptFileAbsPath)
    {
        boolean deletedNoProblems = false;
        try {
            deletedNoProblems = true;
            for (final String absolutePath : absolutePaths) {
                final File file = new File(absolutePath);
                // Plain string comparison of absolute paths, so the kept file must be named by
                // exactly the same path text.
                final boolean isActualDatabase = file.getAbsolutePath().equals(exceptFileAbsPath);
                if (!isActualDatabase) {
                    final boolean deleteSuccess = file.delete();
                    deletedNoProblems = deletedNoProblems && deleteSuccess;
                }
            }
        } catch (Exception e) {
            deletedNoProblems = false;
        }
        return deletedNoProblems;
    }

    /**
     * Reads and keeps what the utilities cache for the app: its target SDK version.
     */
    public static void initialize(Context context)
    {
        // Fills the targetSdkVersion cache so later permission checks do not need to look it up.
        getTargetSdkVersion(context);
    }

    /**
     * Wi-Fi tests are restricted while the app may not read the Wi-Fi connection's details.
     */
    public static boolean isWifiTestingRestricted(Context context)
    {
        return !ConnectionInformation.hasWifiInfoPermission(context);
    }

    public static int getTargetSdkVersion(Context context)
    {
        // Zero or below covers the -32768 start value and any failed earlier lookup.
        if (targetSdkVersion <= 0) {
            try {
                targetSdkVersion = context.getPackageManager().getPackageInfo(
                        context.getPackageName(), 0).applicationInfo.targetSdkVersion;
            } catch (Exception e) {
                ExceptionLogger.logWithMessage(e, new StringBuilder().append("Error retrieving host app targetSDKversion: "), LogLevel.WARNING.low,
                        "TUUtilityFunctions", e);
            }
        }

        return targetSdkVersion;
    }

    public static String getInstallerPackage(Context context)
    {
        // The -32768 value is returned only when the lookup throws; a package with no recorded
        // installer gives an empty string.
        String installer = "-32768";
        try {
            PackageManager packageManager = context.getPackageManager();
            installer = packageManager.getInstallerPackageName(context.getPackageName());
            return installer == null ? "" : installer;
        } catch (Exception e) {
            SessionRegistry.logError(LogLevel.WARNING.high, "TUUtilityFunctions", "Getting installer for host app failed.", e);
            return installer;
        }
    }

    public static int getHostAppUid(Context context)
    {
        // Returns 0 when the context is null or the lookup fails.
        int uid = 0;
        ApplicationInfo applicationInfo = null;
        try {
            if (context != null) {
                final PackageManager packageManager = context.getPackageManager();
                applicationInfo = packageManager.getApplicationInfo(context.getPackageName(), 0);
            }

            if (applicationInfo != null) {
                uid = applicationInfo.uid;
            }
        } catch (Exception e) {
            //Do nothing
        }

        return uid;
    }

    /**
     * Checks a permission through the support library's PermissionChecker, looked up by reflection.
     */
    public static boolean checkSelfPermissionCompat(Context context, String perm) throws Exception
    {
        // The class is looked up by name, so when the support library is absent this throws
        // ClassNotFoundException, which hasPermissionGranted relies on.
        Class<?> PermissionChecker = Class.forName("android.support.v4.content.PermissionChecker");

        Method methodCheckSelfPermission = PermissionChecker.getMethod("checkSelfPermission", Context.class, String.class);
        // checkSelfPermission is static, so the receiver is null; the boxed result is compared
        // with PERMISSION_GRANTED.
        return ((Integer) methodCheckSelfPermission.invoke(null, context, perm)) == PackageManager.PERMISSION_GRANTED;
    }

    public static int randomizeWithinPercent(final int value, final int percent)
    {
        int randomized = value;
        if (percent != 0) {
            double percentageDouble = 1;
            int min;
            int max;
            int range;
            percentageDouble = (double) percent;
            // Worked example: value 200 and percent 10 give 20, so min is 180, max 220, range 41,
            // and nextInt gives 0 to 40, i.e. 180 to 220 inclusive. The cast truncates: 15 at 10%
            // gives 1, so 14 to 16.
            final int absolutePercent = (int) Math.abs(value * percentageDouble / 100);
            min = value - absolutePercent;
            max = value + absolutePercent;
            range = (max - min) + 1;
            // Percent 0 skips this and returns the value unchanged; a negative percent gives the
            // same band as its positive.
            randomized = min + new Random().nextInt(range);
        }
        return randomized;
    }

    public static boolean isClassAvailable(String className)
    {
        boolean isAvailable;

        try {
            // Class.forName also initializes the class. Only Exception is caught, so errors such
            // as NoClassDefFoundError propagate.
            Class.forName(className);
            isAvailable = true;
        } catch (Exception e) {
            isAvailable = false;
        }

        return isAvailable;
    }

    public static boolean isExoPlayerAvailable()
    {
        return isClassAvailable("com.google.android.exoplayer2.ExoPlayer");
    }

    public static String getExoPlayerVersion()
    {
        String exoPlayerVersionString;
        try {
            Class<?> classFoo = Class.forName("com.google.android.exoplayer2.ExoPlayerLibraryInfo");
            final Field field = classFoo.getField("VERSION");
            // VERSION is a static field, so the object passed to get is ignored; any failure gives
            // "-32768".
            exoPlayerVersionString = (String) field.get(classFoo);
        } catch (Exception e) {
            exoPlayerVersionString = "-32768";
        }

        return exoPlayerVersionString;
    }

    public static boolean isExoPlayerAtLeast2_9()
    {
        boolean exp29plsEid = false;

        try {
            String exoPlayerVersion = TUUtilityFunctions.getExoPlayerVersion();
            // Both special values are skipped before parsing.
            if (!exoPlayerVersion.equals("-16384") && !exoPlayerVersion.equals("-32768")) {
                String[] versionParts = exoPlayerVersion.split("\\.");

                // "2.11.8" splits to 2 and 11, which gives true; "2.8.4" gives false. A version
                // with no dot throws ArrayIndexOutOfBoundsException, which is caught, so the
                // result is false.
                if (Integer.parseInt(versionParts[0]) >= 2 && Integer.parseInt(versionParts[1]) >= 9) {
                    exp29plsEid = true;
                }
            }
        } catch (Exception e) {
            //We coudn't get the version of the player
        }

        return exp29plsEid;
    }

    /**
     * Create zip file with one data entry whose data is set to the string in jsonData
     */
    public static File createPayloadZip(String jsonData, Context context)
    {
        // "_temp_" is created as a plain file that becomes the zip; any existing one is deleted
        // first, and a failed delete returns null.
        final File tempDir = new File(context.getFilesDir(), "_temp_");
        if (tempDir.exists()) {
            final boolean isDirectoryCreated = tempDir.delete();
            if (!isDirectoryCreated) {
                return null;
            }
        }

        final boolean isFileCreated;
        try {
            // createNewFile returns false if the file already exists, and that also returns null.
            isFileCreated = tempDir.createNewFile();
        } catch (IOException e) {
            SessionRegistry.logError(LogLevel.WARNING.high, "TUUtilityFunctions",
                    "Zipping payload failed: " + e.getMessage(), e);
            return null;
        }
        if (!isFileCreated) {
            return null;
        }

        ZipOutputStream zos = null;

        try {
            zos = new ZipOutputStream(new BufferedOutputStream(new FileOutputStream(tempDir)));
            // The single entry is named "payload_" plus the current epoch time in seconds.
            ZipEntry entry = new ZipEntry("payload_" + System.currentTimeMillis() / 1000);
            zos.putNextEntry(entry);

            zos.write(jsonData.getBytes("UTF-8"));
            zos.closeEntry();

        } catch (Exception e) {
            SessionRegistry.logError(LogLevel.WARNING.high, "TUUtilityFunctions",
                    "Zipping payload failed: " + e.getMessage(), e);
            return null;
        } finally {
            // Closing writes the central directory, so the length check below sees the finished
            // zip.
            closeQuietly(zos);
        }

        // The caller owns the returned file; its name matches none of the patterns deleteTempFiles
        // removes.
        if (tempDir.length() > 0) {
            return tempDir;
        }
        if (tempDir.exists()) {
            tempDir.delete();
        }
        return null;
    }

    public static boolean isLocationInRange(ArrayList<Double[]> locationFilter,
                                            boolean defaultBehaviour)
    {
        try {
            // A null filter list is always false, whatever the default; only an empty list returns
            // the default.
            if (locationFilter == null) {
                // when no location filters are present
                return false;
            }
            if (locationFilter.isEmpty()) {
                return defaultBehaviour;
            }

            Object context = CellSystemInfo.appContext;
            Location userLocation = new Location("");
            userLocation.setLatitude(CellSystemInfo.latitude);
            userLocation.setLongitude(CellSystemInfo.longitude);
            // The user's position comes from the latitude and longitude in CellSystemInfo; an
            // invalid coordinate gives false.
            if (!CellSystemInfo.isValidCoordinate(userLocation.getLatitude(), userLocation.getLongitude())) {
                return false;
            }

            for (final Double[] filter : locationFilter) {
                // A filter of the wrong length, or one with invalid corners, ends the check with
                // false even if a later filter would match.
                if (filter.length != 4) {
                    return false;
                }
                final double
                        filterLat1 =
                        filter[0];  // Lat1 must be smaller than Lat2 otherwise filter invalid
                final double filterLong1 = filter[1];
                final double filterLat2 = filter[2];
                final double filterLong2 = filter[3];

                if (!CellSystemInfo.isValidCoordinate(filterLat1, filterLong1) || !CellSystemInfo.isValidCoordinate(filterLat2,
                        filterLong2)) {
                    return false;
                }

                // Bounds are inclusive: filter [10,20,11,21] and user (10.5,20.5) match. A box
                // given with lat1 above lat2, or long1 above long2, can never match.
                final boolean lat = filterLat1 <= userLocation.getLatitude() && userLocation.getLatitude() <= filterLat2;
                final boolean
                        lon =
                        filterLong1 <= userLocation.getLongitude() && userLocation.getLongitude() <= filterLong2;
                if (lat && lon) {
                    // The first matching box returns true.
                    return true;
                }
            }
        } catch (Exception e) {
            ErrorLogger.logErrorThrowable("TUUtilityFunctions", "isCurrentLocationInRange error", e);
        }

        return false;
    }

    /**
     * Parse JSONArray with Double[] into ArrayList
     */
    public static ArrayList<Double[]> parseLocationFilter(JSONArray array)
    {
        ArrayList<Double[]> outputList = new ArrayList<Double[]>();
        if (array != null) {
            try {
                for (int i = 0; i < array.length(); i++) {
                    // getJSONArray throws on an element that is not an array, which stops parsing;
                    // filters already added are kept.
                    JSONArray filter = array.getJSONArray(i);
                    // Filters without exactly four values are skipped without a log.
                    if (filter.length() == 4) {
                        outputList.add(new Double[]{filter.getDouble(0), filter.getDouble(1),
                                filter.getDouble(2), filter.getDouble(3)});
                    }
                }
            } catch (Exception e) {
                ErrorLogger.logErrorThrowable("TUUtilityFunctions", " JSONException getting Location Filter: ", e);
            }
        }
        return outputList;
    }

    public static long utcDayStart(long unixTimeMillis)
    {
        long utcUnixTimeInMillis = 0;
        SimpleDateFormat df = new SimpleDateFormat("yyyyMMdd", Locale.getDefault());
        df.setTimeZone(TimeZone.getTimeZone("UTC"));
        Date date = new Date(unixTimeMillis);
        try {
            // Formatting in UTC as yyyyMMdd and parsing back drops the time of day, e.g. 90000000
            // ms gives 86400000.
            Date utcDate = df.parse(df.format(date.getTime()));
            utcUnixTimeInMillis = utcDate.getTime();
        } catch (ParseException e) {
            SessionRegistry.logError(LogLevel.WARNING.high, "TUUtilityFunctions",
                    "Parsing UTC date failed. " + e.getMessage(), e);
        }
        // Returns 0 when parsing fails.
        return utcUnixTimeInMillis;
    }

    public static int sanitizeInt(int valueToSanitize)
    {
        int wantedInt = valueToSanitize;
        int undesiredInt = Integer.MAX_VALUE;
        // Integer.MAX_VALUE alone is mapped to -32768; every other value, including -1, is
        // returned as is.
        if (wantedInt == undesiredInt) {
            wantedInt = -32768;
        }
        return wantedInt;
    }

    // Keeps only the digits of a short version name, or returns the special not detected value.
    public static String sanitizeVersion(String versionName)
    {
        // Only names of one to three characters are kept; "12" gives "12", and "1.2" gives
        // "-32768" because '.' is not a digit.
        if (versionName != null
                && versionName.length() <= 3
                && versionName.length() > 0) {
            StringBuilder numbersOnlyVersion = new StringBuilder();
            for (int i = 0; i < versionName.length(); i++) {
                char currentChar = versionName.charAt(i);
                // If we have a non-digit just return the not detected value
                if (Character.isDigit(versionName.charAt(i))) {
                    // ASCII digits are copied; other Unicode digits go through getNumericValue,
                    // e.g. Arabic-Indic three becomes "3".
                    if ((currentChar >= '0') && (currentChar <= '9')) {
                        // Again, only add to the version what's a number
                        numbersOnlyVersion.append(currentChar);
                    } else {
                        int getPureIntValue = Character.getNumericValue(currentChar);
                        if (getPureIntValue >= 0) {
                            // Non-ASCII digits are converted to their decimal value
                            numbersOnlyVersion.append(getPureIntValue);
                        }
                    }
                } else {
                    return "-32768";
                }
            }

            return numbersOnlyVersion.toString();
        } else if (versionName != null
                && (versionName.equals("-32768")
                || versionName.equals("-16384"))) {
            return versionName;
        }        // If everything goes wrong just return the special value
        else {
            return "-32768";
        }
    }

    public static int sanitizeValue(final int inputDataValue)
    {

        ArrayList<Integer> invalidValues = new
                ArrayList<Integer>(Arrays.asList(
                Integer.valueOf(-1),
                Integer.valueOf(Integer.MAX_VALUE)));

        // Both -1 and Integer.MAX_VALUE become -32768; contains compares the boxed input with
        // equals.
        if (invalidValues.contains(inputDataValue)) {
            return -32768;
        }
        return inputDataValue;
    }

    /* check that the system time is set in the expected range */
    public static boolean isClockValid()
    {
        long currentMillis = System.currentTimeMillis();
        // The bounds are epoch seconds times 1000; the long literals keep the product from
        // overflowing int. Both ends count as valid.
        long minAllowedMillis = 1485823139L * 1000; // 31.01.2017 00:38:59  GMT +0
        long maxAllowedMillis = 7260712739L * 1000; // 31.01.2200 00:38:59  GMT +0
        return currentMillis >= minAllowedMillis && currentMillis <= maxAllowedMillis;
    }

    /**
     * Maps a database exception to an error code.
     */
    public static int getSqliteErrorCode(Throwable e)
    {
        // Each SQLite subtype is tested before the SQLiteException base class, which they all
        // extend; testing the base first would map them all to 7. Non-SQLite throwables and null
        // give 9.
        if (e instanceof SQLiteFullException) {
            return 1;
        }
        if (e instanceof SQLiteDiskIOException) {
            return 3;
        }
        if (e instanceof SQLiteDatabaseCorruptException) {
            return 2;
        }
        if (e instanceof SQLiteCantOpenDatabaseException) {
            return 5;
        }
        if (e instanceof SQLiteReadOnlyDatabaseException) {
            return 6;
        }
        if (e instanceof SQLiteDatabaseLockedException) {
            return 4;
        }
        if (e instanceof SQLiteConstraintException) {
            return 8;
        }
        if (e instanceof SQLiteException) {
            return 7;
        }
        return 9;
    }

    public static boolean copyFile(File src, File dst)
    {
        InputStream inputStream = null;
        OutputStream outputStream = null;
        boolean success = false;
        try {
            inputStream = new FileInputStream(src);
            // The destination is created or truncated; after a failure the partial copy stays on
            // disk.
            outputStream = new FileOutputStream(dst);
            // Transfer bytes from input to output
            byte[] buffer = new byte[IoConstants.BYTE_ARRAY_LENGTH];
            int readIn;
            while ((readIn = inputStream.read(buffer)) > 0) {
                outputStream.write(buffer, 0, readIn);
            }
            // Set only after the whole source has been read, so any I/O error returns false.
            success = true;
        } catch (Exception e) {
            SessionRegistry.logError(LogLevel.WARNING.low, "TUUtilityFunctions",
                    "Error while copying file(" + src.getAbsolutePath() + ") to" +
                            dst.getAbsolutePath(), e);
        } finally {
            closeQuietly(outputStream);
            closeQuietly(inputStream);
        }
        return success;
    }

    /**
     * @param databaseName - Name of the actual database
     * @param unixTime     - Id used to skip older duplicates already in the archive
     */
    public static boolean archiveDatabase(Context context, String databaseName, long unixTime)
    {
        // The whole copy, zip and cleanup runs under the shared lock, so two archive runs cannot
        // touch the same temp files at once.
        synchronized (archiveLock) {
            // Get the temporary zip location as String
            String actualZipFileAbsPath = context.getFilesDir() + "/" + "TEMPZIP.zip";
            // Get the temporary zip location as File
            File actualZipFile = new File(actualZipFileAbsPath);

            File databaseFile = context.getDatabasePath(databaseName);

            // Create the sqlite duplicated file
            // databaseName + "_" + unix timestamp in seconds
            String duplicatedSqlitePath = context.getFilesDir() + "/"
                    + databaseName + "_" + TUUtilityFunctions.millisToSeconds(System.currentTimeMillis())
                    + ".sqlite";
            // Get the files
            File duplicatedSqliteFile = new File(duplicatedSqlitePath);

            // Copy the database
            boolean isDatabaseCopied = DatabaseHelper2.performOperation(null, null, "TUUtilityFunctions", null, 4, new File[]{databaseFile, duplicatedSqliteFile}, null) == 1L;

            if (!isDatabaseCopied) {
                // Temporary files are cleared but the existing archive is kept.
                deleteTempFiles(context, actualZipFile.getAbsolutePath());
                return false;
            }

            if (!duplicatedSqliteFile.exists()) {
                SessionRegistry.logError(LogLevel.WARNING.low, "TUUtilityFunctions",
                        "Error while archiving - " + duplicatedSqliteFile.getAbsolutePath() +
                                " doesn't exist!", null);
                deleteTempFiles(context, actualZipFile.getAbsolutePath());
                return false;
            }

            // Archive the duplicated sqlite
            // There is a preexisting archive
            if (actualZipFile.exists()) {
                // SKIP latest database copy, if it is already in the zip file!
                boolean alreadyInArchive = isDuplicateArchive(context, actualZipFile);
                // An archive whose hash equals the stored export hash is deleted, so a fresh
                // archive is started below.
                if (alreadyInArchive) {
                    if (!actualZipFile.delete()) {
                        SessionRegistry.logError(LogLevel.ERROR.low, "TUUtilityFunctions", "Cannot delete duplicated file.", null);
                        // A failed delete returns early, and the database copy stays behind for a
                        // later deleteTempFiles to remove.
                        return false;
                    }
                }
            }

            // First Zip To Be Created - Zip has not been created
            if (!actualZipFile.exists()) {
                try {
                    String[] zipInput = new String[]{
                            duplicatedSqliteFile.getAbsolutePath()
                    };
                    // Zip the duplicated sqlite
                    String zippedFileName = TUUtilityFunctions.zipFiles(zipInput, context);

                    // zipFiles returns "Failed" on error, which points at a missing file and fails
                    // the check below.
                    String zippedFileAbsPath = context.getFilesDir() + "/" + zippedFileName;
                    File zippedFile = new File(zippedFileAbsPath);

                    if (!zippedFile.isFile() || !zippedFile.exists()) {
                        SessionRegistry.logError(LogLevel.WARNING.low, "TUUtilityFunctions",
                                "Zipped File is file: " + zippedFile.isFile() + " Zipped File Exists: " + zippedFile.exists(),
                                null);
                        return false;
                    }
                } catch (Exception e) {
                    SessionRegistry.logError(LogLevel.ERROR.low,
                            "TUUtilityFunctions", "Error while creating TEMPZIP.zip" +
                                    " in " + duplicatedSqliteFile.getAbsolutePath(), e);

                    // Null removes every temporary file, the archive included.
                    deleteTempFiles(context, null);
                    return false;
                }
            } // Add entry to the already generated archive
            else {
                try {
                    // unixTime becomes latestId, so older TNData_ entries in the archive are
                    // dropped while it is rebuilt.
                    addFileToArchive(actualZipFile,
                            duplicatedSqliteFile, unixTime);
                } catch (Exception e) {
                    SessionRegistry.logError(LogLevel.WARNING.low,
                            "TUUtilityFunctions", "Error while adding file " + duplicatedSqliteFile.getAbsolutePath() +
                                    " to " + actualZipFile.getAbsolutePath() + " m:" + e.getMessage(), e);
                    // The archive may be partly rebuilt here, so all temporary files, including
                    // it, are removed.
                    deleteTempFiles(context, null);
                    return false;
                }
            }


            // Delete sqlite copy file
            if (!duplicatedSqliteFile.delete()) {
                SessionRegistry.logError(LogLevel.WARNING.low,
                        "TUUtilityFunctions", "Error trying to delete file: " + duplicatedSqliteFile.getAbsolutePath(), null);
                deleteTempFiles(context, actualZipFile.getAbsolutePath());
                return false;
            }
            // Leave only the single archive if possible
            deleteTempFiles(context, actualZipFile.getAbsolutePath());

            SessionRegistry.logError(LogLevel.INFO.low, "TUUtilityFunctions", "Archiving DB was successful", null);
            return true;
        }
    }


    public static boolean isDuplicateArchive(Context context, File actualZipFile)
    {
        // The preference is read only while the cache is null.
        if (exportHash == null) {
            exportHash = PreferenceStore.getPrefString(context, null, "export_hash");
        }

        // A missing hash is compared as an empty string.
        String hash = (exportHash == null) ? "" : exportHash;
        boolean isDuplicate = HexUtilsFile.hashFile(actualZipFile).equals(hash);
        if (isDuplicate) {
            SessionRegistry.logError(LogLevel.WARNING.high, "TUUtilityFunctions", "Duplicate DB file detected in archive #1", null);
        }

        return isDuplicate;
    }

    /**
     * Returns the hash codes of the JSON objects in the given JSON array.
     */
    public static List<String> getConfigIds(String configJson)
    {
        try {
            // A null input throws and is caught, giving an empty list, as does empty text or an
            // empty array.
            if (configJson.length() > 0) {
                JSONArray configs = new JSONArray(configJson);
                if (configs.length() > 0) {
                    ArrayList<String> configIds = new ArrayList<>();
                    for (int i = 0; i < configs.length(); i++) {
                        // Each id is the String hashCode of the object's JSON text, so identical
                        // text gives the same id and a different key order gives another. Any
                        // element that is not an object makes the whole result empty.
                        configIds.add(String.valueOf(configs.getJSONObject(i).toString().hashCode()));
                    }
                    return configIds;
                }
            }
        } catch (Exception e) {
            ErrorLogger.logErrorThrowable("h5", "Error retrieving config IDs", e);
        }
        return new ArrayList<>();
    }

    public static String arrayToString(Object[] objectArray)
    {
        // A null or empty array gives "[]".
        if (objectArray == null || objectArray.length == 0) {
            return "[]";
        }
        boolean needsDelimiter = false;
        StringBuilder stringBuilder = new StringBuilder();
        stringBuilder.append("[");
        // Prevent trailing comma (hacky but better than indexOf)
        for (Object item : objectArray) {
            stringBuilder.append(needsDelimiter ? "," : "");

            String itemString;
            if (item != null) {
                itemString = item.toString();
                // (?s) lets '.' match line breaks. Text equal to "null" or holding '[', ',' or ']'
                // is replaced, so ["a", null, "b,c"] gives "[a,-32768,-32768]" and the output
                // splits on commas.
                boolean shouldNotClear = itemString.equals("null") || itemString.matches("(?s).*[\\[,\\]].*");
                if (shouldNotClear) {
                    itemString = "-32768";
                }
            } else {
                itemString = "-32768";
            }

            stringBuilder.append(itemString);
            needsDelimiter = true; // Prevent trailing comma (hacky but better than indexOf)
        }

        stringBuilder.append("]");
        return stringBuilder.toString();
    }

    public static String joinList(List<?> stringListToJoin)
    {
        if (stringListToJoin == null) {
            return "[]";
        }
        // Goes through arrayToString, so the same replacement rules apply; an empty list also
        // gives "[]".
        return arrayToString(stringListToJoin.toArray());
    }

    public static String intArrayToString(int[] intArray)
    {
        // Removes the spaces that Arrays.toString adds, e.g. [1, 2] becomes "[1,2]".
        return intArray != null
                ? Arrays.toString(intArray).replaceAll("\\s+", "")  // Make compressed string
                : "[]";
    }

    public static String setToString(Set<?> stringSetToJoin)
    {
        if (stringSetToJoin == null) {
            return "[]";
        }

        // Items appear in the set's own iteration order.
        return arrayToString(stringSetToJoin.toArray());
    }

    public static String listToString(List<?> list)
    {
        // Unlike arrayToString, item text is not checked, and null items become "[]", so [1, null]
        // gives "[1,[]]".
        if (list == null || list.size() == 0) {
            return "[]";
        }

        boolean needsDelimiter = false;
        final StringBuilder stringBuilder = new StringBuilder();
        stringBuilder.append("[");

        for (Object item : list) {
            stringBuilder.append(needsDelimiter ? "," : "");

            String itemString;
            if (item != null) {
                itemString = item.toString();
            } else {
                itemString = "[]";
            }
            stringBuilder.append(itemString);
            needsDelimiter = true; // Prevent trailing comma (hacky but better than indexOf)
        }

        stringBuilder.append("]");
        return stringBuilder.toString();
    }

    public static int getPermissionStatus(String permission)
    {
        int permissionValue;
        try {
            // Only the manifest declaration (above API 22) or the runtime check (22 and below) is
            // used; a declared permission counts as GRANTED here even when it was denied.
            // Exceptions give ERROR.
            permissionValue = (hasPermissionRequested(SdkState.context, permission)) ? PermissionGrantStatus.GRANTED.getValue() : PermissionGrantStatus.NOT_AVAILABLE.getValue();
        } catch (Exception e) {
            permissionValue = PermissionGrantStatus.ERROR.getValue();
        }
        return permissionValue;
    }

    public static int getPermissionState(String permission)
    {
        int permissionValue;
        if (Build.VERSION.SDK_INT >= 23) {
            try {
                // check if permission is granted
                boolean isPermissionGranted = SdkState.context.checkSelfPermission(permission) == PackageManager.PERMISSION_GRANTED;
                if (!isPermissionGranted) {
                    // try if app has this permission in manifest
                    boolean permissionIsRequested = hasPermissionRequested(SdkState.context, permission);
                    // if it is - permission is denied and can be asked for
                    permissionValue = permissionIsRequested ? PermissionGrantStatus.DENIED.getValue() : PermissionGrantStatus.NOT_AVAILABLE.getValue();
                } else {
                    // If it is - permission is granted
                    permissionValue = PermissionGrantStatus.GRANTED.getValue();
                }
            } catch (Exception e) {
                permissionValue = PermissionGrantStatus.ERROR.getValue();
            }
        } else {
            // this is for <23 since it automatically grants all declared permissions
            permissionValue = getPermissionStatus(permission);
        }
        return permissionValue;
    }

    public static int[] getPermissionStatuses()
    {
        // permission values, initialised as not performed
        int[] permissionValues = new int[4];
        // Every slot is overwritten below, so these start values are never returned.
        permissionValues[0] = (PermissionGrantStatus.NOT_PERFORMED).getValue();
        permissionValues[1] = (PermissionGrantStatus.NOT_PERFORMED).getValue();
        permissionValues[2] = (PermissionGrantStatus.NOT_PERFORMED).getValue();
        permissionValues[3] = (PermissionGrantStatus.NOT_PERFORMED).getValue();

        permissionValues[0] = getPermissionState(Manifest.permission.ACCESS_COARSE_LOCATION);
        permissionValues[1] = getPermissionState(Manifest.permission.ACCESS_FINE_LOCATION);
        permissionValues[2] = getPermissionState(Manifest.permission.READ_PHONE_STATE);

        // From API 29 background location is checked like the others.
        if (Build.VERSION.SDK_INT >= 29) {
            permissionValues[3] = getPermissionState(Manifest.permission.ACCESS_BACKGROUND_LOCATION);
        } else {
            boolean hasForegroundLocationPermission = (permissionValues[0] == PermissionGrantStatus.GRANTED.getValue()) || (permissionValues[1] == PermissionGrantStatus.GRANTED.getValue());
            int backgrondPermission = getPermissionStatus(Manifest.permission.ACCESS_BACKGROUND_LOCATION);
            // Below API 29, a declared background permission with neither coarse nor fine granted
            // is reported as DENIED; otherwise the declaration status is used.
            permissionValues[3] = !hasForegroundLocationPermission && backgrondPermission == PermissionGrantStatus.GRANTED.getValue() ? PermissionGrantStatus.DENIED.getValue() : backgrondPermission;
        }
        return permissionValues;
    }
    /**
     * A stored "true"/"false"; null gives the default.
     */
    public static boolean parseBoolean(String value, boolean defaultValue)
    {
        // Any text other than a case-insensitive "true" gives false, e.g. "yes" gives false.
        return value == null ? defaultValue : Boolean.parseBoolean(value);
    }

    /**
     * The local hour and minute.
     */
    public static int[] getLocalTimeParts()
    {
        // Uses the default time zone and the 24-hour clock, e.g. 1:30 pm gives {13, 30}.
        Calendar calendar = Calendar.getInstance();
        return new int[]{calendar.get(Calendar.HOUR_OF_DAY), calendar.get(Calendar.MINUTE)};
    }

    public static String formatTimeParts(int[] timeParts)
    {
        // The input must hold at least two values; {9, 5} gives "09:05", and the English locale
        // keeps the digits ASCII.
        return String.format(Locale.ENGLISH, "%02d:%02d", timeParts[0], timeParts[1]);
    }

    /**
     * The quarter hour of the day, 0 to 95.
     */
    public static int getTimeBucket(int hour, int minute)
    {
        // 13:47 gives 52 + 3 = 55 and 23:59 gives 95; the minute division truncates.
        return hour * 4 + minute / 15;
    }
}
