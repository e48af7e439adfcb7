/*
 * Callbacks that report cache progress, completion or failure to a caller.
 */
package app.cache.task

interface CacheListener {
    fun onProgress(progress: Int)
    fun onComplete()
    fun onFailure()
}
