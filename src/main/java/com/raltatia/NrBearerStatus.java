/*
 * NR bearer status values, each tied to an integer code from 0 to 5 equal to its ordinal.
 */
package com.raltatia;

public enum NrBearerStatus {

  UNKNOWN(0),
  NOT_PERFORMED(1),
  ERROR(2),
  FREQUENCY_RANGE_1(3),
  FREQUENCY_RANGE_2(4),
  NONE(5);

  private final int value;

  NrBearerStatus(int value) {
    this.value = value;
  }

  public final int getValue() {
    return value;
  }
}
