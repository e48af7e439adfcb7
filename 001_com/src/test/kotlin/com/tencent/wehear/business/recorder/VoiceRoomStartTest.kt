package com.tencent.wehear.business.recorder

import android.Manifest
import android.graphics.BitmapFactory
import android.util.Base64
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import app.central.AccountManager
import app.central.SchemeMatcher
import app.getSessionOrNull
import app.voip.room.CoroutineVoipService
import app.voip.room.MemberConfInfo
import app.voip.room.ParticipantListContext
import app.voip.room.RoomEventType
import app.voip.room.roomId
import com.google.zxing.BinaryBitmap
import com.google.zxing.RGBLuminanceSource
import com.google.zxing.common.HybridBinarizer
import com.google.zxing.qrcode.QRCodeReader
import com.tencent.wehear.business.album.PlayListActivity
import com.tencent.wehear.business.album.PlayListFragment
import com.tencent.wehear.business.recorder.panel.RecorderUserPanelFragment
import com.tencent.wehear.module.voip.RoomScopeManager
import com.tencent.wehear.ui.dialog.CloseRecordRoomConfirmSheet
import com.tencent.wehear.ui.dialog.RecorderEntrancePopupLayout
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.koin.core.context.GlobalContext
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import org.robolectric.annotation.GraphicsMode
import org.robolectric.shadows.ShadowChoreographer
import start.AppHost
import start.OwnApiServer
import start.StartRunner

/** A voice room made from the recorder entrance (recorderOpen's 开始录制) and entered, its page started, its engine joined and left, its QR code; a finished room's finish page; from the start. */
@RunWith(StartRunner.Host::class)
@Config(qualifiers = "w360dp-h640dp", instrumentedPackages = ["data.store"])
@GraphicsMode(GraphicsMode.Mode.NATIVE)
class VoiceRoomStartTest {

    @get:Rule
    val api = OwnApiServer()

    @Test
    fun aRoomStartedFromTheRecorderEntranceIsMadeEnteredAndItsPageStarted() {
        val album = api.state.addAlbum("我的节目", "我", "")
        val manager = startRoom(album.albumId)

        val room = api.state.rooms(getSessionOrNull()!!.vid).single()
        assertEquals(listOf(album.albumId, "第一期", setOf(getSessionOrNull()!!.vid)), listOf(room.albumId, room.title, room.members))
        assertEquals(room.roomId, manager.roomScopeState.value!!.roomScope.roomId)
        // The room's page (recorder?roomId=) in RecorderActivity, whose view model reads the room id from its extras.
        val page = shadowOf(AppHost.app).nextStartedActivity
        assertEquals(RecorderActivity::class.java.name, page.component!!.className)
        assertEquals(room.roomId, page.getStringExtra("roomId"))
    }

    @Test
    fun theEngineJoinsTheRoomAsTheUserAndEndsTheCallWhenTheRoomIsClosed() {
        val manager = startRoom(api.state.addAlbum("我的节目", "我", "").albumId)
        val room = manager.roomScopeState.value!!
        // The engine answered the join with the room's participants: the user, as the iLink user the server named.
        val participants = room.roomScope.coroutineContext[ParticipantListContext]!!.participants.value
        assertEquals(listOf(MemberConfInfo(1, "ilink_${getSessionOrNull()!!.vid}")), participants)
        // The room is joined: its page (RemoteRecorderFragment) shows its content on this status.
        assertEquals(RoomEventType.join, room.status.value)
        // Closed (the host leaves, keeping the record): the engine ends the call and the app uninitialises it.
        AppHost.inSession { manager.exitRoomScope(room, true) }
        AppHost.settle(1000)
        assertEquals(null, manager.roomScopeState.value)
        assertTrue(room.roomScope.coroutineContext[CoroutineVoipService]!!.isExited())
    }

