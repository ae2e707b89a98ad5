// Stand-in for the vendor extended-telephony API (org.codeaurora.internal), which no registry serves.
package org.codeaurora.internal;

import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;

public class ServiceUtil {
    private static final String ACTION = "org.codeaurora.internal.IExtTelephony";

    /**
     * Binds the vendor telephony service; where the device has none, the bind fails and false
     * comes back.
     */
    public static boolean bindService(Context context, ServiceConnection connection) {
        Intent intent = new Intent(ACTION);
        if (context.getPackageManager().resolveService(intent, 0) == null) {
            return false;
        }
        return context.bindService(intent, connection, Context.BIND_AUTO_CREATE);
    }
}
