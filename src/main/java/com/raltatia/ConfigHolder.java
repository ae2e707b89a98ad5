/*
 * Carries one AudioStateManager reference, set at construction, in the field named config.
 */
package com.raltatia;

public final class ConfigHolder {
    public final AudioStateManager config;

    public ConfigHolder(AudioStateManager audioStateManager) {
        this.config = audioStateManager;
    }
}
