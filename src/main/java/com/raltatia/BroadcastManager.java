package com.raltatia;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Handler;
import android.os.Looper;

import java.util.ArrayList;
import java.util.List;

/**
 * In-process broadcasts: receivers registered here get the intents sent here whose action their
 * filter matches, delivered on the manager's looper.
 */
public final class BroadcastManager {
    private static BroadcastManager instance;
    private final Context context;
    private final Handler handler;
    private final List<Object[]> registrations = new ArrayList<>();

    private BroadcastManager(Context context, Looper looper) {
        this.context = context;
        this.handler = new Handler(looper);
    }

    public static synchronized BroadcastManager getInstance(Context context) {
        return getInstance(context, context.getMainLooper());
    }

    /**
     * One bus per application: the first call for an application creates it on the given looper.
     */
    public static synchronized BroadcastManager getInstance(Context context, Looper looper) {
        if (instance == null || instance.context != context.getApplicationContext()) {
            instance = new BroadcastManager(context.getApplicationContext(), looper);
        }
        return instance;
    }

    public Looper getMainLooper() {
        return handler.getLooper();
    }

    public void registerReceiver(BroadcastReceiver receiver, IntentFilter filter) {
        synchronized (registrations) {
            registrations.add(new Object[]{receiver, filter});
        }
    }

    public void unregisterReceiver(BroadcastReceiver receiver) {
        synchronized (registrations) {
            for (int i = registrations.size() - 1; i >= 0; i--) {
                if (registrations.get(i)[0] == receiver) {
                    registrations.remove(i);
                }
            }
        }
    }

    /**
     * Returns whether any receiver matched.
     */
    public boolean sendBroadcast(final Intent intent) {
        final List<BroadcastReceiver> matched = new ArrayList<>();
        synchronized (registrations) {
            for (Object[] registration : registrations) {
                if (((IntentFilter) registration[1]).matchAction(intent.getAction())) {
                    matched.add((BroadcastReceiver) registration[0]);
                }
            }
        }
        for (final BroadcastReceiver receiver : matched) {
            handler.post(new Runnable() {
                @Override
                public void run() {
                    receiver.onReceive(context, intent);
                }
            });
        }
        return !matched.isEmpty();
    }
}
