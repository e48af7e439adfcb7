/*
 * Wraps an album with its optional extra data, subscription and timestamps, giving a view object
 * and a recency value for sorting.
 */
package app.album

import com.tencent.weread.ds.hear.subscibe.SubscribeItemData
import com.tencent.weread.ds.hear.track.album.AlbumExtra
import com.tencent.weread.ds.hear.track.album.AlbumTO
import com.tencent.weread.ds.hear.track.album.AlbumVO
import kotlin.math.max

class AlbumWithExtra(
    private val info: AlbumTO,
    private val extra: AlbumExtra?,
    private val subscribeItem: SubscribeItemData?,
    private val latestTime: Long?,
    private val checkTime: Long?
) : SortableAlbum {

    override fun toAlbumVo(): AlbumVO {
        // The third argument is true only when checkTime is set and updateTime is later than it.
        return AlbumVO(
            info,
            extra,
            checkTime != null && info.updateTime > checkTime
        )
    }

    override val sortTime: Long
        get() {
            val lastListen = extra?.lastListenTime ?: 0L
            val subscribe = subscribeItem?.subscribeTime ?: 0L
            val show = latestTime ?: 0L
            // Missing times count as 0, so lastListen 500, subscribe null and latest 300 give 500.
            return max(lastListen, max(subscribe, show))
        }
}
