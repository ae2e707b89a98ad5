/*
 * Finds an MP4 link for the configured media id in the fetched page, using testPattern when set,
 * then decodes it, applies replacements and validates it. Any miss falls back to resolveRemotely
 * with stream type 3 and the page body.
 */
package com.raltatia;

import android.content.Context;

import java.util.Locale;

public final class Mp4UrlResolver extends BaseModule {

	public final String videoId;

	public Mp4UrlResolver(final ModuleConfig config) {
		super(config.getUrl(), config);
		videoId = config.getMediaId();
	}

	public final String resolveUrl(final Context context, final String originalUrl, final String userAgent) {
		final int streamType = 3;
		final String webPageBody = resolveVideoUrl();

		final String regex =
				String.format(Locale.ENGLISH, "(https:\\/\\/[^:]*?%s.mp4)", videoId);
		final String originalMp4Url = findGroup(webPageBody, testPattern == null ? regex : testPattern);
		if (originalMp4Url != null) {
			final String decodedUrl = decodeUrl(originalMp4Url);
			if (decodedUrl != null) {
				final String replacedStr = applyReplacements(decodedUrl);
				if (isValidUrl(replacedStr)) {
					return replacedStr;
				}
			}
		}

		return resolveRemotely(context, originalUrl, String.valueOf(streamType), videoId, webPageBody, userAgent);
	}
}
