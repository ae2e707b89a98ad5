/*
 * Holds one TriggerListener, replaced on each setListener call, that receives a trigger source
 * with its trigger-type list.
 */
package com.raltatia;

import com.raltatia.sdk.data.trigger.TriggerType;

import java.util.List;

public final class ListenerHolder {

    public TriggerListener listener;

    public final void setListener(TriggerListener listener) {
        this.listener = listener;
    }

    public interface TriggerListener {
        void onTriggersChanged(TriggerDataSource source, List<? extends TriggerType> list);
    }
}
