package com.raltatia;

public final class StringPayload extends Payload {
    private final String header;
    private final String footer;

    public StringPayload(String header, String footer) {
        this.header = header;
        this.footer = footer;
    }

    public String getHeader() {
        return header;
    }

    public String getFooter() {
        return footer;
    }
}
