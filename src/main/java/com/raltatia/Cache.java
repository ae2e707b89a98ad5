/*
 * Keeps a local copy of a signed configuration that is downloaded from a server, and refreshes it.
 * A single-thread scheduler periodically compares the clock with the stored expiry time. Once that
 * time has passed, it calls refreshConfiguration. refreshConfiguration asks DscConfigFetcher for a
 * verified download and splits it by top-level key with parseDscConfig. It then wipes the
 * preferences store, rewrites one entry per key, and reports the outcome as a local broadcast
 * Intent. The fetcher saves the expiry time and the last good signature in PreferenceStore, and
 * the scheduler and change detection read them back from there.
 */
package com.raltatia;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Build;

import com.raltatia.sdk.framework.AutomatedCollection;
import com.raltatia.sdk.framework.SdkState;

import java.io.UnsupportedEncodingException;
import java.net.URL;
import java.util.Date;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.concurrent.Executors;
import java.util.concurrent.RejectedExecutionException;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.TimeUnit;

import org.json.JSONObject;

public final class Cache
{
	/**
	 * Built in the constructor from the deployment key; refreshConfiguration rebuilds it when it
	 * is null, as long as context is non-null.
	 */
	public DscConfigFetcher configFetcher;
	public Context context;
	/**
	 * Holds one string entry per top-level configuration key, plus the "updateManagerMeta"
	 * timestamp, which metadataStore writes into this same store.
	 */
	public final ConfigStore preferences;
	public static final Object stateLock = new Object();
	/**
	 * Serializes refreshConfiguration, so a scheduled tick and a direct call cannot interleave
	 * their clear-and-rewrite of the store.
	 */
	public static final Object refreshLock = new Object();
	/**
	 * Guards creation and shutdown of scheduler, so two threads cannot both see no timer and each
	 * start one.
	 */
	public static final Object timerLock = new Object();
	public ScheduledExecutorService scheduler = null;
	/**
	 * Zero selects the defaults: no initial delay and a 3600-second period. Any other value uses
	 * this period and initialDelaySeconds; for example, 600 and 30 give a first tick after 30 s
	 * and then one every 600 s.
	 */
	public long periodSeconds = 0;
	public long initialDelaySeconds = 0;
	public final BroadcastManager broadcaster;
	public final MetadataStore metadataStore;

	public Cache(Context context)
	{
		this.context = context;
		preferences = new ConfigStore(context);
		final String updateToken = PreferenceStore.getDeploymentKey(context);
		configFetcher = new DscConfigFetcher(updateToken, context);
		broadcaster = BroadcastManager.getInstance(this.context);
		metadataStore = new MetadataStore(preferences);
		stopTimer();
	}

	/**
	 * Does nothing while a scheduler is live, so repeated calls do not stack timers. After
	 * stopTimer, a shut-down executor cannot take new tasks, so a fresh pool is created.
	 */
	public final void startPeriodicUpdates()
	{
		synchronized (timerLock)
		{
			try
			{
				if (!isTimerRunning())
				{
					final Runnable periodicRunnable = new Runnable()
					{
						@Override
						public void run()
						{
							SessionRegistry.logError(LogLevel.INFO.low, "TUDSCUpdateManager", StringUtils2.newBuilder("Expiry Time: ").append(getExpiryTime()).toString(), null);
							// With no stored expiry, getExpiryTime returns epoch zero, so the
							// first tick refreshes; after that, refreshes happen only once the
							// server-given expiry has passed.
							if ((new Date()).after(getExpiryTime()))
							{
								refreshConfiguration(true);
							}
						}
					};
					scheduler = Executors.newScheduledThreadPool(1);
					long delaySeconds = 0;
					long periodRunSeconds = 3600;
					if (periodSeconds != 0)
					{
						delaySeconds = initialDelaySeconds;
						periodRunSeconds = periodSeconds;
					}
					if (scheduler != null && !scheduler.isShutdown())
					{
						scheduler.scheduleAtFixedRate(periodicRunnable, delaySeconds, periodRunSeconds, TimeUnit.SECONDS);
					}
				}
			}
			catch (RejectedExecutionException rejectedExp)
			{
				SessionRegistry.logError(LogLevel.WARNING.low, "TUDSCUpdateManager", "Error while scheduling Runnable in esTimer.", rejectedExp);
			}
			catch (Exception otherExp)
			{
				SessionRegistry.logError(LogLevel.ERROR.low, "TUDSCUpdateManager", "Error while starting DSC periodic updater.", otherExp);
			}
		}
	}

