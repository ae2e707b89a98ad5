/*
 * Holds a name and URL pair in public, mutable fields and renders it as text for logs.
 */
package com.raltatia;

public final class Endpoint2 {

    public String name;
    public String url;

    public Endpoint2(String name, String url) {
        this.name = name;
        this.url = url;
    }

    public final String getName() {
        return this.name;
    }

    public final String getUrl() {
        return this.url;
    }

    @Override
    public String toString() {
        // Produces text of the form Endpoint{name='…', url='…'}; name and url are inserted as they
        // are, without escaping quotes.
        StringBuilder stringBuilder = ReportFormatter.appendField(StringUtils2.newBuilder("Endpoint{name='"), this.name, '\'', ", url='");
        stringBuilder.append(this.url).append('\'');
        stringBuilder.append('}');
        return stringBuilder.toString();
    }
}
