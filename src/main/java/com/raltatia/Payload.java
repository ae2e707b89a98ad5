package com.raltatia;

/**
 * What an upload flow sends: raw random bytes, bytes with a text header and footer, or a stream
 * whose response is read back.
 */
public abstract class Payload {
}
