/*
 * Builds the album download icon on a LightView builder. The offline manager and album service are
 * created lazily in the app scope. Three drawables are provided lazily by key. The status,
 * progress, downloadingTrackIds and playListId states each run a coroutine when they change. Later
 * states take earlier ones as inputs, so the declaration order matters. onAttach and onDraw read
 * the same status and progress states.
 */
package album.download

import app.holder.Ref
import app.util2.CommonUtils
import com.tencent.wehear.core.storage.entity.OfflineStatus
import com.tencent.wehear.ui.director.view.LightView
import kotlinx.coroutines.Job

object AlbumDownloadIconContent : (LightView.Companion.Builder) -> Unit {
    override fun invoke(builder: LightView.Companion.Builder) = with(builder) {
        pressable = true

        val offlineStore = lazy(AudioOfflineManagerLazy(CommonUtils.getAppScope(), null, null))

        val service = lazy(AlbumLocalServiceLazy(CommonUtils.getAppScope(), null, null))

        // Drawable resources
        val toDownloadDrawable = this.lazyValue("toDownloadDrawable", createDrawableProvider(ToDownloadDrawable))
        val downloadingDrawable = this.lazyValue("downloadingDrawable", createDrawableProvider(DownloadingIconResource.INSTANCE))
        val downloadedDrawable = this.lazyValue("downloadedDrawable", createDrawableProvider(DownloadedIconResource.INSTANCE))

        // 当前下载状态
        val status = createMutableState("status", null as OfflineStatus?, ::downloadStatus)

        // 下载进度
        val progress = createMutableState("Progress", 0, DownloadProgressLogCoroutine()::invoke)
        // Takes the status, offline manager and progress as inputs, so it is declared after them.
        val downloadingTrackIds = createMutableState("downloadingTrackIds", emptyMap<String, OfflineStatus>(),
            DownloadingTrackIdsCoroutine(Ref<Job?>(null), status, offlineStore, progress)::invoke)

        // playListId starts empty. Its coroutine is given status, service and downloadingTrackIds,
        // so all three must exist before this call.
        createMutableState("playListId", "",
            StatusRefreshCoroutine(Ref<Job?>(null), status, service, Ref(emptySet()), downloadingTrackIds)::invoke)

        onAttach = AlbumClickHandler(status, offlineStore)
        // The drawer gets all three drawables plus progress, so it can choose between an icon and
        // a progress ring.
        onDraw = AlbumDownloadIconDrawer(status, downloadingDrawable, progress, downloadedDrawable, toDownloadDrawable)
    }
}
