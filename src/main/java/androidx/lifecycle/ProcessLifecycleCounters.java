package androidx.lifecycle;

/**
 * The counters and flags of the process lifecycle (lifecycle-process's ProcessLifecycleOwner,
 * which this build does not include) that app/live/LiveRoomTask kind 9 reads when it dispatches a
 * delayed ON_PAUSE / ON_STOP to the registry.
 */
public final class ProcessLifecycleCounters {
    public int startedCounter;
    public int resumedCounter;
    public boolean pauseSent = true;
    public boolean stopSent = true;
    public final LifecycleRegistry registry;

    public ProcessLifecycleCounters(LifecycleOwner owner) {
        this.registry = new LifecycleRegistry(owner);
    }
}
