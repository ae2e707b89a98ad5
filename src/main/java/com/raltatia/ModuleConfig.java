/*
 * Describes one media source: an integer type code, URLs, ranking values, codecs, sizes, headers
 * and string overrides. The type predicates classify a source only by its type code, plus the URL
 * for one HLS case. parseBandwidthConfig copies the numeric overrides into static fields of
 * SharedConfig, which every caller shares. computeHash mixes the duration, the length of toString,
 * the ranking values and the URL length.
 */
package com.raltatia;

import java.util.ArrayList;
import java.util.Map;

public final class ModuleConfig
{
	public final int type;
	public final String url;
	public final int priority;
	public final int rank;
	public final long durationMs;
	public final int height;
	public final String codec;
	public final ArrayList<String> mimeTypes;
	public final ArrayList<String> audioCodecs;
	public final ArrayList<String> videoCodecs;
	public final ArrayList<Integer> sizes;
	public final ArrayList<Double[]> segmentDurations;
	/**
	 * Stays null unless the constructor receives non-empty text.
	 */
	public String label = null;
	public String fallbackUrl = null;
	public final ArrayList<String[]> headers;
	public final int retryCount;
	public final String mediaId;
	/**
	 * String values parsed as numbers by parseBandwidthConfig, with keys matching the SharedConfig
	 * field names.
	 */
	public Map<String, String> overrides = null;

	/**
	 * label and fallbackUrl must be non-null because length() is called on them; empty text leaves
	 * the field null. The lists are stored as passed, not copied.
	 */
	public ModuleConfig(int type, String url, int priority, long durationMs, int height, String codec, ArrayList< String > mimeTypes, ArrayList< String > audioCodecs, ArrayList< String > videoCodecs, ArrayList< Integer > sizes, ArrayList< Double[] > segmentDurations, String label, String fallbackUrl, int rank, ArrayList<String[]> headers, int retryCount, String mediaId, Map<String, String> overrides)
	{
		this.type = type;
		this.url = url;
		this.priority = rank;
		this.rank = priority;
		this.durationMs = durationMs;
		this.height = height;
		this.codec = codec;
		this.mimeTypes = mimeTypes;
		this.audioCodecs = audioCodecs;
		this.videoCodecs = videoCodecs;
		this.sizes = sizes;
		this.segmentDurations = segmentDurations;
		this.headers = headers;
		this.retryCount = retryCount;
		if (label.length() > 0)
		{
			this.label = label;
		}
		if (fallbackUrl.length() > 0)
		{
			this.fallbackUrl = fallbackUrl;
		}
		this.mediaId = mediaId;
		this.overrides = overrides;
	}

