package com.raltatia;

public final class FallbackNotifierTask implements Runnable {

    public final LocationRepository owner;
    public final TestCondition condition;

    @Override
    public final void run() {
        // Notifies when the condition is unmet, or when owner.div rejects it. div is called only
        // when the condition is satisfied.
        boolean shouldNotify = !this.condition.isSatisfied() || !this.owner.div(this.condition);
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
