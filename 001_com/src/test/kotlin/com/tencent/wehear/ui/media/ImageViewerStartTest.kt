package com.tencent.wehear.ui.media

import android.Manifest
import android.graphics.Bitmap
import android.graphics.Color
import android.graphics.drawable.BitmapDrawable
import android.net.Uri
import android.view.View
import android.view.ViewGroup
import app.central.SchemeMatcher
import app.scheme.SchemeUrls
import java.io.File
import java.net.URLEncoder
import org.json.JSONArray
import org.json.JSONObject
import org.junit.Assert.assertEquals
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

/** The imageViewer route, run from the start (StartRunner.Host: the manifest's Application, the API stand-in). */
@RunWith(StartRunner.Host::class)
@Config(qualifiers = "w360dp-h640dp", instrumentedPackages = ["data.store"])
@GraphicsMode(GraphicsMode.Mode.NATIVE)
class ImageViewerStartTest {

    @get:Rule
    val api = OwnApiServer()

    /** The route's link, as the React Native bridge's previewImages builds it, opens the viewer on the picture given. */
    @Test
    fun theImageViewerRouteShowsTheImageItIsGiven() {
        val picture = File(AppHost.app.cacheDir, "picture.png")
        picture.outputStream().use { Bitmap.createBitmap(40, 20, Bitmap.Config.ARGB_8888).apply { eraseColor(Color.RED) }.compress(Bitmap.CompressFormat.PNG, 100, it) }
        AppHost.signInAsGuest()
        val item = JSONObject().put("MediaItemInfo_URL", URLEncoder.encode(Uri.fromFile(picture).toString(), "UTF-8"))
            .put("MediaItemInfo_THUMB", "").put("MediaItemInfo_TAG", 0).put("MediaItemInfo_OPERABLE", false)
            .put("MediaItemInfo_NEGATIVE_TEXT", "").put("MediaItemInfo_POSITIVE_TEXT", "")
        val viewer = openViewer(item)
        assertTrue("${viewer.currentFragment}", viewer.currentFragment is ImageViewerFragment)
        val page = itemViews(viewer.window.decorView).single()
        for (i in 0 until 50) { if (page.imageView.drawable is BitmapDrawable) break; AppHost.settle(100) }
        val shown = (page.imageView.drawable as BitmapDrawable).bitmap
        assertEquals(2f, shown.width.toFloat() / shown.height, 0.1f)
        assertEquals(Color.RED, shown.getPixel(shown.width / 2, shown.height / 2))
        assertEquals(View.GONE, page.emptyView.visibility)
    }

    /** Taking a new avatar in the viewer asks for the camera permission before the camera starts. */
    @Test
    fun takingAPhotoForTheAvatarAsksForTheCameraFirst() {
        AppHost.signInAsGuest()
        val item = JSONObject().put("MediaItemInfo_URL", "").put("MediaItemInfo_THUMB", "").put("MediaItemInfo_TAG", 101)
            .put("MediaItemInfo_OPERABLE", true).put("MediaItemInfo_NEGATIVE_TEXT", "取消").put("MediaItemInfo_POSITIVE_TEXT", "更换")
        val viewer = openViewer(item)
        itemViews(viewer.window.decorView).single().positiveButton.performClick()
        AppHost.settle(500)
        AppHost.click("Take photo")
        val asked = shadowOf(viewer).lastRequestedPermission
        assertEquals(listOf(Manifest.permission.CAMERA), asked?.requestedPermissions?.toList())
    }

    /** Opens the viewer on [item] through the route's link, as the React Native bridge's previewImages builds it. */
    private fun openViewer(item: JSONObject): ImageViewerWrapActivity {
        val link = SchemeUrls.create("imageViewer", false).put("arg_img_list", JSONArray().put(item).toString())
            .put("arg_select_index", "0").put("CREATE_FRAGMENT_MODE", "MODE_SCHEME").build()
        GlobalContext.get().get<SchemeMatcher>().matches(link)
        AppHost.settle(1000)
        AppHost.follow()
        return AppHost.top() as ImageViewerWrapActivity
    }

    private fun itemViews(view: View): List<WHImageItemView> = when (view) {
        is WHImageItemView -> listOf(view)
        is ViewGroup -> (0 until view.childCount).flatMap { itemViews(view.getChildAt(it)) }
        else -> emptyList()
    }
}
