/*
 * Builds a URL locally from a pattern match when it can, otherwise resolves it through the base
 * module's remote path. buildUrl extracts a group from resolveVideoUrl's result with testPattern,
 * then decodes it and applies the replacement pairs. It returns the result if valid; any failed
 * step falls back to resolveRemotely with version and baseUrl.
 */
package com.raltatia;

import android.content.Context;

import java.util.Iterator;

public final class UrlBuilder extends BaseModule {
   public final String baseUrl;
   public final int version;

   public UrlBuilder(ModuleConfig config) {
      super(config.getUrl(), config);
      this.baseUrl = config.getCodec();
      this.version = config.getType();
   }

   public final String buildUrl(Context context, String leading, String trailing) {
      String key = this.resolveVideoUrl();
      if (this.testPattern != null) {
         String value = this.findGroup(key, this.testPattern);
         if (value != null) {
            value = this.decodeUrl(value);
            if (value != null) {
               value = this.applyReplacements(value);
               if (this.isValidUrl(value)) {
                  return value;
               }
            }
         }
      }

      return this.resolveRemotely(context, leading, String.valueOf(this.version), this.baseUrl, key, trailing);
   }

   @Override
   public final String applyReplacements(String text) {
      String result = text;
      // Pairs apply in list order, each to the previous result: ("a","b") then ("b","c") turn "a"
      // into "c". An empty list returns the text unchanged.
      if (this.decoderReplacements.size() > 0) {
         Iterator<String[]> iterator = this.decoderReplacements.iterator();

         while(iterator.hasNext()) {
            String[] pair = iterator.next();
            result = text.replace(pair[0], pair[1]);
            text = result;
         }
      }

      return result;
   }
}
