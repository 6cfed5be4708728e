/*
 * Pairs a Lifecycle with an observer list that starts empty and is created once per instance.
 */
package activityresult;

import androidx.lifecycle.Lifecycle;

public final class LifecycleObservers {
    public final Lifecycle lifecycle;
    public final java.util.ArrayList observers;

    public LifecycleObservers(Lifecycle lifecycle) {
        this.lifecycle = lifecycle;
        this.observers = new java.util.ArrayList();
    }
}
