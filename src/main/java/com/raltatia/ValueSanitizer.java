/*
 * sanitize returns TextValidator's normalized form of a value, or null when TextValidator.isValid
 * rejects that form.
 */
package com.raltatia;

public final class ValueSanitizer {
  public Endpoint2 primary;
  public Endpoint2 fallback;

  public ValueSanitizer(Endpoint2 primary, Endpoint2 fallback) {
    this.primary = primary;
    this.fallback = fallback;
  }

  public final String sanitize(String value) {
    String trimmed = TextValidator.normalize(value);
    return TextValidator.isValid(trimmed) ? trimmed : null;
  }
}
