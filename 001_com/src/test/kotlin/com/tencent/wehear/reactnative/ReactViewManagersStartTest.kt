package com.tencent.wehear.reactnative

import android.graphics.Bitmap
import android.graphics.Color
import android.view.View
import android.view.ViewGroup
import androidx.compose.ui.platform.ViewRootForTest
import androidx.compose.ui.semantics.SemanticsActions
import androidx.compose.ui.semantics.getAllSemanticsNodes
import app.storage.dao.TrackOfflineInfoDao
import app.util2.CommonUtils
import com.facebook.react.bridge.JavaOnlyArray
import com.facebook.react.bridge.JavaOnlyMap
import com.facebook.react.bridge.ReactApplicationContext
import com.facebook.react.uimanager.ReactStylesDiffMap
import com.facebook.react.uimanager.ThemedReactContext
import com.facebook.react.uimanager.ViewManager
import com.tencent.wehear.core.storage.entity.AlbumType
import com.tencent.wehear.reactnative.fastimage.FastImageViewManager
import com.tencent.wehear.reactnative.fastimage.FastImageViewModule
import com.tencent.wehear.reactnative.fastimage.FastImageViewPackage
import com.tencent.wehear.reactnative.view.WHReactModalManager
import com.tencent.wehear.reactnative.view.WHSingleTrackDownloadViewManager
import java.io.ByteArrayOutputStream
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.runBlocking
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNotNull
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.annotation.Config
import org.robolectric.annotation.GraphicsMode
import start.AppHost
import start.OwnApiServer
import start.StartRunner

/** The view managers of WHCorePackage and FastImageViewPackage, used as React Native's UI manager uses them on a page of the app. */
@RunWith(StartRunner.Host::class)
@Config(qualifiers = "w360dp-h640dp", instrumentedPackages = ["data.store"])
@GraphicsMode(GraphicsMode.Mode.NATIVE)
class ReactViewManagersStartTest {

    @get:Rule
    val api = OwnApiServer()

    @Test
    fun eachViewManagerCreatesItsViewAndAppliesItsProps() {
        AppHost.signInAsGuest()
        val react = ReactApplicationContext(AppHost.app).apply { onHostResume(AppHost.top()) }
        val page = ThemedReactContext(react, AppHost.top())
        val managers = WHCorePackage().createViewManagers(react) + FastImageViewPackage().createViewManagers(react)
        managers.forEachIndexed { index, manager ->
            @Suppress("UNCHECKED_CAST")
            val view = (manager as ViewManager<View, *>).createView(index + 1, page, ReactStylesDiffMap(JavaOnlyMap.of("opacity", 0.5)), null, null)
            assertEquals(manager.name, 0.5f, view.alpha)
        }
        // A prop of a manager's own: the image's tint, a colour as JS sends it.
        val image = FastImageViewManager().createView(managers.size + 1, page, ReactStylesDiffMap(JavaOnlyMap.of("tintColor", Color.RED.toDouble())), null, null)
        assertNotNull(image.colorFilter)
    }

    /** JS removing the modal's swipe direction sends null, which falls back to the default direction. */
    @Test
    fun theModalTakesANullSwipeDirection() {
        AppHost.signInAsGuest()
        val react = ReactApplicationContext(AppHost.app).apply { onHostResume(AppHost.top()) }
        val manager = WHCorePackage().createViewManagers(react).filterIsInstance<WHReactModalManager>().single()
        val modal = manager.createView(1, ThemedReactContext(react, AppHost.top()), ReactStylesDiffMap(JavaOnlyMap.of("swipeMoveDirection", "leftToRight")), null, null)
        manager.updateProperties(modal, ReactStylesDiffMap(JavaOnlyMap.of("swipeMoveDirection", null)))
        assertNull(modal.swipeMoveDirection)
    }

    /** FastImage's preload, called as JS calls the module FastImageViewPackage gives, fetches each source's image (on the source pool of the app's Glide module). */
    @Test
    fun preloadFetchesTheImageOfEachSource() {
        api.state.images["cover.png"] = ByteArrayOutputStream().also { Bitmap.createBitmap(4, 4, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, it) }.toByteArray()
        AppHost.signInAsGuest()
        val react = ReactApplicationContext(AppHost.app).apply { onHostResume(AppHost.top()) }
        val module = FastImageViewPackage().createNativeModules(react).single { it.name == "FastImageView" } as FastImageViewModule
        module.preload(JavaOnlyArray.of(JavaOnlyMap.of("uri", "${api.server.url}/images/cover.png")))
        val fetched = "GET /images/cover.png 200"
        for (i in 0 until 100) { if (fetched in api.state.calls) break; AppHost.settle(100) }
        assertTrue("${api.state.calls}", fetched in api.state.calls)
        assertTrue(Thread.getAllStackTraces().keys.any { it.name.startsWith("glide-WeHearSource-thread-") })
    }

    /** A single track's download icon, tapped, queues the track with its album's type (here a merged album's), as the album info the app fetches gives it. */
    @Test
    fun theSingleTrackDownloadIconQueuesTheTrackWithItsAlbumsType() {
        val album = api.state.addAlbum("合辑", "主播", "").apply { type = AlbumType.MERGE.value }
        val track = api.state.addTrack(album, "第一集", 5_000L)
        AppHost.signInAsGuest()
        AppHost.online()
        val react = ReactApplicationContext(AppHost.app).apply { onHostResume(AppHost.top()) }
        val manager = WHCorePackage().createViewManagers(react).filterIsInstance<WHSingleTrackDownloadViewManager>().single()
        val view = manager.createView(1, ThemedReactContext(react, AppHost.top()),
            ReactStylesDiffMap(JavaOnlyMap.of("albumId", album.albumId, "trackId", track.trackId)), null, null)
        AppHost.top()!!.addContentView(view, ViewGroup.LayoutParams(100, 100))
        for (i in 0 until 50) { if ("GET /album/info 200" in api.state.calls) break; AppHost.settle(100) }
        AppHost.settle(500)
        val compose = (view.getChildAt(0) as ViewGroup).getChildAt(0) as ViewRootForTest
        compose.semanticsOwner.getAllSemanticsNodes(mergingEnabled = true).first { SemanticsActions.OnClick in it.config }
            .config[SemanticsActions.OnClick].action!!.invoke()
        val dao = CommonUtils.getAppScope().get<TrackOfflineInfoDao>()
        val stored = { runBlocking(Dispatchers.IO) { dao.findTrackOfflineInfoById(track.trackId) } }
        for (i in 0 until 50) { if (stored() != null) break; AppHost.settle(100) }
        assertEquals(api.state.calls.toString(), AlbumType.MERGE.value, stored()?.type)
    }
}