    @Test
    fun anEnteredRoomKeepsItsQrCodeFromTheServer() {
        val room = startRoom(api.state.addAlbum("我的节目", "我", "").albumId).roomScopeState.value!!
        // The room's QR code (/room/qrcode), kept for its invite picture, opens its page.
        val png = Base64.decode(room.roomInfo.qrCodeResult.value!!.image, Base64.DEFAULT)
        val bitmap = BitmapFactory.decodeByteArray(png, 0, png.size)
        val pixels = IntArray(bitmap.width * bitmap.height).also { bitmap.getPixels(it, 0, bitmap.width, 0, 0, bitmap.width, bitmap.height) }
        val text = QRCodeReader().decode(BinaryBitmap(HybridBinarizer(RGBLuminanceSource(bitmap.width, bitmap.height, pixels)))).text
        assertEquals("wehear://recorder?roomId=${room.roomScope.roomId}", text)
    }

    @Test
    fun theRoomPagesRecordButtonCountsDownThenRecordsAndPauses() {
        val room = startRoom(api.state.addAlbum("我的节目", "我", "").albumId).roomScopeState.value!!
        // The page's 等待开始 icon turns without end: frames come as the clock moves on, not all at once.
        ShadowChoreographer.setPaused(true)
        AppHost.follow()
        val layout = ((AppHost.top() as RecorderActivity).currentFragment as RemoteRecorderFragment).rootLayout
        val button = layout.operatorArea.recordLayout.operatorBtn
        button.performClick()
        AppHost.settle(500)
        assertEquals(1, layout.recordState)
        // After the 3 s countdown the room records (its resume lifecycle), then pauses and resumes.
        AppHost.settle(3000)
        assertEquals(listOf(2, RoomEventType.resume), listOf(layout.recordState, room.status.value))
        assertTrue(room.elapsedLiveData.value!! > 0)
        button.performClick()
        AppHost.settle(500)
        assertEquals(listOf(3, RoomEventType.paused), listOf(layout.recordState, room.status.value))
        button.performClick()
        AppHost.settle(500)
        assertEquals(listOf(2, RoomEventType.resume), listOf(layout.recordState, room.status.value))
    }

    @Test
    fun theRoomPagesMemberListShowsTheHostOnTheMicWhoseCellOpensItsPanelAndItsInviteRowTheAudienceInvitePage() {
        val room = startRoom(api.state.addAlbum("我的节目", "我", "").albumId).roomScopeState.value!!
        ShadowChoreographer.setPaused(true)
        AppHost.follow()
        val page = (AppHost.top() as RecorderActivity).currentFragment as RemoteRecorderFragment
        val members = page.rootLayout.memberAdapter
        AppHost.await { members.currentList.size > 1 }
        // The host's own room: the speakers' header (1), the user on the mic, the audience header and its invite row.
        val vid = getSessionOrNull()!!.vid
        assertEquals(listOf(1, 2, 3, 4), members.currentList.map { it.type })
        assertEquals(listOf(1, vid, "邀请朋友来围观"), listOf(members.currentList[0].count, members.currentList[1].member!!.user.vid, members.currentList[3].text.toString()))
        // The user's cell opens the member's panel.
        page.rootLayout.memberRecyclerView.findViewHolderForAdapterPosition(1)!!.itemView.performClick()
        AppHost.settle(1000)
        assertTrue((AppHost.top() as RecorderActivity).currentPanelFragment is RecorderUserPanelFragment)
        assertEquals(vid, page.recordViewModel.lastSyncTime)
        // The invite row opens the audience invite page (recordInviteAudience) over the room page with the room and its speakers.
        page.rootLayout.memberRecyclerView.findViewHolderForAdapterPosition(3)!!.itemView.performClick()
        AppHost.settle(1000)
        val props = ((AppHost.top() as RecorderActivity).currentFragment as AudienceInviteFragment).rnInitProps
        assertEquals(listOf(room.roomScope.roomId, "$vid"), listOf(props.getString("roomId"), props.getString("speakerVids")))
    }

