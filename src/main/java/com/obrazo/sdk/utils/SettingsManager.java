package com.obrazo.sdk.utils;

import com.obrazo.sdk.networking.beans.response.Settings;

import api.ApiClient;
import api.ApiHelper;

import retrofit2.Response;

/**
 * Keeps the settings last fetched from the server; null until a fetch succeeds.
 */
public class SettingsManager {

    private static volatile SettingsManager instance;

    private volatile Settings settings;

    public static SettingsManager getInstance() {
        if (instance == null) {
            synchronized (SettingsManager.class) {
                if (instance == null) {
                    instance = new SettingsManager();
                }
            }
        }
        return instance;
    }

    public Settings getSettings() {
        return settings;
    }

    /**
     * Fetches the settings, blocking; a failed fetch keeps the settings held before. Returns
     * whether new settings were fetched.
     */
    public boolean refresh() {
        try {
            Response<Settings> response = ApiClient.getService().getSettings(ApiHelper.fromSettings(settings)).execute();
            if (response.isSuccessful() && response.body() != null) {
                settings = response.body();
                return true;
            }
        } catch (Exception ignore) { }
        return false;
    }
}
