package app.compat;

/**
 * When run, stores the given value into the callbacks' trackedObject field, so the assignment
 * happens when the Runnable is executed rather than when it is built.
 */
public class DeferredFieldSetter implements Runnable {
    public final ActivityLifecycleHelper.LifecycleCallbacks callbacks;
    public final Object value;

    public DeferredFieldSetter(ActivityLifecycleHelper.LifecycleCallbacks callbacks, Object obj) {
        this.callbacks = callbacks;
        this.value = obj;
    }

    @Override
    public void run() {
        this.callbacks.trackedObject = this.value;
    }
}
