/*
 * Holds one track's data and presents it as a TrackVO through TrackVoProvider.
 */
package app.track

import com.tencent.weread.ds.hear.track.TrackInfoExtraTO
import com.tencent.weread.ds.hear.track.TrackTO
import com.tencent.weread.ds.hear.track.TrackVO
import com.tencent.weread.ds.hear.track.album.AlbumTO

class TrackData(
        val info: TrackTO,
        val extra: TrackInfoExtraTO?,
        val album: AlbumTO?,
        val title: String?,
        val like: Boolean) : TrackVoProvider {

    /**
     * Builds a new TrackVO on every read, and passes a null title on as an empty string.
     */
    override val trackVo: TrackVO
        get() = TrackVO(info, extra, title ?: "", album, like)
}
