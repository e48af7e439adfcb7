package com.tencent.wehear.module.offline

import album.download.StatusRefreshCoroutine
import android.content.Intent
import androidx.core.view.children
import app.central.SchemeMatcher
import app.holder.Ref
import app.reactnative.wizard.CacheDirHolder
import app.util2.CommonUtils
import com.facebook.react.bridge.JavaOnlyMap
import com.tencent.wehear.HomeActivity
import com.tencent.wehear.business.album.AlbumActivity
import com.tencent.wehear.business.album.AlbumTrackDownloadSelectFragment
import com.tencent.wehear.business.album.DownloadSectionItemView
import com.tencent.wehear.business.album.PlayerActivity
import com.tencent.wehear.business.album.TrackPlayerFragment
import com.tencent.wehear.business.home.HomeFragment
import com.tencent.wehear.business.home.subscribe.DownloadManageFragment
import com.tencent.wehear.business.home.subscribe.SubscribeHostFragment
import com.tencent.wehear.core.storage.entity.AlbumType
import com.tencent.wehear.core.storage.entity.OfflineStatus
import com.tencent.wehear.core.storage.entity.TrackOfflineInfo
import com.tencent.wehear.reactnative.modules.CallNativeMethodWithoutCallback
import com.tencent.wehear.ui.director.view.LightView
import java.io.File
import kotlinx.coroutines.runBlocking
import kotlinx.serialization.json.JsonPrimitive
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.koin.core.context.GlobalContext
import org.robolectric.annotation.Config
import org.robolectric.annotation.GraphicsMode
import start.AppHost
import start.OwnApiServer
import start.StartRunner

/** An album's track downloaded for offline use, and the home download page listing it; tracks stopped in the download panel, run from the start. */
@RunWith(StartRunner.Host::class)
@Config(qualifiers = "w360dp-h640dp", instrumentedPackages = ["data.store"])
@GraphicsMode(GraphicsMode.Mode.NATIVE)
class OfflineDownloadStartTest {

    @get:Rule
    val api = OwnApiServer()

    @Test
    fun aTrackDownloadedFromTheAlbumIsStoredAndListedOnTheDownloadPage() {
        val album = api.state.addAlbum("离线专辑", "主播", "简介")
        val track = api.state.addTrack(album, "第一集", 5_000L, audio = ByteArray(2_000_000) { (it % 50).toByte() })
        AppHost.signInAsGuest("wehear://home?tab=1&subTab=download")
        AppHost.online()
        val home = AppHost.top() as HomeActivity
        // The album page, which reads the album into the app's store, then its download of the track.
        AppHost.launch(Intent(AppHost.app, AlbumActivity::class.java).putExtra("albumId", album.albumId))
        AppHost.settle(2000)
        val manager = CommonUtils.getAppScope().get<AudioOfflineManager>()
        manager.add(album.albumId, listOf(track.trackId), AlbumType.Normal.value, album.albumId, "")
        for (i in 0 until 100) { if (manager.albumStatusFlow.value[album.albumId]?.let { it.first == 0 && it.second == 1 } == true) break; AppHost.settle(100) }
        assertEquals(api.state.calls.toString(), 1, manager.albumStatusFlow.value[album.albumId]?.second)
        val stored = File(AppHost.app.filesDir, "audio/dist").walk().filter { it.isFile }.toList()
        assertTrue("$stored", stored.any { it.readBytes().contentEquals(track.audio) })
        val page = ((home.currentFragment as HomeFragment).childFragmentManager.fragments.filterIsInstance<SubscribeHostFragment>().single())
            .childFragmentManager.fragments.filterIsInstance<DownloadManageFragment>().single()
        for (i in 0 until 30) { if (page.viewModel.albumInfoStateFlow.value.isNotEmpty()) break; AppHost.settle(100) }
        assertEquals(listOf(album.name), page.viewModel.albumInfoStateFlow.value.map { it.second.info.name })
    }

