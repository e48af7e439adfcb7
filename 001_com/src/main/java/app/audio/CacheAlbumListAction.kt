/*
 * Suspend function object that reads the timeline's album id list and, if the list is non-null,
 * caches each album one after another in list order.
 */
package app.audio

import com.tencent.wehear.module.audio.PlaylistAudioTimeline
import kotlinx.coroutines.CoroutineScope

class CacheAlbumListAction(
    private val timeline: PlaylistAudioTimeline
) : suspend (CoroutineScope) -> Unit {
    override suspend fun invoke(scope: CoroutineScope) {
        val list = timeline.albumIdList
        if (list != null) {
            list.forEach {
                timeline.cacheAlbum(it)
            }
        }
    }
}
