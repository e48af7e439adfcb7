package com.tencent.wehear.arch

import android.media.MediaFormat
import android.os.Bundle
import android.view.View
import com.tencent.wehear.MainActivity
import com.tencent.wehear.business.album.AlbumTrackListFragment
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.annotation.Config
import org.robolectric.annotation.GraphicsMode
import org.robolectric.shadows.ShadowMediaCodec
import start.AppHost
import start.OwnApiServer
import start.pcmWav
import start.StartRunner

/** The global player bar of PanelFragmentActivity and the panel it opens, run from the start. */
@RunWith(StartRunner.Host::class)
@Config(qualifiers = "w360dp-h640dp", instrumentedPackages = ["data.store"])
@GraphicsMode(GraphicsMode.Mode.NATIVE)
class PlayerBarStartTest {

    @get:Rule
    val api = OwnApiServer()

    /** A track played shows the bar on the settings page (MainActivity); its menu opens the track list panel, back closes it. */
    @Test
    fun thePlayerBarShowsWhileATrackPlaysAndOpensItsTrackListPanel() {
        val album = api.state.addAlbum("Album one", "Author", "")
        val track = api.state.addTrack(album, "Track one", 60_000, audio = pcmWav(60))
        ShadowMediaCodec.addDecoder(MediaFormat.MIMETYPE_AUDIO_RAW, ShadowMediaCodec.CodecConfig(64 * 1024, 64 * 1024) { input, output -> output.put(input) })
        AppHost.signInAsGuest("wehear://setting")
        AppHost.online()
        val page = AppHost.top() as MainActivity
        val bar = page.playerNavView!!
        assertEquals(View.GONE, bar.visibility)
        page.audioServiceConnection.play2(track.trackId, Bundle().apply { putString("albumId", album.albumId) })
        for (i in 0 until 100) { if (bar.visibility == View.VISIBLE) break; AppHost.settle(100) }
        assertEquals(View.VISIBLE, bar.visibility)
        assertEquals("Track one", bar.titleTv.text.toString())
        bar.menuIcon.performClick()
        AppHost.settle(1000)
        val panel = page.currentPanelFragment
        assertTrue("$panel", panel is AlbumTrackListFragment && panel.isVisible && page.isPanelVisible())
        assertEquals(album.albumId, panel!!.arguments?.getString("albumId"))
        page.onBackPressed()
        AppHost.settle(1000)
        assertEquals(null, page.currentPanelFragment)
        assertFalse(page.isPanelVisible())
        assertTrue(panel.isDetached)
    }
}
