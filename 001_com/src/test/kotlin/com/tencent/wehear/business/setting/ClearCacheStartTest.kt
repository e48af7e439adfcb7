package com.tencent.wehear.business.setting

import app.central.SchemeMatcher
import com.tencent.wehear.MainActivity
import com.tencent.wehear.ui.dialog.CacheClearBottomSheet
import dimen.DimenUtils
import java.io.File
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.koin.core.context.GlobalContext
import org.robolectric.annotation.Config
import org.robolectric.annotation.GraphicsMode
import start.AppHost
import start.OwnApiServer
import start.StartRunner

/** The clear-cache page, run from the start (StartRunner.Host: the manifest's Application and services, the API stand-in). */
@RunWith(StartRunner.Host::class)
@Config(qualifiers = "w360dp-h640dp", instrumentedPackages = ["data.store"])
@GraphicsMode(GraphicsMode.Mode.NATIVE)
class ClearCacheStartTest {

    @get:Rule
    val api = OwnApiServer()

    /**
     * Audio listened to (the audio service's cache, asked through the app's AudioServiceConnection) and images loaded
     * (Glide's disk cache): the settingClearCache page shows their size, and clearing the listen cache empties both.
     */
    @Test
    fun theClearCachePageShowsTheListenCacheAndClearingEmptiesIt() {
        AppHost.signInAsGuest()
        val audio = File(AppHost.app.filesDir, "audio/dist/album-0-track-0").apply { parentFile!!.mkdirs(); writeBytes(ByteArray(2_000_000)) }
        val image = File(AppHost.app.cacheDir, "image_manager_disk_cache/cover.0").apply { parentFile!!.mkdirs(); writeBytes(ByteArray(1_000_000)) }
        GlobalContext.get().get<SchemeMatcher>().matches("wehear://settingClearCache")
        AppHost.settle(2000)
        AppHost.follow()
        val page = (AppHost.top() as MainActivity).currentFragment as ClearCacheFragment
        assertEquals("3.00 MB", page.finishListenAlbumItemView.descTv.text.toString())
        assertEquals("3.00 MB", page.totalCountTv.text.toString())

        AppHost.click("Clear")
        (AppHost.dialogs().single() as CacheClearBottomSheet).confirmBtn.performClick()
        AppHost.settle(2000)
        assertFalse(audio.exists())
        assertFalse(image.exists())
        assertEquals("0 MB", page.finishListenAlbumItemView.descTv.text.toString())
        assertEquals("0 MB", page.totalCountTv.text.toString())
    }

    /** A cache row's title and size line end before its clear button (the title keeps its 16 dp gap). */
    @Test
    fun aCacheRowsTextsEndBeforeItsClearButton() {
        AppHost.signInAsGuest()
        GlobalContext.get().get<SchemeMatcher>().matches("wehear://settingClearCache")
        AppHost.settle(2000)
        AppHost.follow()
        val row = ((AppHost.top() as MainActivity).currentFragment as ClearCacheFragment).finishListenAlbumItemView
        val gap = DimenUtils.dpToPx(row, 16)
        assertEquals(listOf(row.clearBtn.left - gap, row.clearBtn.left), listOf(row.titleTv.right, row.descTv.right))
    }
}