	/**
	 * A pool that has been shut down counts as stopped, which lets startPeriodicUpdates replace
	 * it.
	 */
	public final boolean isTimerRunning()
	{
		return scheduler != null && !scheduler.isShutdown();
	}

	public final void stopTimer()
	{
		synchronized (timerLock)
		{
			if (isTimerRunning())
			{
				// Interrupts a tick that is in progress and rejects future runs; the reference is
				// kept, but isTimerRunning then reports false.
				scheduler.shutdownNow();
			}
		}
	}

	/**
	 * Downloads the configuration and accepts it only if the clock skew, expiry, HTTP status and
	 * signature checks all pass, recording the accepted expiry and signature in PreferenceStore.
	 */
	public static final class DscConfigFetcher
	{
		/**
		 * The config server's lookup address, a setting; by default the stand-in on this machine.
		 */
		public static String lookupUrl = System.getProperty("raltatia.config.url", "http://127.0.0.1:8089/configurations/lookup");
		public final String token;
		public HttpClient2 httpClient = HttpClient2.getInstance();
		public final Context context;

		public DscConfigFetcher(String token, Context context)
		{
			this.token = token;
			this.context = context;
		}

		public final URL buildLookupUrl()
		{
			// Locale.ENGLISH keeps the %d numbers in ASCII digits; the token is inserted as-is, so
			// it must already be URL-safe text. A malformed result is logged and null is returned.
			String lookupUrlString = String.format(Locale.ENGLISH, "%s?token=%s&credentialVersion=%d&algorithmVersion=%d&os=android&osVersion=%s&sdkVersion=%s&apiVersion=%d", lookupUrl, token, 4, 1, Build.VERSION.RELEASE, "12.0.42", Build.VERSION.SDK_INT);
			URL result = null;
			try
			{
				result = new URL(lookupUrlString);
			}
			catch (Exception localException)
			{
				SessionRegistry.logError(LogLevel.WARNING.low, "TUDSCUpdateManager", localException.getMessage(), localException);
			}
			return result;
		}

