/*
 * Describes the device-shutdown trigger source: it reports DEVICE_SHUTDOWN_TRIGGER as its reason
 * and a one-element list holding only TriggerType.DEVICE_SHUTDOWN as the trigger types it covers.
 */
package com.raltatia;

import com.raltatia.sdk.data.trigger.TriggerReason;
import com.raltatia.sdk.data.trigger.TriggerType;

import java.util.List;

import kotlin.collections.CollectionsKt;

public final class DeviceShutdownDataSource extends TriggerDataSource {

  public TriggerReason triggerReason = TriggerReason.DEVICE_SHUTDOWN_TRIGGER;

  public final List<TriggerType> triggerTypes = CollectionsKt.listOf(TriggerType.DEVICE_SHUTDOWN);

  @Override
  public final TriggerReason getTriggerReason() {
    return triggerReason;
  }

  @Override
  public final List<TriggerType> getTriggerTypes() {
    return triggerTypes;
  }

}
