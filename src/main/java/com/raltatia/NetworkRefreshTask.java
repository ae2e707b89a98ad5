/*
 * Runnable that refreshes the configuration and broadcasts whether it changed. With forceRefresh
 * set, it compares the configuration string taken before and after the refresh. Otherwise it
 * refreshes without comparing and reports a change.
 */
package com.raltatia;

import android.content.Context;

public final class NetworkRefreshTask implements Runnable {
	public boolean forceRefresh;
	public boolean updateAllowed;
	public Context context;


	public NetworkRefreshTask(Context context) {
		this.context = context;
        this.forceRefresh = true;
        this.updateAllowed = true;
	}

    private boolean updateDataScanConfig() {
        boolean isNewConfig;
        if (forceRefresh) {
            String config = ConfigurationContainer.getConfigString();
            ConfigurationContainer.getConfigState(context, forceRefresh, updateAllowed);
            String newConfig = ConfigurationContainer.getConfigString();
            // Null before and non-null after counts as new, and a null result after never does;
            // for example, "a" then "b" is new, while "a" then "a" is not.
            isNewConfig = config == null ? newConfig != null : newConfig != null && !config.equals(newConfig);
        } else {
            ConfigurationContainer.getConfigState(context, false, updateAllowed);
            // Assume any update will always be changing by default
            isNewConfig = true;
        }
        return isNewConfig;
    }

    @Override public void run() {
		ConfigurationContainer.sendNatBroadcast(updateDataScanConfig());
	}
}