	/**
	 * Writes static SharedConfig fields, so the last call wins across every ModuleConfig. Defaults
	 * are reset on each call, even when overrides is null, in which case null is returned.
	 */
	public final SharedConfig parseBandwidthConfig()
	{
		SharedConfig config = null;
		Map<String, String> overrides = this.overrides;
		// Defaults, replaced below by any values present in the overrides
		SharedConfig.bandwidthOverride = 0;
		SharedConfig.minDurationForQualityIncreaseMs = -16384;
		SharedConfig.maxDurationForQualityDecreaseMs = -16384;
		SharedConfig.minDurationToRetainAfterDiscardMs = -16384;
		SharedConfig.bandwidthFraction = -16384;
		SharedConfig.initialBitrateEstimate = -16384;
		SharedConfig.slidingWindowMaxWeight = -16384;
		SharedConfig.initialBitrateEstimateWifi = -16384;
		SharedConfig.initialBitrateEstimate2G = -16384;
		SharedConfig.initialBitrateEstimate3G = -16384;
		SharedConfig.initialBitrateEstimateLte = -16384;
		SharedConfig.initialBitrateEstimate5G = -16384;
		SharedConfig.initialBitrateEstimate5GNsa = -16384;
		SharedConfig.initialBitrateEstimate5GSa = -16384;
		SharedConfig.initialBitrateEstimate5GMmWave = -16384;

		// Only keys that are present are applied. For example,
		// {"bandwidthFraction":"0.75","bandwidthOverride":"1"} sets those two and leaves the rest
		// at their defaults. Non-numeric text throws NumberFormatException after the earlier
		// fields are already set.
		if (overrides != null)
		{
			if (overrides.get("minDurationForQualityIncreaseMs") != null)
			{
				SharedConfig.minDurationForQualityIncreaseMs = Integer.parseInt(overrides.get("minDurationForQualityIncreaseMs"));
			}
			if (overrides.get("maxDurationForQualityDecreaseMs") != null)
			{
				SharedConfig.maxDurationForQualityDecreaseMs = Integer.parseInt(overrides.get("maxDurationForQualityDecreaseMs"));
			}
			if (overrides.get("minDurationToRetainAfterDiscardMs") != null)
			{
				SharedConfig.minDurationToRetainAfterDiscardMs = Integer.parseInt(overrides.get("minDurationToRetainAfterDiscardMs"));
			}
			if (overrides.get("bandwidthFraction") != null)
			{
				SharedConfig.bandwidthFraction = Float.parseFloat(overrides.get("bandwidthFraction"));
			}
			if (overrides.get("initialBitrateEstimate") != null)
			{
				SharedConfig.initialBitrateEstimate = Long.parseLong(overrides.get("initialBitrateEstimate"));
			}
			if (overrides.get("slidingWindowMaxWeight") != null)
			{
				SharedConfig.slidingWindowMaxWeight = Integer.parseInt(overrides.get("slidingWindowMaxWeight"));
			}
			if (overrides.get("bandwidthOverride") != null)
			{
				SharedConfig.bandwidthOverride = Integer.parseInt(overrides.get("bandwidthOverride"));
			}
			if (overrides.get("initialBitrateEstimateWifi") != null)
			{
				SharedConfig.initialBitrateEstimateWifi = Long.parseLong(overrides.get("initialBitrateEstimateWifi"));
			}
			if (overrides.get("initialBitrateEstimate2G") != null)
			{
				SharedConfig.initialBitrateEstimate2G = Long.parseLong(overrides.get("initialBitrateEstimate2G"));
			}
			if (overrides.get("initialBitrateEstimate3G") != null)
			{
				SharedConfig.initialBitrateEstimate3G = Long.parseLong(overrides.get("initialBitrateEstimate3G"));
			}
			if (overrides.get("initialBitrateEstimateLte") != null)
			{
				SharedConfig.initialBitrateEstimateLte = Long.parseLong(overrides.get("initialBitrateEstimateLte"));
			}
			if (overrides.get("initialBitrateEstimate5G") != null)
			{
				SharedConfig.initialBitrateEstimate5G = Long.parseLong(overrides.get("initialBitrateEstimate5G"));
			}
			if (overrides.get("initialBitrateEstimate5GNsa") != null)
			{
				SharedConfig.initialBitrateEstimate5GNsa = Long.parseLong(overrides.get("initialBitrateEstimate5GNsa"));
			}
			if (overrides.get("initialBitrateEstimate5GSa") != null)
			{
				SharedConfig.initialBitrateEstimate5GSa = Long.parseLong(overrides.get("initialBitrateEstimate5GSa"));
			}
			if (overrides.get("initialBitrateEstimate5GMmWave") != null)
			{
				SharedConfig.initialBitrateEstimate5GMmWave = Long.parseLong(overrides.get("initialBitrateEstimate5GMmWave"));
			}
			// The returned instance carries nothing of its own; the values live in the static
			// fields.
			config = new SharedConfig();
		}
		return config;
	}

	public final int computeHash()
	{
		// The long duration is truncated to int, and overflow wraps. For example, duration 1000, a
		// 50-byte toString, rank 2, priority 3 and a 20-character URL give 1000 + 685550 + 2 + 3 +
		// 20 = 686575.
		int result = (int)durationMs + toString().getBytes().length * 13711 + rank;
		return result + priority + url.length();
	}

	public final int getRetryCount()
	{
		return retryCount;
	}

	public final int getPriority()
	{
		return priority;
	}

	public final String getMediaId()
	{
		return mediaId;
	}

	public final String getCodec()
	{
		return codec;
	}

	public final String getUrl()
	{
		return url;
	}

	public final String getFallbackUrl()
	{
		return fallbackUrl;
	}

	public final int getType()
	{
		return type;
	}

	public final String getLabel()
	{
		return label;
	}

	public final ArrayList< String[] > getHeaders()
	{
		return headers;
	}

	public final boolean isStreaming()
	{
		// Type codes 4, 5, 6, 7, 9, 11 and 12 qualify, but 8 does not.
		if (type == 4 || type == 5 || type == 6 || type == 11 || type == 7 || type == 9 || type == 12)
		{
			return true;
		}
		return false;
	}

	public final boolean isHlsPlaylist()
	{
		return type == 8 || (type == 4 && url.matches("https://.+\\.(m3u8)$"));
	}

	public final boolean isLegacyType()
	{
		// Codes 7, 8, 9 and 12, which overlap isStreaming except for 8.
		return isMediaType(type);
	}

	public final boolean isAnyStreaming()
	{
		// Together this covers codes 4, 5, 6, 7, 8, 9, 11 and 12; the type 4 m3u8 case is already
		// inside isStreaming.
		return isStreaming() || isHlsPlaylist();
	}

	@Override
	public String toString()
	{
		// All four lists must be non-null. Changing this text changes computeHash, since its byte
		// length is weighted by 13711.
		return type + ", " + url + ", " + rank + ", " + durationMs + ", " + height + ", " + codec + ", " + mimeTypes.toString() + ", " + audioCodecs.toString() + ", " + videoCodecs.toString() + ", " + sizes.toString();
	}

	public static boolean isMediaType(int type)
	{
		if (type == 7 || type == 8 || type == 9 || type == 12)
		{
			return true;
		}
		return false;
	}
}