    @Test
    fun theRoomPagesBackAsksToLeaveAndOnceConfirmedLeavesTheRoomAndThePage() {
        val manager = startRoom(api.state.addAlbum("我的节目", "我", "").albumId)
        ShadowChoreographer.setPaused(true)
        AppHost.follow()
        val activity = AppHost.top() as RecorderActivity
        activity.onBackPressed()
        AppHost.settle(1000)
        // The host is asked first (the close sheet); the room and its page stay until it is confirmed.
        assertTrue(AppHost.dialogs().toString(), AppHost.dialogs().any { it is CloseRecordRoomConfirmSheet })
        assertTrue(manager.roomScopeState.value != null && activity.currentFragment is RemoteRecorderFragment)
        AppHost.click("退 出")
        AppHost.await { manager.roomScopeState.value == null }
        assertEquals(listOf(null, true), listOf(manager.roomScopeState.value, activity.isFinishing))
    }

    @Test
    fun aFinishedRoomsPageGivesWayToItsFinishPageWhoseAlbumOpensItsPlayerList() {
        AppHost.signInAsGuest()
        AppHost.online()
        val album = api.state.addAlbum("我的节目", "我", "")
        // Another user's room the user was in, finished (5): its page (recorder?roomId=) hands on to the finish page.
        val room = api.state.createRoom(api.state.guestLogin("host").first, album, "第一期").apply { members += getSessionOrNull()!!.vid; status = 5 }
        ShadowChoreographer.setPaused(true)
        GlobalContext.get().get<SchemeMatcher>().matches("wehear://recorder?roomId=${room.roomId}")
        AppHost.settle(1000)
        AppHost.follow()
        AppHost.await { (AppHost.top() as? RecorderActivity)?.currentFragment is RemoteRecordFinishFragment }
        val title = ((AppHost.top() as RecorderActivity).currentFragment as RemoteRecordFinishFragment).rootLayout.albumTitleTv
        AppHost.await { title.text.isNotEmpty() }
        assertEquals("我的节目", title.text.toString())
        // Its album's title opens the album's playing list.
        title.performClick()
        AppHost.settle(1000)
        AppHost.follow()
        assertEquals(album.albumId, ((AppHost.top() as PlayListActivity).currentFragment as PlayListFragment).rnInitProps.getString("albumId"))
    }

    /** Makes a room for the album from the recorder entrance (recorderOpen's 开始录制) and waits until it is entered. */
    private fun startRoom(albumId: String): RoomScopeManager {
        // Online from the start: the login logs the iLink network in (HearLoginHandler), and the room uses that login.
        AppHost.online()
        AppHost.signInAsGuest()
        shadowOf(AppHost.app).grantPermissions(Manifest.permission.RECORD_AUDIO)
        GlobalContext.get().get<SchemeMatcher>().matches("wehear://recorderOpen?albumId=$albumId")
        AppHost.await { shadowOf(AppHost.app).latestPopupWindow != null }

        val popup = shadowOf(AppHost.app).latestPopupWindow.contentView
        val entrance = find(popup) { it is RecorderEntrancePopupLayout } as RecorderEntrancePopupLayout
        entrance.inputLayout.inputTv.setText("第一期")
        entrance.agreeCheckBox.isChecked = true
        clickUp(find(popup) { it is TextView && it.text.toString() == "开始录制" }!!)
        // The room is made and entered on the stand-in (the iLink network logged in first), then its page is started.
        val manager = GlobalContext.get().get<AccountManager>().getCurrentAccount()!!.get<RoomScopeManager>()
        repeat(10) { if (manager.roomScopeState.value == null) AppHost.settle(1000) }
        AppHost.settle(1000)
        return manager
    }

    private fun find(view: View, match: (View) -> Boolean): View? =
        if (match(view)) view else (view as? ViewGroup)?.let { g -> (0 until g.childCount).firstNotNullOfOrNull { find(g.getChildAt(it), match) } }

    private fun clickUp(view: View) {
        var v: View? = view
        while (v != null && !v.isClickable) v = v.parent as? View
        v!!.performClick()
    }
}
