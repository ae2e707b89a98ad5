/*
 * Receives UDP probe packets on a DatagramChannel until the subclass's isReceiving returns false.
 * receiveLoop arms ChannelCloser after a timeout computed in the constructor. It stamps each
 * datagram with the time elapsed since the caller's anchor, stores it and forwards it to the
 * callback. When the loop ends, it hands results to the callback at most once, shuts the executor
 * down and closes the socket.
 */
package com.raltatia;

import android.os.Looper;

import java.io.IOException;
import java.nio.Buffer;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.channels.DatagramChannel;
import java.nio.channels.NotYetConnectedException;
import java.util.ArrayList;
import java.util.concurrent.Executors;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicBoolean;

public abstract class DatagramReader {
  public ProbeConfig config;
  public DatagramChannel channel;
  public ArrayList<UdpPacket> samples;
  // true while no receive loop is in progress, false while one is
  public AtomicBoolean running;
  public AtomicBoolean stopped = new AtomicBoolean(false);
  public ScheduledExecutorService executor;
  public long timeoutMs;
  public Handler2 callback;
  public ErrorListener errorListener;

  public abstract boolean isReceiving();

  public DatagramReader(ProbeConfig config, DatagramChannel channel, Handler2 handler, ErrorListener errorListener) {
    this.callback = handler;
    this.errorListener = errorListener;
    this.config = config;
    this.channel = channel;
    this.executor = Executors.newSingleThreadScheduledExecutor();
    this.running = new AtomicBoolean(true);
    int totalPacketCount = this.config.getPacketCount() + this.config.getExtraPacketCount();
    int expectedSizeBits = this.config.getPacketSizeBytes() * 8;

    long expectedProbeDurationMs = 0L;
    if (this.config.getBitrate() > 0) {
      expectedProbeDurationMs = totalPacketCount * expectedSizeBits / this.config.getBitrate();
    }

    // The timeout is the expected send time plus 20%, plus 5 s. For example, 200 packets of 1000
    // bytes (8000 bits) at bitrate 2000 give 800, so 800 × 1.2 + 5000 = 5960 ms. A non-positive
    // bitrate leaves just 5000.
    float timeoutMultiplier = 1.2f;
    long minTimeoutMs = 5_000L;
    timeoutMs = (long) (expectedProbeDurationMs * timeoutMultiplier + minTimeoutMs);
  }


  public final void closeSocket() {
    StringUtils2.newBuilder("closeSocket() called From thread: ")
            .append(Thread.currentThread().getId())
            .append(" isMainThread [")
            .append(Looper.myLooper() == Looper.getMainLooper())
            .append("]");
    if (this.channel != null) {
      try {
        this.channel.disconnect();
        this.channel.close();
      } catch (IOException e) {
        if (callback != null) {
          callback.onError(e);
        }
      }
    }
  }

  public final void deliverResults() {
    if (callback != null) {
      // getAndSet(true) lets only the first caller after a loop starts report results; with no
      // callback the flag stays false, so later receiveLoop calls return at their guard.
      if (!running.getAndSet(true)) {
        this.callback.onResults(this.samples);
      }
    }
  }

  public void addSample(UdpPacket packet) {
    samples.add(packet);
  }

  public final void receiveLoop(long startAnchorNanos) {
    if (!running.get()) return;
    // The shutdownNow at every exit below drops this delayed task if it has not fired yet.
    executor.schedule(new ChannelCloser(this), timeoutMs, TimeUnit.MILLISECONDS);
    this.samples = new ArrayList<>(config.roundCount * config.packetsPerRound);
    ByteBuffer buf = ByteBuffer.allocate(config.packetBufferSize).order(ByteOrder.BIG_ENDIAN);
    // A new false flag marks a loop as in progress, which is what lets deliverResults fire once.
    running = new AtomicBoolean(false);
    if (callback != null) callback.onStart();

    try {
      while (isReceiving()) {
        ((Buffer) buf).clear();
        channel.read(buf);
        UdpPacket sample = new UdpPacket(buf);
        long duration = ElapsedClock.elapsedRealtimeNanos() - startAnchorNanos;
        // The conversion truncates: 1,234,567 ns since the anchor becomes 1234 µs.
        sample.receiveElapsedMicros = TimeUnit.MICROSECONDS.convert(duration, TimeUnit.NANOSECONDS);
        addSample(sample);
        sample.toString();
        if (callback != null) callback.onPacket(sample);
      }
      deliverResults();
      executor.shutdownNow();
    } catch (IOException | NotYetConnectedException e) {
      deliverResults();
      executor.shutdownNow();
      if (callback != null) callback.onError(e);
    } catch (Exception e) {
      if (errorListener != null) errorListener.onError(e);
      deliverResults();
      executor.shutdownNow();
      if (callback != null) callback.onError(e);
    } finally {
      closeSocket();
    }
  }
}