    /** Tracks picked in the album's download panel without network stay queued; its stop drops them, so once the network returns only a later track is downloaded. */
    @Test
    fun tracksStoppedInTheDownloadPanelAreNotDownloaded() {
        val album = api.state.addAlbum("停止专辑", "主播", "简介")
        val tracks = (0 until 6).map { i -> api.state.addTrack(album, "第${i}集", 5_000L, audio = ByteArray(200_000) { (it % (50 + i)).toByte() }) }
        AppHost.signInAsGuest()
        AppHost.online()
        GlobalContext.get().get<SchemeMatcher>().matches("wehear://trackPlayer?albumId=${album.albumId}&trackId=${tracks[0].trackId}")
        AppHost.settle(1000)
        AppHost.follow()
        AppHost.settle(2000)
        val player = AppHost.top() as PlayerActivity
        CallNativeMethodWithoutCallback().PlayerCommandToNative(player.currentFragment as TrackPlayerFragment,
            JavaOnlyMap.of("command", "download", "albumId", album.albumId, "playListId", album.albumId))
        AppHost.settle(2000)
        // The device loses its network: the four tracks picked are queued, none handed to a download.
        AppHost.offline()
        val rows = (player.currentPanelFragment as AlbumTrackDownloadSelectFragment).rootLayout.recyclerView.children.filterIsInstance<DownloadSectionItemView>()
        rows.filter { r -> tracks.subList(1, 5).any { it.title == r.titleTv.text.toString() } }.forEach { it.performClick() }
        AppHost.settle(500)
        AppHost.click("Download")
        AppHost.click("停止下载")
        AppHost.online()
        val manager = CommonUtils.getAppScope().get<AudioOfflineManager>()
        manager.add(album.albumId, listOf(tracks[5].trackId), AlbumType.Normal.value, album.albumId, "")
        for (i in 0 until 100) { if (manager.albumStatusFlow.value[album.albumId]?.second == 1) break; AppHost.settle(100) }
        assertEquals(0 to 1, manager.albumStatusFlow.value[album.albumId]?.let { it.first to it.second })
        val stored = File(AppHost.app.filesDir, "audio/dist").walk().filter { it.isFile }.map { it.readBytes() }.toList()
        assertEquals(listOf(false, false, false, false, false, true), tracks.map { t -> stored.any { it.contentEquals(t.audio) } })
    }

    /** With the server's use_muti_plantform_player switch on, the audio cache engine downloads the track: done only once its file is in the cache folder. */
    @Test
    fun aTrackDownloadedThroughTheAudioCacheEngineIsInItsCacheFolder() {
        api.state.features["use_muti_plantform_player"] = JsonPrimitive(true)
        val album = api.state.addAlbum("缓存专辑", "主播", "简介")
        val track = api.state.addTrack(album, "第一集", 5_000L, audio = ByteArray(2_000_000) { (it % 70).toByte() })
        AppHost.signInAsGuest()
        AppHost.online()
        AppHost.launch(Intent(AppHost.app, AlbumActivity::class.java).putExtra("albumId", album.albumId))
        AppHost.settle(2000)
        val manager = CommonUtils.getAppScope().get<AudioOfflineManager>()
        manager.add(album.albumId, listOf(track.trackId), AlbumType.Normal.value, album.albumId, "")
        for (i in 0 until 100) { if (manager.albumStatusFlow.value[album.albumId]?.second == 1) break; AppHost.settle(100) }
        assertEquals(api.state.calls.toString(), 0 to 1, manager.albumStatusFlow.value[album.albumId]?.let { it.first to it.second })
        val name = CacheDirHolder.cacheFileName("${api.server.url}/media/${track.trackId}")
        assertTrue(File(CacheDirHolder.config!!.title, "$name/$name.audio").readBytes().contentEquals(track.audio))
    }

    /** The album's download icon shows done only once each track is: not while the second, picked after the first was done, is queued. */
    @Test
    fun theAlbumsDownloadIconIsDoneOnlyOnceEveryTrackIsDownloaded() = runBlocking {
        val status = LightView.MutableStateImpl<OfflineStatus?>("status", null)
        val icon = StatusRefreshCoroutine.ListenFlowCoroutine.StatusCollector(Ref(setOf("t1")),
            LightView.MutableStateImpl("downloadingTrackIds", emptyMap()), status, Ref(listOf("t1", "t2")), "a1")
        icon.emit(listOf(TrackOfflineInfo("t1", "a1", 0, OfflineStatus.Finished, 1L), TrackOfflineInfo("t2", "a1", 0, OfflineStatus.Queued, 2L)))
        assertEquals(null, status.getState())
        icon.emit(listOf(TrackOfflineInfo("t1", "a1", 0, OfflineStatus.Finished, 1L), TrackOfflineInfo("t2", "a1", 0, OfflineStatus.Finished, 2L)))
        assertEquals(OfflineStatus.Finished, status.getState())
    }
}
