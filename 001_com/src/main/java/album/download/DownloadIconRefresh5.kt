/*
 * Zero-argument callback passing the captured playback snapshot to the owner's updatePosition
 * method.
 */
package album.download

import kotlin.jvm.internal.Lambda

class DownloadIconRefresh5(
    val owner: TrackSttWatcher,
    val target: PlaybackSnapshot,
) : Lambda<Unit>(0), Function0<Unit> {
    override fun invoke() {
        owner.updatePosition(target)
    }
}
