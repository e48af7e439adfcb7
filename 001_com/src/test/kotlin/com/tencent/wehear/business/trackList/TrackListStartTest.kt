package com.tencent.wehear.business.trackList

import app.central.SchemeMatcher
import app.hear.jsontype.TrackListType
import app.pagepanel.PagePanelArg
import app.pagepanel.UiState
import com.tencent.wehear.business.album.PlayListActivity
import java.io.File
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.koin.core.context.GlobalContext
import org.robolectric.annotation.Config
import org.robolectric.annotation.GraphicsMode
import server.ServerState
import start.AppHost
import start.OwnApiServer
import start.StartRunner

/** A track list (tracks of several albums): its panel lists them, and two picked in its download selection are downloaded, from the start. */
@RunWith(StartRunner.Host::class)
@Config(qualifiers = "w360dp-h640dp", instrumentedPackages = ["data.store"])
@GraphicsMode(GraphicsMode.Mode.NATIVE)
class TrackListStartTest {

    @get:Rule
    val api = OwnApiServer()

    @Test
    fun aTrackListIsListedAndTracksPickedInItsDownloadSelectionAreDownloaded() {
        val one = api.state.addAlbum("专辑一", "主播", "")
        val two = api.state.addAlbum("专辑二", "主播", "")
        val tracks = listOf("一的第一集" to one, "二的第一集" to two, "一的第二集" to one).mapIndexed { i, (title, album) ->
            api.state.addTrack(album, title, 5_000L, audio = ByteArray(200_000) { (it % (50 + i)).toByte() })
        }
        val list = api.state.addTrackList("睡前听", tracks)
        val player = openTrackListPanel(list)
        assertTrue(player.currentPanelFragment.toString(), player.currentPanelFragment is TrackListFragment)
        val shown = AppHost.shownTexts()
        assertTrue("$shown", tracks.all { it.title in shown })

        // Its download button opens the selection of the tracks to download.
        AppHost.click("下载")
        AppHost.settle(1000)
        assertTrue(player.currentPanelFragment.toString(), player.currentPanelFragment is TrackListTrackDownloadSelectFragment)

        // It lists the tracks: two of them (of two albums) are picked and downloaded, the third is not.
        AppHost.click(tracks[0].title)
        AppHost.click(tracks[1].title)
        AppHost.click("Download")
        fun stored() = File(AppHost.app.filesDir, "audio/dist").walk().filter { it.isFile }.map { it.readBytes() }.toList()
        for (i in 0 until 100) { if (stored().count { f -> tracks.any { f.contentEquals(it.audio) } } >= 2) break; AppHost.settle(100) }
        assertEquals(listOf(true, true, false), tracks.map { t -> stored().any { it.contentEquals(t.audio) } })
    }

    /** Tracks picked in the selection without network stay queued: the list's panel shows the batch's progress and its stop button. */
    @Test
    fun theTrackListPanelShowsTheProgressOfTheTracksQueued() {
        val album = api.state.addAlbum("专辑一", "主播", "")
        val tracks = (0 until 2).map { i -> api.state.addTrack(album, "第${i}集", 5_000L, audio = ByteArray(200_000) { (it % (50 + i)).toByte() }) }
        val list = api.state.addTrackList("睡前听", tracks)
        val player = openTrackListPanel(list)
        AppHost.click("下载")
        // The device loses its network: the tracks picked are queued, none handed to a download.
        AppHost.offline()
        tracks.forEach { AppHost.click(it.title) }
        AppHost.click("Download")
        // Back in the list's panel: its bar shows the batch of two, with the stop button.
        val area = (player.currentPanelFragment as TrackListFragment).rootLayout.downloadTaskArea
        assertTrue(area.isShown && area.stopDownloadBtn.isShown)
        assertEquals(2 * 100, area.maxValue) // the view keeps it in hundredths of a track
    }

    /** A drag of the list's fast scroll bar, started and ended as the bar calls its layout, leaves the list's nested scrolling on. */
    @Test
    fun aFastScrollBarDragLeavesTheListsNestedScrollingOn() {
        val album = api.state.addAlbum("专辑一", "主播", "")
        val list = api.state.addTrackList("睡前听", listOf(api.state.addTrack(album, "第一集", 5_000L)))
        val player = openTrackListPanel(list)
        val layout = (player.currentPanelFragment as TrackListFragment).rootLayout
        layout.onDragStarted()
        layout.onDragEnd()
        assertTrue(layout.recyclerView.isNestedScrollingEnabled)
    }

    /** Signs in online, opens the player of [list] through its link, and opens the list's panel there. */
    private fun openTrackListPanel(list: ServerState.TrackList): PlayListActivity {
        AppHost.signInAsGuest()
        AppHost.online()
        GlobalContext.get().get<SchemeMatcher>().matches("wehear://playerList?playListId=${list.trackListId}&playListType=${TrackListType.typeName}")
        AppHost.settle(1000)
        AppHost.follow()
        val player = AppHost.top() as PlayListActivity
        // The track list's panel, as the player bar's list button opens it for a track list that plays.
        player.panelViewModel.setState(UiState(UiState.OPEN_ALBUM_TRACKLIST_TRACKLIST_PANEL, PagePanelArg(list.trackListId, TrackListType.typeName)))
        AppHost.settle(2000)
        return player
    }
}
