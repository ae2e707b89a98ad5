/*
 * Extracts a DASH MPD manifest from the text returned by resolveVideoUrl. The escaped match is
 * decoded and unescaped, and it is accepted only if it carries an XML declaration. Otherwise the
 * work passes to resolveRemotely.
 */
package com.raltatia;

import android.content.Context;

public final class DashManifestModule extends BaseModule {
  public DashManifestModule(ModuleConfig moduleConfig) {
    super(moduleConfig.getUrl(), moduleConfig);
  }

  public final String fetchManifest(Context context, String config, String videoId) {
    String mpdPlaylist;
    String content = resolveVideoUrl();
    // When testPattern is set, it replaces the default pattern, which captures from the character
    // before x3C through MPD>.
    String patternMatch = findGroup(content, testPattern != null ? testPattern : "dash_manifest.*?(.x3C.*MPD\\>)");

    if (patternMatch != null && (mpdPlaylist = decodeUrl(patternMatch)) != null) {
      mpdPlaylist = applyReplacements(mpdPlaylist);
      if (mpdPlaylist.contains("xml version=\"1.0\"")) {
        return mpdPlaylist;
      }
    }
    return resolveRemotely(context, config, String.valueOf(6), "", content, videoId);
  }

  @Override
  public final String applyReplacements(String s) {
    // Configured pairs are applied in order and skip the defaults, so an earlier pair can change
    // text that a later pair matches.
    if (decoderReplacements.size() > 0) {
      for (String pair[] : decoderReplacements) {
        s = s.replace(pair[0], pair[1]);
      }
      return s;
    }

    return s
        .replace("\\u0026", "&")
        .replace("\\n", "")
        .replace("\\x3C", "<")
        .replace("\\\"", "\"");
  }
}
