/*
 * Runnable that reports a finished download to the task registered under its md5 key in
 * DownloadRegistry.tasks, which is looked up only when run executes.
 */
package app.cache.task;

import java.util.concurrent.ConcurrentHashMap;

import download.DownloadTask;
import kotlin.jvm.internal.Intrinsics;

public final class DownloadResultTask implements Runnable {
    public final String md5;
    public final String path;
    public final long size;
    public final boolean success;

    public DownloadResultTask(String str, boolean z, String str2, long j) {
        this.md5 = str;
        this.success = z;
        this.path = str2;
        this.size = j;
    }

    public void run() {
        Intrinsics.checkNotNullParameter(this.md5, "$md5");
        DownloadTask downloadTask = (DownloadTask) ((ConcurrentHashMap) DownloadRegistry.tasks).get(this.md5);
        // A result with success false is dropped here, so a registered task hears only about
        // completions, with the path and size given to the constructor.
        if (downloadTask != null && this.success) {
            downloadTask.onComplete(this.path, this.size);
        }
    }
}
