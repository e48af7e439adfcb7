/*
 * Holds the album to share, with an optional track and gift id and an entrance label.
 */
package album.share

import com.tencent.weread.ds.hear.track.TrackVO
import com.tencent.weread.ds.hear.track.album.AlbumVO

data class AlbumShareData(
    val album: AlbumVO,
    val track: TrackVO? = null,
    val entrance: String = "dialog",
    val giftId: String? = null
)
