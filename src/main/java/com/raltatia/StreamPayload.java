package com.raltatia;

public final class StreamPayload extends Payload {
}
