/*
 * Holds the fields of one UDP test packet, either set directly or read from a received ByteBuffer.
 */
package com.raltatia;

import java.nio.Buffer;
import java.nio.ByteBuffer;
import java.util.Arrays;
import java.util.Random;

public final class UdpPacket {
    public static Random random = new Random();
    public int payloadLength;
    public int echoFactor = 1;
    public int sequenceNumber;
    public int echoSequenceNumber;
    public long sendElapsedMicros, receiveElapsedMicros;
    public long sendTime;
    public byte[] testId = new byte[4];

    public UdpPacket(int payloadLength) {
        this.payloadLength = payloadLength;
    }

    @Override
    public String toString() {
        return "UdpPacketPayload {mPayloadLength=" + payloadLength + ", mEchoFactor=" + echoFactor + ", mSequenceNumber=" + sequenceNumber + ", mEchoSequenceNumber=" + echoSequenceNumber + ", mElapsedSendTimeMicroseconds=" + sendElapsedMicros + ", mElapsedReceivedTimeMicroseconds=" + this.receiveElapsedMicros + ", mSendTime=" + this.sendTime + ", mTestId=" + Arrays.toString(this.testId) + '}';
    }

    /**
     * Reads a fixed 25-byte header from the start of the buffer in its current byte order: 4 bytes
     * of test id, two shorts, two longs and one byte. payloadLength is the buffer's capacity, not
     * the bytes read, and receiveElapsedMicros stays 0.
     */
    public UdpPacket(ByteBuffer byteBuffer) {
        this.payloadLength = byteBuffer.capacity();
        ((Buffer) byteBuffer).position(0);
        byteBuffer.get(this.testId);
        // Shorts are signed, so a sequence number above 32767 in the packet comes back negative.
        this.sequenceNumber = byteBuffer.getShort();
        this.echoSequenceNumber = byteBuffer.getShort();
        this.sendElapsedMicros = byteBuffer.getLong();
        this.sendTime = byteBuffer.getLong();
        this.echoFactor = byteBuffer.get();
    }

    public UdpPacket() {
    }

}
