/*
 * On invocation, posts the album's details on the event bus as PlaylistTrackParams, then logs an
 * album_unlock_share click for sourceId.
 */
package app.unlock

import com.tencent.wehear.core.report.LogCollect
import app.di2.PlaylistTrackParams
import app.bus.EventBus

class AlbumUnlockShareLambda(
    val albumId: String,
    val title: String,
    val cover: String,
    val author: String,
    val sourceId: String,
) : () -> Unit {
    override fun invoke() {
        EventBus.post(PlaylistTrackParams(albumId, title, cover, author));
        LogCollect.logCommonReport(sourceId, "album_unlock_share", action = "click");
    }

}