		/**
		 * Checks run in this order: clock skew, expiry, HTTP status, signature. Only a valid
		 * signature stores the new expiry and signature. Any exception, including a missing salt
		 * header, ends in the all-false result.
		 */
		public final DownloadResult fetchConfig()
		{
			try
			{
				URL lookupUrl = buildLookupUrl();
				// Without a client, falls back to the shared HttpClient2.instance, creating it on
				// first use; a null context ends the attempt as not downloaded.
				if (httpClient == null)
				{
					if (context == null)
					{
						return new DownloadResult(false, null, false);
					}
					if (HttpClient2.instance == null)
					{
						HttpClient2.instance = new HttpClient2();
					}
					httpClient = HttpClient2.instance;
				}
				ParcelableResponse response = httpClient.download(lookupUrl);
				if (response == null)
				{
					SessionRegistry.logError(LogLevel.INFO.low, "TUDSCUpdateManager", "Downloading DSC config failed #1.", null);
					return new DownloadResult(false, null, false);
				}
				byte[] body = response.body;
				String downloadedConfig;
				// An empty or missing body becomes "", which still goes through the signature
				// check below.
				if (body != null && body.length != 0)
				{
					try
					{
						downloadedConfig = new String(body, "UTF-8");
					}
					catch (Exception decodeExp)
					{
						SessionRegistry.logError(LogLevel.WARNING.high, "TUStandardByteProcessing", decodeExp.getMessage(), decodeExp);
						downloadedConfig = "-32768";
					}
				}
				else
				{
					downloadedConfig = "";
				}
				SignedConfigHeaders headers = Cache.parseSignedHeaders(response.headers);
				long expiryEpochSeconds = headers.expiryEpochSeconds;
				long localTimestampSeconds = System.currentTimeMillis() / 1000;
				// The expiry comes from the salt header; a value below the current epoch second
				// marks the download expired.
				boolean timestampExpired = expiryEpochSeconds < localTimestampSeconds;
				long serverTimestampSeconds = response.timestamp;
				// Reject the download when the server clock and the device clock differ too much
				long timestampDiff = Math.abs(localTimestampSeconds - serverTimestampSeconds);
				// The gap must be strictly below the configured maximum: local 1000 and server
				// 1040 with a maximum of 30 gives 40, which fails.
				boolean timestampCheckPassed = timestampDiff < SdkState.getConfig().maxServerTimeDeltaSeconds;
				if (!timestampCheckPassed)
				{
					SessionRegistry.logError(LogLevel.WARNING.low, "TUDSCUpdateManager", "Time Server Validation failed", null);
					// On skew failure, also calls AutomatedCollection.stopNat before returning a
					// not-downloaded result.
					AutomatedCollection.stopNat(false, true, false, false);
					return new DownloadResult(false, null, false);
				}
				if (!timestampExpired)
				{
					final String salt = headers.salt;
					final String providedSignature = headers.signature;
					// Status is checked before the signature, so an error response never updates
					// the stored expiry or signature.
					if (response.statusCode >= 400)
					{
						SessionRegistry.logError(LogLevel.INFO.low, "TUDSCUpdateManager", "Deployment Configuration Not Available.", null);
						return new DownloadResult(false, null, false);
					}
					// Verification covers the decoded body text together with the token and the
					// salt header.
					boolean signatureValid = CertificateUtils.checkSignature(downloadedConfig, token, salt, providedSignature);
					if (signatureValid)
					{
						// Stored only after the signature passes; getExpiryTime drives the
						// scheduler from this value, and getLastSignature feeds change detection.
						PreferenceStore.putPrefString(context, null, "LastDSCExpiryTime", String.valueOf(expiryEpochSeconds));
						PreferenceStore.putPrefString(context, null, "LastSuccessfulDSCSignature", providedSignature);
						return new DownloadResult(false, downloadedConfig, true);
					}
					SessionRegistry.logError(LogLevel.INFO.low, "TUDSCUpdateManager", "Downloaded DSC failed security check.", null);
					// The only result with signatureFailed set, which makes refreshConfiguration
					// broadcast a signature failure.
					return new DownloadResult(true, null, false);
				}
				else
				{
					if (timestampExpired)
					{
						SessionRegistry.logError(LogLevel.WARNING.low, "TUDSCUpdateManager", "DSC Download Timestamp Expired", null);
					}
					else
					{
						SessionRegistry.logError(LogLevel.WARNING.low, "TUDSCUpdateManager", "DSC Download Check Delta Timestamp Error", null);
					}
				}
			}
			catch (Exception exp)
			{
				int low = LogLevel.WARNING.low;
				ExceptionLogger.logWithMessage(exp, StringUtils2.newBuilder("DSC Download Check  Error: "), low, "TUDSCUpdateManager", exp);
			}
			// Reached by expired downloads and by any exception, for example a missing salt
			// header.
			return new Cache.DownloadResult(false, null, false);
		}
	}

	/**
	 * fetchConfig builds three shapes: (false, json, true) for an accepted download, (true, null,
	 * false) for a bad signature, and (false, null, false) for everything else.
	 */
	public static final class DownloadResult
	{
		public final boolean signatureFailed;
		public final String configJson;
		public final boolean downloaded;

