/*
 * Stops the offline work for the album whose id is held in the view states, and logs the result
 * returned by the manager. The manager is resolved from its Lazy only when run is called.
 */
package album.download

import app.central.AppLoggers
import com.tencent.wehear.module.offline.AudioOfflineManager
import com.tencent.wehear.ui.director.view.LightView

class AudioStopCoroutine(
    private val offlineManagerLazy: Lazy<AudioOfflineManager>,
    private val states: LightView.States,
) {
    suspend fun run() {
        val b = offlineManagerLazy.value.stopOfflineByAlbumId(AlbumClickHandler.getPlayListId(states), false)
        AppLoggers.logger().info("AlbumDownloadIconView", "AlbumDownloadIconView: stop $b")
    }
}
