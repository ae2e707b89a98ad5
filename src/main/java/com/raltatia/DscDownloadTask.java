package com.raltatia;

import android.content.Context;

/**
 * Downloads the deployment's dynamic configuration (DSC) on the network queue; the cache
 * broadcasts the result ("TU: Configuration_Refreshed").
 */
public final class DscDownloadTask implements Runnable {
    public final Context context;

    public DscDownloadTask(Context context) {
        this.context = context;
    }

    @Override
    public void run() {
        ConfigurationContainer.getConfigState(context, false, false).refreshConfiguration(true);
    }
}
