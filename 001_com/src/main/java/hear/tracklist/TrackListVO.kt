package hear.tracklist

import app.hear.jsontype.TrackListType
import app.track.TypedNamedItem
import com.tencent.weread.ds.hear.track.list.TrackListExtra
import com.tencent.weread.ds.hear.track.list.TrackListInfo
import kotlinx.serialization.Serializable

/**
 * A track list as the UI and the player read it: the stored info, the listen extra (null when
 * none is stored) and the number of tracks in the list.
 */
@Serializable
data class TrackListVO(
    val info: TrackListInfo,
    val extra: TrackListExtra?,
    val count: Int,
) : TypedNamedItem {
    override val id: String get() = info.trackListId
    override val name: String get() = info.name
    override val type: String get() = TrackListType.typeName

    /** The list's version; it is also the timestamp a play-list key carries. */
    val version: Long get() = info.version
    override val timestamp: Long get() = version
}
