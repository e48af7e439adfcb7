package com.tencent.wehear.business.trackList

import app.central.SchemeMatcher
import app.hear.jsontype.TrackListType
import app.pagepanel.PagePanelArg
import app.pagepanel.UiState
import com.tencent.wehear.business.album.PlayListActivity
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

/** A track list (tracks of several albums): its panel lists them and opens the selection to download, from the start. */
@RunWith(StartRunner.Host::class)
@Config(qualifiers = "w360dp-h640dp", instrumentedPackages = ["data.store"])
@GraphicsMode(GraphicsMode.Mode.NATIVE)
class TrackListStartTest {

    @get:Rule
    val api = OwnApiServer()

    @Test
    fun aTrackListIsListedAndOpensTheDownloadSelection() {
        val one = api.state.addAlbum("专辑一", "主播", "")
        val two = api.state.addAlbum("专辑二", "主播", "")
        val tracks = listOf(api.state.addTrack(one, "一的第一集", 5_000L), api.state.addTrack(two, "二的第一集", 5_000L),
            api.state.addTrack(one, "一的第二集", 5_000L))
        val list = api.state.addTrackList("睡前听", tracks)
        AppHost.signInAsGuest()
        AppHost.online()
        GlobalContext.get().get<SchemeMatcher>().matches("wehear://playerList?playListId=${list.trackListId}&playListType=${TrackListType.typeName}")
        AppHost.settle(1000)
        AppHost.follow()
        val player = AppHost.top() as PlayListActivity
        // The track list's panel, as the player bar's list button opens it for a track list that plays.
        player.panelViewModel.setState(UiState(UiState.OPEN_ALBUM_TRACKLIST_TRACKLIST_PANEL, PagePanelArg(list.trackListId, TrackListType.typeName)))
        AppHost.settle(2000)
        assertTrue(player.currentPanelFragment.toString(), player.currentPanelFragment is TrackListFragment)
        val shown = AppHost.shownTexts()
        assertTrue("$shown", tracks.all { it.title in shown })

        // Its download button opens the selection of the tracks to download.
        AppHost.click("下载")
        AppHost.settle(1000)
        assertTrue(player.currentPanelFragment.toString(), player.currentPanelFragment is TrackListTrackDownloadSelectFragment)
    }
}
