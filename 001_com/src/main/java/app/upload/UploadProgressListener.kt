package app.upload

/**
 * Upload progress callback class.
 *
 *
 * 上传进度回调类
 */
interface UploadProgressListener {
    /**
     * Both counts are Long, so values beyond the Int range still fit.
     */
    fun onProgress(completed: Long, total: Long)
}
