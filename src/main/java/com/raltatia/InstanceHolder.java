/*
 * Holds one static, mutable InstanceHolder reference, which starts null.
 */
package com.raltatia;

public final class InstanceHolder {
    public static InstanceHolder instance;
}
