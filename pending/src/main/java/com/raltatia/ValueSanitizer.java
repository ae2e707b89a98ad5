package com.raltatia;

public final class ValueSanitizer {
  public Endpoint primary;
  public Endpoint fallback;

  public ValueSanitizer(Endpoint primary, Endpoint fallback) {
    this.primary = primary;
    this.fallback = fallback;
  }

  /**
   * Returns the normalised value if it passes validation, otherwise null.
   */
  public final String sanitize(String value) {
    String trimmed = TextValidator.normalize(value);
    return TextValidator.isValid(trimmed) ? trimmed : null;
  }
}
