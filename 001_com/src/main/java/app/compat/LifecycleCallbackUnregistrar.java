package app.compat;

import android.app.Application;

/**
 * When run, removes the given lifecycle callbacks from the application, so the removal happens
 * whenever the Runnable is executed rather than when it is created.
 */
public class LifecycleCallbackUnregistrar implements Runnable {
    public final Application application;
    public final ActivityLifecycleHelper.LifecycleCallbacks callbacks;

    public LifecycleCallbackUnregistrar(Application application, ActivityLifecycleHelper.LifecycleCallbacks callbacks) {
        this.application = application;
        this.callbacks = callbacks;
    }

    @Override
    public void run() {
        this.application.unregisterActivityLifecycleCallbacks(this.callbacks);
    }
}
