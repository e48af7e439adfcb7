package com.tencent.wehear.business.setting

import android.hardware.Sensor
import android.hardware.SensorManager
import android.media.AudioManager
import android.view.View
import android.view.ViewGroup
import android.widget.CompoundButton
import com.qmuiteam.qmui.widget.grouplist.QMUICommonListItemView
import com.tencent.weread.component.sandbox.SandBoxFragmentActivity
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import org.robolectric.annotation.GraphicsMode
import org.robolectric.shadows.SensorEventBuilder
import org.robolectric.shadows.ShadowSensor
import start.AppHost
import start.OwnApiServer
import start.StartRunner

/** The debug tools of the settingBonus page, run from the start (a build with no channel has them on). */
@RunWith(StartRunner.Host::class)
@Config(qualifiers = "w360dp-h640dp", instrumentedPackages = ["data.store"])
@GraphicsMode(GraphicsMode.Mode.NATIVE)
class DebugToolsTest {

    @get:Rule
    val api = OwnApiServer()

    /** The easter egg turned on: a shake of the phone shows the debug sheet, whose SandBox row browses the app's folders. */
    @Test
    fun aShakeShowsTheDebugSheetWhoseSandBoxRowBrowsesTheAppsFolders() {
        val sensors = AppHost.app.getSystemService(SensorManager::class.java)
        val accelerometer = ShadowSensor.newInstance(Sensor.TYPE_ACCELEROMETER)
        shadowOf(sensors).addSensor(accelerometer)
        AppHost.signInAsGuest("wehear://settingBonus")
        (row("开启彩蛋").accessoryContainerView.getChildAt(0) as CompoundButton).performClick()
        for (x in listOf(0f, 300f)) {
            shadowOf(sensors).sendSensorEventToListeners(SensorEventBuilder.newBuilder(accelerometer, floatArrayOf(x, 0f, 0f)).build())
            AppHost.settle(100)
        }
        AppHost.click("SandBox")
        assertTrue("${AppHost.top()}", AppHost.top() is SandBoxFragmentActivity)
        assertTrue(AppHost.shownTexts().toString(), AppHost.shownTexts().containsAll(listOf("files", "app_data_source", "app_bundles")))
    }

    /** The volume test row opens its page, whose button raises the music volume by a step. */
    @Test
    fun theVolumeTestPageRaisesTheMusicVolume() {
        AppHost.signInAsGuest("wehear://settingBonus")
        AppHost.click("音量测试")
        val audio = AppHost.app.getSystemService(AudioManager::class.java)!!
        val before = audio.getStreamVolume(AudioManager.STREAM_MUSIC)
        AppHost.click("音量 +")
        assertEquals(before + 1, audio.getStreamVolume(AudioManager.STREAM_MUSIC))
        assertTrue(AppHost.shownTexts().toString(), "媒体音量：${before + 1} / ${audio.getStreamMaxVolume(AudioManager.STREAM_MUSIC)}" in AppHost.shownTexts())
    }

    /** The settings row titled [title] on the page shown. */
    private fun row(title: String): QMUICommonListItemView {
        fun views(view: View): List<View> = listOf(view) + ((view as? ViewGroup)?.let { group -> (0 until group.childCount).flatMap { views(group.getChildAt(it)) } } ?: emptyList())
        return views(AppHost.top()!!.window.decorView).filterIsInstance<QMUICommonListItemView>().single { it.text.toString() == title }
    }
}
