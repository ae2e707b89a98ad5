package com.raltatia;

import android.content.Context;

import java.util.Iterator;

public final class UrlBuilder extends BaseModule {
   public final String baseUrl;
   public final int version;

   public UrlBuilder(ModuleConfig config) {
      super(config.getName(), config);
      this.baseUrl = config.getBaseUrl();
      this.version = config.getVersion();
   }

   /**
    * A cached template that loads, decodes and passes validation wins; any failure falls back to
    * building from the configured parts.
    */
   public final String buildUrl(Context context, String leading, String trailing) {
      String key = this.getKey();
      if (this.template != null) {
         String value = this.loadCached(key, this.template);
         if (value != null) {
            value = this.decode(value);
            if (value != null) {
               value = this.applyReplacements(value);
               if (this.isValid(value)) {
                  return value;
               }
            }
         }
      }

      return this.buildFromParts(context, leading, String.valueOf(this.version), this.baseUrl, key, trailing);
   }

   @Override
   public final String applyReplacements(String text) {
      String result = text;
      if (this.replacements.size() > 0) {
         Iterator<String[]> iterator = this.replacements.iterator();

         while(iterator.hasNext()) {
            String[] pair = iterator.next();
            result = text.replace(pair[0], pair[1]);
            text = result;
         }
      }

      return result;
   }
}
