/*
 * Mutable record of one upload task: file identity, multipart layout, progress and speed, retry
 * counters, storage target, descriptive metadata, and finish, cancel, pause and error state.
 */
package app.transfer;

public class UploadTaskInfo {
    public String endpoint = "";
    public long fileSize;
    public String fileName = "";
    public String fileMd5 = "";
    public String filePath = "";
    public String uploadId = "";
    public int partSize;
    /**
     * Both ratios start at -1 rather than 0, so an unset value can be told apart from zero.
     */
    public float progressRatio = -1F;
    public float speedRatio = -1F;
    public int partCount;
    public int retryCount;
    public int maxRetries;
    public long startTime;
    public boolean resumable = false;
    public boolean completed;
    public String bucket = "";
    public String region = "";

    public String title = "";
    public String author = "";
    public String key = "";
    public String coverUrl = "";
    public String description = "";

    public boolean finished;

    public boolean cancelled;

    public boolean paused;
    public int errorType;
    public String errorMsg;
}
