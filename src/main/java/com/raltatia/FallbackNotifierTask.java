package com.raltatia;

public final class FallbackNotifierTask implements Runnable {

    public final LocationRepository owner;
    public final TestCondition condition;

    @Override
    public final void run() {
        // Notifies when the condition has no coordinates, or when it is too old for the owner's
        // config. The age is checked only when there are coordinates.
        boolean shouldNotify = !this.condition.hasCoordinates()
                || !this.condition.isWithinAge(this.owner.getDateTimeRepository(), this.owner.config());
        if (shouldNotify) {
            LocationRepository locationRepository = this.owner;
            ConditionMonitor.Listener listener = locationRepository.listener;
            // No listener means nothing happens.
            if (listener != null) {
                listener.onComplete();
            }
        }
    }

    public FallbackNotifierTask(LocationRepository area, TestCondition condition) {
        this.owner = area;
        this.condition = condition;
    }
}
