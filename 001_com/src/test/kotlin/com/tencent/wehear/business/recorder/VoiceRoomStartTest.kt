package com.tencent.wehear.business.recorder

import android.Manifest
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import app.central.AccountManager
import app.central.SchemeMatcher
import app.getSessionOrNull
import app.voip.room.roomId
import com.tencent.wehear.module.voip.RoomScopeManager
import com.tencent.wehear.ui.dialog.RecorderEntrancePopupLayout
import org.junit.Assert.assertEquals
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

/** A voice room made from the recorder entrance (recorderOpen's 开始录制) and entered, its page started, from the start. */
@RunWith(StartRunner.Host::class)
@Config(qualifiers = "w360dp-h640dp", instrumentedPackages = ["data.store"])
@GraphicsMode(GraphicsMode.Mode.NATIVE)
class VoiceRoomStartTest {

    @get:Rule
    val api = OwnApiServer()

    @Test
    fun aRoomStartedFromTheRecorderEntranceIsMadeEnteredAndItsPageStarted() {
        val album = api.state.addAlbum("我的节目", "我", "")
        AppHost.signInAsGuest()
        AppHost.online()
        shadowOf(AppHost.app).grantPermissions(Manifest.permission.RECORD_AUDIO)
        GlobalContext.get().get<SchemeMatcher>().matches("wehear://recorderOpen?albumId=${album.albumId}")
        AppHost.settle(1000)

        val popup = shadowOf(AppHost.app).latestPopupWindow.contentView
        val entrance = find(popup) { it is RecorderEntrancePopupLayout } as RecorderEntrancePopupLayout
        entrance.inputLayout.inputTv.setText("第一期")
        entrance.agreeCheckBox.isChecked = true
        clickUp(find(popup) { it is TextView && it.text.toString() == "开始录制" }!!)
        // The room is made and entered on the stand-in (the iLink network logged in first), then its page is started.
        val manager = GlobalContext.get().get<AccountManager>().getCurrentAccount()!!.get<RoomScopeManager>()
        repeat(10) { if (manager.roomScopeState.value == null) AppHost.settle(1000) }
        AppHost.settle(1000)

        val room = api.state.rooms(getSessionOrNull()!!.vid).single()
        assertEquals(listOf(album.albumId, "第一期", setOf(getSessionOrNull()!!.vid)), listOf(room.albumId, room.title, room.members))
        assertEquals(room.roomId, manager.roomScopeState.value!!.roomScope.roomId)
        // The room's page (recorder?roomId=) in RecorderActivity, whose view model reads the room id from its extras.
        val page = shadowOf(AppHost.app).nextStartedActivity
        assertEquals(RecorderActivity::class.java.name, page.component!!.className)
        assertEquals(room.roomId, page.getStringExtra("roomId"))
    }

    private fun find(view: View, match: (View) -> Boolean): View? =
        if (match(view)) view else (view as? ViewGroup)?.let { g -> (0 until g.childCount).firstNotNullOfOrNull { find(g.getChildAt(it), match) } }

    private fun clickUp(view: View) {
        var v: View? = view
        while (v != null && !v.isClickable) v = v.parent as? View
        v!!.performClick()
    }
}