		public DownloadResult(boolean signatureFailed, String configJson, boolean downloaded)
		{
			this.signatureFailed = signatureFailed;
			this.configJson = configJson;
			this.downloaded = downloaded;
		}
	}

	public static final class SignedConfigHeaders
	{
		public Long expiryEpochSeconds;
		public String salt;
		public String signature;
	}

	public static final class MetadataStore
	{
		public final SdkMarker store;

		public MetadataStore(SdkMarker store)
		{
			this.store = store;
		}

		/**
		 * Reads the millisecond string written by refreshConfiguration; a missing or empty value
		 * gives epoch zero, and non-numeric text makes Long.parseLong throw.
		 */
		public static Date getLastUpdateTime(MetadataStore metadataStore)
		{
			final String rawTimestamp = ((ConfigStore)metadataStore.store).getString("updateManagerMeta");
			if (rawTimestamp != null && !rawTimestamp.isEmpty())
			{
				return new Date(Long.parseLong(rawTimestamp));
			}
			return new Date(0L);
		}
	}

	/**
	 * Each top-level value must itself be a JSON object: {"a":{"x":1}} maps a to {"x":1}, while
	 * {"a":1} fails getJSONObject and yields an empty map. Text not starting with "{", including
	 * leading whitespace, is rejected as well.
	 */
	public final Map<String, String> parseDscConfig(String rawConfig)
	{
		Map<String, String> configMap = new HashMap<>();
		if (!(rawConfig != null && !rawConfig.isEmpty() && rawConfig.startsWith("{")))
		{
			SessionRegistry.logError(LogLevel.INFO.low, "TUDSCUpdateManager", StringConcat.concat("Invalid DSC configuration. Result is:[", rawConfig, "]"), null);
		}
		else
		{
			try
			{
				final JSONObject jsonConfigObj = new JSONObject(rawConfig);
				Iterator<String> keyIter = jsonConfigObj.keys();
				while (keyIter.hasNext())
				{
					String currentKey = keyIter.next();
					String currentEntry = jsonConfigObj.getJSONObject(currentKey).toString();
					configMap.put(currentKey, currentEntry);
				}
			}
			catch (Exception exp)
			{
				SessionRegistry.logError(LogLevel.WARNING.low, "TUDSCUpdateManager", "Problem pulling top-level keys out of raw configuration.", exp);
				// Discards keys parsed before the failure, so callers get either every key or
				// none.
				configMap.clear();
			}
		}
		return configMap;
	}

	public final void refreshConfiguration(final boolean broadcastResult)
	{
		synchronized (refreshLock)
		{
			// Read before fetching because fetchConfig may overwrite the stored signature; the two
			// are compared after the store is rewritten.
			final String lastSignature = getLastSignature();
			if (configFetcher == null)
			{
				if (context == null)
				{
					return;
				}
				final String updateToken = PreferenceStore.getDeploymentKey(context);
				configFetcher = new DscConfigFetcher(updateToken, context);
			}
			DownloadResult result = configFetcher.fetchConfig();
			// A signature failure is broadcast even when broadcastResult is false, and the stored
			// configuration is left in place.
			if (result.signatureFailed)
			{
				broadcastRefreshResult(false, false, true);
			}
			else if (result.downloaded && result.configJson != null)
			{
				Map<String, String> parsedConfig = parseDscConfig(result.configJson);
				// An empty parse leaves the old configuration untouched and sends no broadcast.
				if (!parsedConfig.isEmpty())
				{
					SharedPreferences.Editor editor = preferences.sharedPreferences.edit();
					// Clearing and committing synchronously before rewriting means keys absent
					// from the new configuration do not survive; this also removes the old update
					// timestamp.
					editor.clear();
					editor.commit();
					((ConfigStore) metadataStore.store).putString("updateManagerMeta", Long.toString(System.currentTimeMillis()));
					String configKey;
					String configValue;
					for (Map.Entry< String, String > entry : parsedConfig.entrySet())
					{
						configKey = entry.getKey();
						configValue = entry.getValue();
						preferences.putString(configKey, configValue);
					}
					// The digest covers the raw JSON bytes in the platform default charset and is
					// saved under "dev_config_1".
					String configDigest = ByteDigest.digest(result.configJson.getBytes());
					if (configDigest == null)
					{
						configDigest = "-32768";
					}
					PreferenceStore.putPrefString(context, null, "dev_config_1", configDigest);
					final String newSignature = getLastSignature();
					// True when the signature saved by this download equals the one read before
					// it; it is sent as the unchanged extra.
					final boolean configChanged = newSignature != null && newSignature.equals(lastSignature);
					if (broadcastResult)
					{
						broadcastRefreshResult(true, configChanged, false);
					}
				}
			}
			else
			{
				// Reached when nothing usable was downloaded and the signature did not fail; the
				// broadcast is sent even if broadcastResult is false.
				broadcastRefreshResult(false, false, false);
				SessionRegistry.logError(LogLevel.INFO.low, "TUDSCUpdateManager", "Refresh configuration did not replace local, due to no configuration downloaded.", null);
			}
		}
	}

