package com.tencent.wehear.business.album

import android.content.Intent
import android.graphics.Bitmap
import android.media.MediaFormat
import android.support.v4.media.session.PlaybackStateCompat
import android.util.Base64
import androidx.lifecycle.ViewModelProvider
import app.article.ArticleSummary
import app.central.CacheService
import app.central.SchemeMatcher
import app.di.ServiceKeys
import app.text2.IconSize
import app.util2.CommonUtils
import com.bumptech.glide.Glide
import com.tencent.wehear.audio.service.AudioServiceConnection
import com.tencent.wehear.business.album.viewModel.AlbumViewModel
import com.tencent.wehear.business.live.LiveActivity
import com.tencent.wehear.business.live.LiveCommentFragment
import com.tencent.wehear.business.live.LiveHostFragment
import com.tencent.wehear.core.report.LogCollect
import com.tencent.wehear.core.storage.entity.AlbumEntity
import com.tencent.wehear.media.playback.PlaybackPositions
import com.tencent.wehear.service.AlbumService
import com.tencent.wehear.storage.PersonalDataBase
import com.tencent.wehear.ui.cover.BasicCoverView
import com.tencent.weread.ds.hear.track.album.AlbumTO
import java.io.ByteArrayOutputStream
import java.io.IOException
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.runBlocking
import kotlinx.coroutines.withContext
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.koin.core.context.GlobalContext
import org.robolectric.annotation.Config
import org.robolectric.annotation.GraphicsMode
import org.robolectric.shadows.ShadowChoreographer
import org.robolectric.shadows.ShadowMediaCodec
import start.AppHost
import start.OwnApiServer
import start.pcmWav
import start.StartRunner

/** The album page's jobs, run from the start (StartRunner.Host: the manifest's Application, the API stand-in). */
@RunWith(StartRunner.Host::class)
@Config(qualifiers = "w360dp-h640dp", instrumentedPackages = ["data.store"])
@GraphicsMode(GraphicsMode.Mode.NATIVE)
class AlbumStartTest {

    // A stand-in of this test's own, so that it can hold the album catalogue the app then reads.
    @get:Rule
    val api = OwnApiServer()

    /** A first start and guest login, home shown, the device online. */
    private fun signInAsGuest() {
        AppHost.signInAsGuest()
        AppHost.online()
    }

    /** The album page, opened by its intent as an activity route is (the albumId as an extra). */
    private fun openAlbum(albumId: String): AlbumActivity {
        AppHost.launch(Intent(AppHost.app, AlbumActivity::class.java).putExtra("albumId", albumId))
        AppHost.settle(2000)
        return AppHost.top() as AlbumActivity
    }

    @Test
    fun theAlbumPageShowsTheAlbumAndItsTrackListFromTheServer() {
        val album = api.state.addAlbum("夜航西飞", "柏瑞尔·马卡姆", "一位女飞行员的非洲回忆。")
        val tracks = listOf("第一章 启程", "第二章 夜航", "第三章 归来").map { api.state.addTrack(album, it, 600_000L) }
        signInAsGuest()
        val page = openAlbum(album.albumId)
        assertTrue("${page.currentFragment}", page.currentFragment is AlbumHostFragment)
        val albumViewModel = ViewModelProvider(page)[AlbumViewModel::class.java]
        assertEquals(album.name, albumViewModel.downloadFlow.liveData.value?.data?.album?.name)
        // The track list the page keeps for its list panels, synced from the server when it starts.
        albumViewModel.getTrackList().observe(page) {}
        AppHost.settle(1000)
        assertEquals(tracks.map { it.title }, albumViewModel.getTrackList().value?.map { it.track.entity.title })
    }

    /** The trackPlayer route opens the player page on the track, whose album's tracks it syncs from the server. */
    @Test
    fun theTrackPlayerRouteOpensTheTrack() {
        val album = api.state.addAlbum("播放专辑", "主播", "简介")
        val track = api.state.addTrack(album, "第一集", 600_000L)
        signInAsGuest()
        GlobalContext.get().get<SchemeMatcher>().matches("wehear://trackPlayer?albumId=${album.albumId}&trackId=${track.trackId}")
        AppHost.settle(1000)
        AppHost.follow()
        val player = AppHost.top() as PlayerActivity
        val page = player.currentFragment as TrackPlayerFragment
        assertEquals(track.trackId, page.arguments?.getString("trackId"))
        AppHost.settle(2000)
        assertTrue(api.state.calls.toString(), api.state.calls.any { it.startsWith("GET /album/list 200") })
    }

    /** An album's live page, opened by its intent as an activity route is (the albumId as an extra): LiveService's programme and the live's listeners from the stand-in. */
    @Test
    fun theLivePageShowsTheLiveFromTheServer() {
        val album = api.state.addAlbum("深夜电台", "主播", "简介")
        api.state.addTrack(album, "第一期", 600_000L)
        api.state.enterLive(-1L, album.albumId)
        signInAsGuest()
        // The play page redraws its live info every frame: frames wait for the clock, which settle moves on in steps.
        ShadowChoreographer.setPaused(true)
        val page = AppHost.launch(Intent(AppHost.app, LiveActivity::class.java).putExtra("albumId", album.albumId))
        AppHost.settle(2000)
        val texts = AppHost.shownTexts()
        assertTrue(texts.toString(), "这只是一个测试5" in texts)
        assertTrue(texts.toString(), texts.any { it.startsWith("正在直播") && it.endsWith("2人在线") })
        assertTrue(api.state.calls.toString(), "GET /recommend/tracks 200" in api.state.calls)
        // The page closed ends its view model's minute loop of live info, which would go on into later tests.
        page.pause().stop().destroy()
    }

