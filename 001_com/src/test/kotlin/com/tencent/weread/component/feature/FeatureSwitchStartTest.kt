package com.tencent.weread.component.feature

import android.view.View
import android.view.ViewGroup
import app.configuration.AuditTracingConfigItem
import app.settings.SettingsHolder
import com.qmuiteam.qmui.widget.grouplist.QMUICommonListItemView
import com.tencent.wehear.MainActivity
import com.tencent.wehear.business.setting.FeatureSettingFragment
import com.tencent.wehear.module.feature.FeatureAvif
import kotlinx.coroutines.runBlocking
import kotlinx.serialization.json.JsonPrimitive
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.annotation.Config
import org.robolectric.annotation.GraphicsMode

import start.AppHost
import start.OwnApiServer
import start.StartRunner

/** The feature switches, run from the start (StartRunner.Host: the manifest's Application, the API stand-in). */
@RunWith(StartRunner.Host::class)
@Config(qualifiers = "w360dp-h640dp", instrumentedPackages = ["data.store"])
@GraphicsMode(GraphicsMode.Mode.NATIVE)
class FeatureSwitchStartTest {

    // A stand-in of this test's own, so that it can hold the switch the app then reads.
    @get:Rule
    val api = OwnApiServer()

    private fun row(view: View, text: String): QMUICommonListItemView? = when {
        view is QMUICommonListItemView && view.text == text -> view
        view is ViewGroup -> (0 until view.childCount).firstNotNullOfOrNull { row(view.getChildAt(it), text) }
        else -> null
    }

    @Test
    fun aSwitchTheServerTurnsOnIsReadAndTheFeaturePageTurnsItsSwitchesOff() {
        api.state.features["cover_avif"] = JsonPrimitive(true)
        AppHost.signInAsGuest("wehear://settingFeature")
        assertTrue(api.state.calls.toString(), Features.get<Boolean>(FeatureAvif::class.java))
        // The page lists the switches it holds (FeatureSettingFragment keeps the debug group's configuration items);
        // its list binds only the rows it shows, so it is scrolled down, as a user does, until the row shows.
        val list = ((AppHost.top() as MainActivity).currentFragment as FeatureSettingFragment).searchComponent.stickyLayout.recyclerView
        var shown = AppHost.roots().firstNotNullOfOrNull { row(it, "打开审计追踪") }
        while (shown == null && list.canScrollVertically(1)) {
            list.scrollBy(0, list.height / 2)
            shown = AppHost.roots().firstNotNullOfOrNull { row(it, "打开审计追踪") }
        }
        assertTrue(shown!!.switch.isChecked)
        shown.switch.performClick()
        assertFalse(runBlocking { AuditTracingConfigItem.getValue() })
    }

    @Test
    fun aSettingTheServerSendsIsPublishedAsItsValue() {
        api.state.features["enable_audit_tracing_log"] = JsonPrimitive("0")
        AppHost.signInAsGuest()
        assertEquals(api.state.calls.toString(), "0", SettingsHolder.settingsFlow.value["enable_audit_tracing_log"])
    }
}
