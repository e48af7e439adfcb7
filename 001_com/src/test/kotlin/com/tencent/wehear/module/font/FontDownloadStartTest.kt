package com.tencent.wehear.module.font

import android.graphics.Paint
import android.graphics.Typeface
import android.net.ConnectivityManager
import android.net.NetworkInfo
import android.view.View
import android.view.ViewGroup
import androidx.fragment.app.FragmentActivity
import app.font.RemoteTypeface
import com.tencent.wehear.business.review.WriteReviewBottomBar
import com.tencent.wehear.business.review.WriteReviewFragment
import java.io.ByteArrayOutputStream
import java.io.File
import java.util.concurrent.TimeUnit
import java.util.zip.ZipEntry
import java.util.zip.ZipOutputStream
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNotEquals
import org.junit.Assert.assertTrue
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import org.robolectric.annotation.GraphicsMode
import org.robolectric.shadows.ShadowLooper
import org.robolectric.shadows.ShadowNetworkInfo
import start.AppHost
import start.OwnApiServer
import start.StartRunner

/** A remote font, from the start: on Wi-Fi the app's font preload downloads it from the font host (the API stand-in), and the review page's album title is set in it. */
@RunWith(StartRunner.Host::class)
@Config(qualifiers = "w360dp-h640dp", instrumentedPackages = ["data.store"])
@GraphicsMode(GraphicsMode.Mode.NATIVE)
class FontDownloadStartTest {

    @get:Rule
    val api = OwnApiServer()

    private fun bottomBar(view: View): WriteReviewBottomBar? = view as? WriteReviewBottomBar
        ?: (view as? ViewGroup)?.let { g -> (0 until g.childCount).firstNotNullOfOrNull { bottomBar(g.getChildAt(it)) } }

    @Test
    fun aRemoteFontIsDownloadedOnWifiAndApplied() {
        // The font host's package: a font file of the size the app expects (the app's own DIN face, padded).
        val app = RuntimeEnvironment.getApplication()
        val font = app.assets.open("fonts/DIN-Medium.otf").use { it.readBytes() }.copyOf(12865080)
        api.state.fonts["SourceHanSerifCN-Bold.zip"] = ByteArrayOutputStream().also { out ->
            ZipOutputStream(out).use { it.putNextEntry(ZipEntry("SourceHanSerifCN-Bold.otf")); it.write(font) }
        }.toByteArray()
        // The device is on Wi-Fi (the downloads wait for an unmetered network).
        val connectivity = app.getSystemService(ConnectivityManager::class.java)!!
        shadowOf(connectivity).setActiveNetworkInfo(ShadowNetworkInfo.newInstance(
            NetworkInfo.DetailedState.CONNECTED, ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.CONNECTED))
        AppHost.online()
        AppHost.signInAsGuest()

        // Two minutes after the start the preload queues the fonts, six seconds apart.
        ShadowLooper.idleMainLooper(2, TimeUnit.MINUTES)
        val bold = FontRepo.fontManager.fonts["SourceHanSerifCN-Bold.otf"] as RemoteTypeface
        repeat(300) { if (!bold.isReady()) AppHost.settle(100) }
        assertEquals(12865080L, File(bold.storagePath).length())
        val typeface = FontRepo.getSourceHanSerifBoldTypeface()
        // It draws as the font file it was made of, not as the system face.
        fun width(face: Typeface?) = Paint().also { it.typeface = face }.measureText("2026 夜航")
        assertEquals(width(Typeface.createFromAsset(app.assets, "fonts/DIN-Medium.otf")), width(typeface))
        assertNotEquals(width(Typeface.DEFAULT), width(typeface))

        // The review page's album title is set in it.
        AppHost.launch(AppHost.link("wehear://writeReview"))
        AppHost.settle()
        AppHost.follow()
        val page = (AppHost.top() as FragmentActivity).supportFragmentManager.fragments.filterIsInstance<WriteReviewFragment>().single()
        val title = bottomBar(page.requireView())!!.infoBar.titleInfo
        assertTrue(title.typeface === typeface)
    }
}
