package album.download

import com.tencent.wehear.core.storage.entity.OfflineStatus
import com.tencent.wehear.ui.director.view.LightView

object AlbumDownloadIconContent : (LightView.Companion.Builder) -> Unit {
    override fun invoke(builder: LightView.Companion.Builder) = with(builder) {
        val dp = builderContext
        dpToPx(dp, 24)
        dpToPx(dp, 24)

        // Starts pressable; downloadStatus turns this off once the status becomes Finished.
        pressable = true

        val offlineStore by CommonUtils.getAppScope().inject<OfflineStore>()

        val service by CommonUtils.getAppScope().inject<ReqSender>()

        val downloadTaskRegistry by CommonUtils.getAppScope().inject<DownloadTaskRegistry>()

        // Drawable resources
        val toDownloadDrawable by this.lazyValue("toDownloadDrawable", createDrawableProvider(ToDownloadDrawable))
        val downloadingDrawable by this.lazyValue("downloadingDrawable", createDrawableProvider(DownloadingIconResource))
        val downloadedDrawable by this.lazyValue("downloadedDrawable", createDrawableProvider(DownloadedIconResource))

        // 当前下载状态
        var status by createMutableState("status", null as OfflineStatus?, ::downloadStatus)
        // Both flows start null and are read as inputs by later states.
        val playListFlow = createStateFlow(null)
        val trackIdsFlow = createStateFlow(null)

        // 下载进度
        var progress by createMutableState("Progress", 0, ::DownloadProgressLogCoroutine)
        // Takes the track id flow, status, offline store and progress as inputs, so it is declared
        // after them.
        var downloadingTrackIds by createMutableState("downloadingTrackIds", emptySet<String>(), ::DownloadingTrackIdsCoroutine, trackIdsFlow, status, offlineStore, progress)
        val offlineInfoFlow = createStateFlow(emptyMap<String, Any>())

        // The playListId state is created only for its refresh coroutine; its value is not kept in
        // a variable here.
        createMutableState("playListId", "", ::StatusRefreshCoroutine, playListFlow, status, service, offlineInfoFlow, downloadingTrackIds)

        onAttach = AlbumDownloadIconView(status, downloadTaskRegistry)
        // Receives all three icons plus status and progress, so it is set after they are declared.
        onDraw = AlbumDownloadIconDrawer(status, downloadingDrawable, progress, downloadedDrawable, toDownloadDrawable)
    }
}