	public final void broadcastRefreshResult(final boolean downloadSuccess, final boolean unchanged, boolean signatureFailure)
	{
		final Intent refreshIntent = new Intent("TU: Configuration_Refreshed");
		refreshIntent.putExtra("TU: UNCHANGED_CONFIGURATION", unchanged);
		refreshIntent.putExtra("TU: DOWNLOAD_DSC_SUCCESS", downloadSuccess);
		refreshIntent.putExtra("SIGNATURE_FAILURE", signatureFailure);
		broadcaster.sendBroadcast(refreshIntent);
	}

	/**
	 * Takes the first value of each header list. The expiry is derived from the salt by
	 * HexUtils.toLong, and a missing Signature header yields "".
	 */
	public static SignedConfigHeaders parseSignedHeaders(Map headers) throws UnsupportedEncodingException
	{
		SignedConfigHeaders retval = new SignedConfigHeaders();
		retval.salt = (String)((List)headers.get("uTimeSecondsSalt")).get(0);
		if (retval.salt != null)
		{
			retval.expiryEpochSeconds = Long.valueOf(HexUtils.toLong(retval.salt));
		}
		else
		{
			// A null salt gives expiry zero, which fetchConfig treats as expired.
			retval.expiryEpochSeconds = 0L;
		}
		retval.signature = headers.containsKey("Signature") ? (String)((List)headers.get("Signature")).get(0) : "";
		return retval;
	}

	/**
	 * True while no configuration is stored.
	 */
	public final boolean isEmpty()
	{
		return getConfiguration() == null;
	}

	/**
	 * The stored configuration as one JSON text, without the update time; null when none is
	 * stored.
	 */
	public final String getConfiguration()
	{
		// Copied because the map from getAll must not be modified; dropping the timestamp leaves
		// only configuration keys.
		Map<String, ?> entries = new HashMap<>(preferences.sharedPreferences.getAll());
		entries.remove("updateManagerMeta");
		if (entries.isEmpty())
		{
			return null;
		}
		// Values are stored strings, so nested objects come back quoted; a stored a holding
		// {"x":1} is returned as {"a":"{\"x\":1}"}.
		return new JSONObject(entries).toString();
	}

	public final String getLastSignature()
	{
		final String result = PreferenceStore.getPrefString(context, null, "LastSuccessfulDSCSignature");
		return result;
	}

	public final Date getExpiryTime()
	{
		final String expiryTimeAsString = PreferenceStore.getPrefString(context, null, "LastDSCExpiryTime");
		// No stored value gives epoch zero, which the scheduler treats as already expired.
		if (expiryTimeAsString == null)
		{
			return new Date(0L);
		}
		long expiryEpochSeconds = Long.parseLong(expiryTimeAsString);
		// The stored value is in seconds, so 120 becomes 120000 ms.
		long epochMills = expiryEpochSeconds * 1000L;
		return new Date(epochMills);
	}
}
