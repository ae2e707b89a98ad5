package com.raltatia;

/**
 * Settings of a UDP probe: how many packets of what size are sent in how many rounds, at what
 * interval or bitrate, and how many echoes each packet gets.
 */
public final class ProbeConfig {
    public int packetCount;
    public int extraPacketCount;
    public int packetSizeBytes;
    public int headerSize;
    public int bitrate;
    public int packetInterval;
    public int roundCount;
    public int packetsPerRound;
    public int packetBufferSize;
    public int echoCount;

    public int getPacketCount() {
        return packetCount;
    }

    public int getExtraPacketCount() {
        return extraPacketCount;
    }

    public int getPacketSizeBytes() {
        return packetSizeBytes;
    }

    public int getPacketSize() {
        return packetSizeBytes;
    }

    public int getHeaderSize() {
        return headerSize;
    }

    public int getBitrate() {
        return bitrate;
    }

    public int getPacketInterval() {
        return packetInterval;
    }

    public int getRounds() {
        return roundCount;
    }

    public int getPacketsPerRound() {
        return packetsPerRound;
    }
}
