package com.tencent.wehear.module.offline

import android.content.Intent
import app.util2.CommonUtils
import com.tencent.wehear.HomeActivity
import com.tencent.wehear.business.album.AlbumActivity
import com.tencent.wehear.business.home.HomeFragment
import com.tencent.wehear.business.home.subscribe.DownloadManageFragment
import com.tencent.wehear.business.home.subscribe.SubscribeHostFragment
import com.tencent.wehear.core.storage.entity.AlbumType
import java.io.File
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.annotation.Config
import org.robolectric.annotation.GraphicsMode
import start.AppHost
import start.OwnApiServer
import start.StartRunner

/** An album's track downloaded for offline use, and the home download page listing it, run from the start. */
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
}
