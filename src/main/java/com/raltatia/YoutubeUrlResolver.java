package com.raltatia;

import android.content.Context;

import java.util.Locale;

/**
 * The URL extractor for Youtube videos.
 * 
 * It uses an itag - Youtube's itag - which is basically a descriptor for the
 * video
 */
public final class YoutubeUrlResolver extends BaseModule {

	public final int streamType;
	public final String itag;

	public YoutubeUrlResolver(final ModuleConfig config) {
		super(config.getUrl(), config);
		streamType = config.getType();
		itag = config.getMediaId();

	}

	/**
	 * Tries the raw page body first, then the decoded body, and falls back to resolveRemotely on
	 * any miss or exception.
	 */
	public final String resolveUrl(final Context context, final String originalUrl, final String userAgent) {

		final String webPageBody = resolveVideoUrl();

		if (webPageBody != null) {

			try {
				String regex = testPattern;

				if (regex == null) {
					// 1 selects the itag stream, 5 the DASH manifest, anything else the HLS manifest
					if (streamType == 1) {
						regex = String.format(Locale.ENGLISH, "\"itag\":%s,\"url\":\"([^\"]+)\"", itag);
					} else if (streamType == 5) {
						regex = "dashManifestUrl.*?(https:\\/\\/.*?)\"";
					} else {
						regex = "hlsManifestUrl.*?(https:\\/\\/.*?)\"";
					}
				}

				final String initialAttempt = findGroup(webPageBody, regex);
				// A second pass over the decoded body catches URLs that only match once escapes in
				// the page are undone.
				final String url = (initialAttempt == null) ? findGroup(decodeUrl(webPageBody), regex) : initialAttempt;
				if (url != null) {
					try {
						final String decodedUrl = decodeUrl(url);
						if (decodedUrl != null) {
							final String replacedStr = applyReplacements(decodedUrl);
							if (isValidUrl(replacedStr)) {
								return replacedStr;
							}
						}
					} catch (Exception e) {
						SessionRegistry.logError(LogLevel.WARNING.low, "TUYoutubeURLResolver",
								"Ex during network call.", e);
					}
				}
			} catch (Exception e) {
				SessionRegistry.logError(LogLevel.ERROR.low, "TUYoutubeURLResolver", "Error parsing Youtube link.",
						e);
			}
		}

		// Also runs when the page body is null, so the fallback has to cope with a null body.
		return resolveRemotely(context, originalUrl, String.valueOf(streamType), itag, webPageBody, userAgent);
	}

}
