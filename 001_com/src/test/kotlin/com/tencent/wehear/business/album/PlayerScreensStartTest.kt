package com.tencent.wehear.business.album

import android.content.Intent
import android.os.SystemClock
import androidx.core.view.children
import app.central.SchemeMatcher
import app.util2.CommonUtils
import com.facebook.react.bridge.JavaOnlyMap
import com.tencent.wehear.MainActivity
import com.tencent.wehear.audio.service.AudioServiceConnection
import com.tencent.wehear.reactnative.modules.CallNativeMethodWithoutCallback
import java.io.File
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

/** The player's screens (the playing list, the lyrics, the sleep timer sheet, the download panel), run from the start. */
@RunWith(StartRunner.Host::class)
@Config(qualifiers = "w360dp-h640dp", instrumentedPackages = ["data.store"])
@GraphicsMode(GraphicsMode.Mode.NATIVE)
class PlayerScreensStartTest {

    @get:Rule
    val api = OwnApiServer()

    private fun route(scheme: String) {
        GlobalContext.get().get<SchemeMatcher>().matches(scheme)
        AppHost.settle(1000)
        AppHost.follow()
    }

    /** The playerList route opens the playing list's page (React Native) on the album, its props naming it. */
    @Test
    fun thePlayerListRouteOpensThePlayingList() {
        val album = api.state.addAlbum("播放列表专辑", "主播", "简介")
        api.state.addTrack(album, "第一集", 600_000L)
        AppHost.signInAsGuest()
        AppHost.online()
        route("wehear://playerList?albumId=${album.albumId}")
        val page = (AppHost.top() as PlayListActivity).currentFragment as PlayListFragment
        assertEquals(album.albumId, page.rnInitProps.getString("albumId"))
    }

    /** The lyrics route shows the track's transcript, read from the stand-in, one paragraph a line. */
    @Test
    fun theLyricsRouteShowsTheTracksLyrics() {
        val album = api.state.addAlbum("歌词专辑", "主播", "简介")
        val track = api.state.addTrack(album, "第一集", 600_000L)
        track.text = "天黑了，飞机起飞。\n我们飞过了非洲。"
        AppHost.signInAsGuest()
        AppHost.online()
        route("wehear://lyrics?albumId=${album.albumId}&trackId=${track.trackId}")
        val page = (AppHost.top() as MainActivity).currentFragment as LyricsFragment
        // The transcript's paragraphs, which the page's list draws (as text of its own views).
        fun shown() = page.sttAdapter.currentList.map { it.model?.text.toString() }
        repeat(50) { if (shown().isEmpty()) AppHost.settle(100) }
        assertEquals(api.state.calls.toString(), listOf("天黑了，飞机起飞。", "我们飞过了非洲。"), shown())
    }

    /** The player's timer button opens the timed-off sheet; picking 15 minutes sets the sleep timer 15 minutes on. */
    @Test
    fun theTimedOffSheetSetsTheSleepTimer() {
        val album = api.state.addAlbum("定时专辑", "主播", "简介")
        api.state.addTrack(album, "第一集", 600_000L)
        AppHost.signInAsGuest()
        AppHost.online()
        AppHost.launch(Intent(AppHost.app, AlbumActivity::class.java).putExtra("albumId", album.albumId))
        AppHost.settle(2000)
        val host = (AppHost.top() as AlbumActivity).currentFragment as AlbumBaseHostFragment
        host.playerControlView.timeOffActionView.performClick()
        AppHost.settle(1000)
        val before = SystemClock.elapsedRealtime()
        AppHost.click("15分钟")
        val timer = CommonUtils.getAppScope().get<AudioServiceConnection>().timedOffState.value
        assertTrue("${timer.start} ${timer.length}", timer.computeEnd() in (before + 15 * 60_000L)..(SystemClock.elapsedRealtime() + 15 * 60_000L))
    }

    /** The track player's download (its "download" command) opens the album's download selection; a track picked there is downloaded. */
    @Test
    fun thePlayersDownloadPanelDownloadsAPickedTrack() {
        val album = api.state.addAlbum("下载专辑", "主播", "简介")
        val tracks = listOf("第一集", "第二集").mapIndexed { i, t -> api.state.addTrack(album, t, 5_000L, audio = ByteArray(200_000) { (it % (50 + i)).toByte() }) }
        AppHost.signInAsGuest()
        AppHost.online()
        route("wehear://trackPlayer?albumId=${album.albumId}&trackId=${tracks[0].trackId}")
        AppHost.settle(2000)
        val player = AppHost.top() as PlayerActivity
        // The player's download button is drawn by React Native, which sends the app its "download" player command.
        CallNativeMethodWithoutCallback().PlayerCommandToNative(player.currentFragment as TrackPlayerFragment,
            JavaOnlyMap.of("command", "download", "albumId", album.albumId, "playListId", album.albumId))
        AppHost.settle(2000)
        assertTrue(player.currentPanelFragment.toString(), player.currentPanelFragment is AlbumTrackDownloadSelectFragment)
        // Its rows draw their titles in QQ-face views (not TextViews): the second episode's row is tapped.
        val list = (player.currentPanelFragment as AlbumTrackDownloadSelectFragment).rootLayout.recyclerView
        list.children.filterIsInstance<DownloadSectionItemView>().single { it.titleTv.text.toString() == tracks[1].title }.performClick()
        AppHost.settle(500)
        AppHost.click("Download")
        fun stored() = File(AppHost.app.filesDir, "audio/dist").walk().filter { it.isFile }.map { it.readBytes() }.toList()
        for (i in 0 until 100) { if (stored().any { it.contentEquals(tracks[1].audio) }) break; AppHost.settle(100) }
        assertEquals(listOf(false, true), tracks.map { t -> stored().any { it.contentEquals(t.audio) } })
    }
}
