package com.tencent.wehear.business.recorder

import app.central.SchemeMatcher
import org.junit.Assert.assertTrue
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.koin.core.context.GlobalContext
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import org.robolectric.annotation.GraphicsMode
import start.AppHost
import start.OwnApiServer
import start.StartRunner

/** The recorderOpen scheme's popup (RecorderEntrancePopup), run from the start. */
@RunWith(StartRunner.Host::class)
@Config(qualifiers = "w360dp-h640dp", instrumentedPackages = ["data.store"])
@GraphicsMode(GraphicsMode.Mode.NATIVE)
class RecorderEntranceStartTest {

    @get:Rule
    val api = OwnApiServer()

    @Test
    fun recorderOpenShowsTheAlbumsRecordingEntries() {
        val album = api.state.addAlbum("我的节目", "我", "")
        AppHost.signInAsGuest()
        AppHost.online()
        // As the album's pages open it: the app's own scheme handler, over the page shown (home).
        GlobalContext.get().get<SchemeMatcher>().matches("wehear://recorderOpen?albumId=${album.albumId}")
        AppHost.await { shadowOf(AppHost.app).latestPopupWindow != null }

        val popup = shadowOf(AppHost.app).latestPopupWindow
        assertTrue(popup.isShowing)
        val shown = AppHost.texts(popup.contentView).map { it.removeSurrounding("\"") }
        assertTrue(shown.toString(), shown.containsAll(listOf("开麦录制节目", "我的节目", "开始录制", "邀请朋友来录制")))
    }
}
