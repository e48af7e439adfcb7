/*
 * Suspend wrapper that removes the album's preload task from CacheManager.
 */
package app.audio.preload

import app.cache.task.CacheManager

class CancelPreloadCoroutine(private val albumId: String) {
    suspend operator fun invoke() {
        CacheManager.removePreloadTask(albumId)
    }
}
