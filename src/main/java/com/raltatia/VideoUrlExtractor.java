/*
 * Picks a regular expression for a video link and applies it through findGroup to the text
 * resolveVideoUrl returns. A match then passes through decodeUrl, applyReplacements and
 * isValidUrl. If any step yields null or the link fails isValidUrl, the inputs go to
 * resolveRemotely with type "2" instead.
 */
package com.raltatia;

import android.content.Context;

import java.util.Locale;

public final class VideoUrlExtractor extends BaseModule {
    public final int variant;
    public final String quality;

    public VideoUrlExtractor(ModuleConfig moduleConfig) {
        super(moduleConfig.getUrl(), moduleConfig);
        quality = moduleConfig.getCodec();
        variant = moduleConfig.getType();
    }

    public final String extractVideoUrl(Context context, String dataSource, String htmlContent) {
        String rawUrl = resolveVideoUrl();
        String pattern = this.testPattern;
        if (pattern == null) {
            if (quality.equals("0")) {
                pattern = String.format(Locale.ENGLISH, "%s%s", "sd_src", variant != 2 ? ":\"(https:.*?)\"" : ":\"(https:\\/\\/.*?.mp4.*?)\",");
            } else if (quality.equals("1")) {
                pattern = String.format(Locale.ENGLISH, "%s%s", "hd_src", variant != 2 ? ":\"(https:.*?)\"" : ":\"(https:\\/\\/.*?.mp4.*?)\",");
            } else {
                pattern = "<meta\\sproperty=\"og:video\"\\scontent=\"(https:\\/\\/.*?.mp4.*?)\"\\s/>";
            }
        }

        String videoUrl = findGroup(rawUrl, pattern);

        if (videoUrl != null) {
            String decoded = decodeUrl(videoUrl);
            if (decoded != null) {
                String url = applyReplacements(decoded);
                if (isValidUrl(url)) {
                    return url;
                }
            }
        }

        return resolveRemotely(context, dataSource, String.valueOf(2), quality, rawUrl, htmlContent);
    }

    @Override
    public final String applyReplacements(String text) {
        // Configured replacement pairs are applied in list order, each to the previous result, and
        // they replace the three built-in escape substitutions entirely.
        if (this.decoderReplacements.size() > 0) {
            for (String[] replacement : this.decoderReplacements) {
                text = text.replace(replacement[0], replacement[1]);
            }
            return text;
        }
        return text
                .replace("&amp;", "&")
                .replace("\\x3C", "\"")
                .replace("\\u0026", "&");
    }
}
