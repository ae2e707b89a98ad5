/*
 * Appends four strings in order and returns the same builder for chaining.
 */
package com.raltatia;

public final class TextFormatter
{
	public static StringBuilder appendAll(StringBuilder builder, String s0, String s1, String s2, String s3)
	{
		builder.append(s0);
		builder.append(s1);
		builder.append(s2);
		builder.append(s3);
		return builder;
	}
}
