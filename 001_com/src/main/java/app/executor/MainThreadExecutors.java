/*
 * Bundles two executors: one that posts tasks to the Android main thread through a main-looper
 * handler, and a SerialExecutor wrapping a supplied executor.
 */
package app.executor;

import android.os.Handler;
import android.os.Looper;

import concurrent.SerialExecutor;

import java.util.concurrent.Executor;

public class MainThreadExecutors implements ExecutorProvider {
    /**
     * Bound to the main looper, so posted runnables run on the main thread whatever thread calls
     * execute.
     */
    public final Handler mainHandler = new Handler(Looper.getMainLooper());
    public final SerialExecutor serialExecutor;
    // Posts every task to the main thread.
    public final Executor mainExecutor = new Executor() {
        @Override
        public void execute(Runnable runnable) {
            mainHandler.post(runnable);
        }
    };

    public MainThreadExecutors(Executor executor) {
        this.serialExecutor = new SerialExecutor(executor);
    }

}
