/*
 * Bundles a playback state, its track model and its render state. meta is only a constructor
 * parameter and is not kept as a property.
 */
package album.download

import android.support.v4.media.MediaMetadataCompat
import android.support.v4.media.session.PlaybackStateCompat
import com.tencent.wehear.core.storage.entity.TrackSTTModel

class PlaybackSnapshot(
    val state: PlaybackStateCompat,
    meta: MediaMetadataCompat,
    val model: TrackSTTModel,
    val renderInfo: PlaybackRenderState,
)