    /** The live route (the track player's live tag) opens the album's live page on the tab it names: 1, the live room's comments. */
    @Test
    fun theLiveRouteOpensTheLivePageOnItsTab() {
        val album = api.state.addAlbum("直播专辑", "主播", "简介")
        api.state.addTrack(album, "第一期", 600_000L)
        signInAsGuest()
        ShadowChoreographer.setPaused(true)
        GlobalContext.get().get<SchemeMatcher>().matches("wehear://live?albumId=${album.albumId}&tab=1")
        AppHost.settle(1000)
        AppHost.follow()
        val page = AppHost.top() as LiveActivity
        val host = page.currentFragment as LiveHostFragment
        assertTrue("${host.currentFragment()}", host.currentFragment() is LiveCommentFragment)
        AppHost.started.last().pause().stop().destroy()
    }

    /**
     * A track played from the album page's player bar: its slider shows the track's length, its +15 s button plays 15 s on and
     * is reported under the notification's fast-forward code (10), not the track list menu's (6).
     */
    @Test
    fun theAlbumPagesSliderShowsTheTrackAndItsFastForwardMovesOn() {
        val album = api.state.addAlbum("滑块专辑", "主播", "简介")
        val track = api.state.addTrack(album, "第一集", 300_000L, audio = pcmWav(300))
        ShadowMediaCodec.addDecoder(MediaFormat.MIMETYPE_AUDIO_RAW, ShadowMediaCodec.CodecConfig(64 * 1024, 64 * 1024) { input, output -> output.put(input) })
        signInAsGuest()
        AppHost.launch(Intent(AppHost.app, AlbumActivity::class.java).putExtra("albumId", album.albumId).putExtra("trackId", track.trackId))
        AppHost.settle(2000)
        val player = ((AppHost.top() as AlbumActivity).currentFragment as AlbumBaseHostFragment).playerControlView
        val state = { GlobalContext.get().get<AudioServiceConnection>().playbackState.value }
        player.playActionView.performClick()
        for (i in 0 until 100) { if (state().state == PlaybackStateCompat.STATE_PLAYING && player.slider.tickCount > 100) break; AppHost.settle(100) }
        assertEquals(299_999, player.slider.tickCount)
        val before = PlaybackPositions.position(state())
        player.fastForwardBtn.performClick()
        for (i in 0 until 50) { if (state().position >= before + 15_000) break; AppHost.settle(100) }
        assertTrue("$before ${state()}", state().position >= before + 15_000)
        val codes = {
            api.state.reports.filter { it.path == "/river/batch" }.flatMap { it.body.split("\n") }.filter { it.startsWith("wh_player_action_report,") }
                .map { ArticleSummary.DEFAULT_INSTANCE.parserForType.parseFrom(Base64.decode(it.substringAfter(','), Base64.NO_WRAP)).count_ }
        }
        for (i in 0 until 50) { if (10 in codes()) break; LogCollect.flush(); AppHost.settle(200) }
        assertTrue("${codes()}", 10 in codes() && 6 !in codes())
    }

    /** A cover view bound again, to another album with the same (empty) cover time, colours and pay type, loads that album's cover. */
    @Test
    fun aCoverViewBoundToAnotherAlbumLoadsThatAlbumsCover() {
        val png = ByteArrayOutputStream().also { Bitmap.createBitmap(4, 4, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, it) }.toByteArray()
        api.state.images["b.png"] = png
        signInAsGuest()
        val view = BasicCoverView(AppHost.top()!!, IconSize.Size100)
        view.load(Glide.with(AppHost.app), AlbumTO("a", cover = "${api.server.url}/images/a.png"))
        view.load(Glide.with(AppHost.app), AlbumTO("b", cover = "${api.server.url}/images/b.png"))
        for (i in 0 until 50) { if ("GET /images/b.png 200" in api.state.calls) break; AppHost.settle(100) }
        assertTrue("${api.state.calls}", "GET /images/b.png 200" in api.state.calls)
    }

    /** An album's tracks loaded a page at a time (loadMoreTrackList): each page goes on after the last, so three pages of two hold all six. */
    @Test
    fun loadingMoreTracksPageByPageGetsEveryTrack() {
        val album = api.state.addAlbum("分页专辑", "主播", "简介")
        repeat(6) { api.state.addTrack(album, "第${it + 1}集", 600_000L) }
        signInAsGuest()
        val albums = CommonUtils.getAppScope().get<AlbumService>()
        val tracks = CommonUtils.getAppScope().get<PersonalDataBase>(ServiceKeys.loginScopeRoomDatabase).trackDao()
        val stored = AppHost.inSession {
            albums.fetchAlbum(album.albumId)
            repeat(3) { albums.loadMoreTrackList(album.albumId, 2) }
            withContext(Dispatchers.IO) { tracks.countByAlbum(AlbumEntity.toId(album.albumId)) }
        }
        assertEquals(6, stored)
    }

    /** The album cache after a load that failed (the network down): the next request for the album loads it again. */
    @Test
    fun aFailedAlbumLoadIsLoadedAgainOnTheNextRequest() {
        val cache = CacheService()
        runBlocking {
            assertTrue(runCatching { cache.get(String::class, "a") { throw IOException("network down") } }.isFailure)
            assertEquals("album a", cache.get(String::class, "a") { "album a" })
        }
    }
}
