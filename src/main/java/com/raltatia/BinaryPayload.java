package com.raltatia;

public final class BinaryPayload extends Payload {
}
