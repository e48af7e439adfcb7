/*
 * Callback contract for reporting progress and the final success, failure or cancel outcome.
 */
package app.progress

/** 进度与结果回调。 */
interface TransferCallback {
    fun onProgress(progress: Float)
    fun onSuccess()
    fun onFailed()
    fun onCanceled()
}
