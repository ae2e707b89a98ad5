/*
 * One shared HashMap, created lazily when SingletonHolder is first accessed through INSTANCE.
 */
package com.raltatia;

import java.util.HashMap;

public final class ValueStore {

    public final HashMap entries = new HashMap();

    public static final class SingletonHolder {
        public static final ValueStore INSTANCE = new ValueStore();
    }
}
