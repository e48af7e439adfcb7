package com.tencent.wehear.business.setting

import android.app.Activity
import android.net.Uri
import android.util.TypedValue
import app.imageselect.ClipImageContract
import app.imageselect.ClipImageInput
import com.tencent.wehear.R
import java.io.File
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import org.robolectric.annotation.GraphicsMode
import start.AppHost
import start.StartRunner

/** The crop screen, started after the app's start as the picture picker starts it (ClipImageContract's intent). */
@RunWith(StartRunner.Host::class)
@Config(qualifiers = "w360dp-h640dp", instrumentedPackages = ["data.store"])
@GraphicsMode(GraphicsMode.Mode.NATIVE)
class ClipImageActivityTest {

    @Test
    fun clipScreenShowsItsLayoutInTheAppThemeAndFinishSavesTheCrop() {
        AppHost.start()
        val input = ClipImageInput(2f, 1, Uri.fromFile(File(AppHost.app.cacheDir, "picked.jpg")))
        AppHost.launch(ClipImageContract().createIntent(AppHost.app, input))
        val activity = AppHost.top() as ClipImageActivity
        // The layout's views and the intent's ratio reach the clip view; the manifest's theme gives the app's background.
        assertEquals(2f, activity.layout.clipImageLayout.zoomImageView.ratio)
        assertTrue(AppHost.shownTexts().toString(), AppHost.shownTexts().containsAll(listOf("取消", "完成")))
        val background = TypedValue()
        assertTrue(activity.theme.resolveAttribute(android.R.attr.windowBackground, background, true))
        assertEquals(activity.getColor(R.color.wh_skin_support_color_bg_01), background.data)
        // Finish crops what the clip view shows and hands the picture back to the caller.
        AppHost.click("完成")
        assertTrue(activity.isFinishing)
        assertEquals(Activity.RESULT_OK, shadowOf(activity).resultCode)
        val saved = ClipImageContract().parseResult(Activity.RESULT_OK, shadowOf(activity).resultIntent)!!
        assertTrue(File(saved.path!!).length() > 0)
    }
}
