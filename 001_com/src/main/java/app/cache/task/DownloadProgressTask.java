/*
 * Runnable that forwards one progress value to the download task registered under an md5 key in
 * DownloadRegistry.tasks. The lookup happens when run executes, so a task removed before then gets
 * nothing.
 */
package app.cache.task;

import java.util.concurrent.ConcurrentHashMap;

import download.DownloadTask;
import kotlin.jvm.internal.Intrinsics;

public final class DownloadProgressTask implements Runnable {
    public final String md5;
    public final boolean notify;
    public final int progress;

    public DownloadProgressTask(String str, boolean z, int i) {
        this.md5 = str;
        this.notify = z;
        this.progress = i;
    }

    public void run() {
        Intrinsics.checkNotNullParameter(this.md5, "$md5");
        DownloadTask downloadTask = (DownloadTask) ((ConcurrentHashMap) DownloadRegistry.tasks).get(this.md5);
        // Nothing is delivered when notify is false or no task is registered for the key, and
        // progress is passed as given with no range check.
        if (downloadTask != null && this.notify) {
            downloadTask.onProgress(this.progress);
        }
    }
}
