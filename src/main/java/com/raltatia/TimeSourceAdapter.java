/*
 * An ElapsedTimer whose timestamps are the wrapped TimeSource's elapsed microseconds; the recorder
 * goes to the superclass.
 */
package com.raltatia;

public final class TimeSourceAdapter extends ElapsedTimer {
  public final TimeSource source;

  public TimeSourceAdapter(final TimeSource source, final EventRecorder recorder) {
    super(recorder);
    this.source = source;
  }

  @Override public final long getTimestamp() {
    return source.getElapsedMicros();
  }
}
