package com.raltatia;

/**
 * Appends one quoted field of a toString report and the label of the next one.
 */
public final class ReportFormatter {
    public static StringBuilder appendField(StringBuilder builder, Object value, char quote, String nextLabel) {
        builder.append(value);
        builder.append(quote);
        builder.append(nextLabel);
        return builder;
    }
}
