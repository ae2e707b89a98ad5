/*
 * Fetches a fresh cell info list from TelephonyManager synchronously by turning its asynchronous
 * callback into a blocking wait. getCellInfos creates a CellInfoFuture, requests an update, and
 * blocks on get until the callback stores the list in cellInfos and calls run, which completes the
 * future. The future's own computed value is always null, so the data travels only through the
 * shared field.
 */
package com.raltatia;

import android.os.Build;
import android.telephony.CellInfo;
import android.telephony.TelephonyManager;

import java.util.List;
import java.util.concurrent.Callable;
import java.util.concurrent.Executor;
import java.util.concurrent.FutureTask;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.TimeoutException;

/**
 * {@link CellInfoFuture}.
 * <p>
 * CellInfoFuture class responsible for fetching cell info from the
 * telephony manager. It does that using a FutureTask
 */

public final class CellInfoFuture extends FutureTask {
    /**
     * Written by the callback before run() completes the future, so it is set when get() returns;
     * it stays null on timeout.
     */
    public List<CellInfo> cellInfos = null;

    public CellInfoFuture() {
        super(new Callable() {
            public Object call() {
                return null;
            }
        });
    }

    public static List<CellInfo> getCellInfos(TelephonyManager telephonyManager) {
        // requestCellInfoUpdate exists only from API 29, so older devices get null.
        if (Build.VERSION.SDK_INT >= 29) {
            try {
                final CellInfoFuture future = new CellInfoFuture();

                telephonyManager.requestCellInfoUpdate(new Executor() {
                    public void execute(Runnable runnable) {
                        runnable.run();
                    }
                }, new TelephonyManager.CellInfoCallback() {
                    public void onCellInfo(List<CellInfo> cellInfo) {
                        future.cellInfos = cellInfo;
                        future.run();
                    }
                });
                // Waits at most one second; a TimeoutException is logged as a warning and null is
                // returned.
                future.get(1L, TimeUnit.SECONDS);
                return future.cellInfos;
            } catch (TimeoutException e) {
                SessionRegistry.logError(LogLevel.WARNING.low, "TUFutureCellInfo",
                        "TimeoutEx thrown in get cell: " + e.getMessage(), e);
            } catch (Exception e) {
                SessionRegistry.logError(LogLevel.ERROR.low, "TUFutureCellInfo",
                        "Ex thrown in get cell infos #2: " + e.getMessage(), e);
            }
            return null;
        } else {
            return null;
        }
    }
}
