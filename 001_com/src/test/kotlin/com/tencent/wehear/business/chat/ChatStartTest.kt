package com.tencent.wehear.business.chat

import android.Manifest
import android.content.ContentProvider
import android.content.ContentValues
import android.database.Cursor
import android.database.MatrixCursor
import android.graphics.Bitmap
import android.net.Uri
import android.os.ParcelFileDescriptor
import android.provider.MediaStore
import android.view.View
import android.view.ViewGroup
import androidx.fragment.app.FragmentActivity
import app.central.AccountManager
import app.db.adapter.requireHearDatabase
import app.getSessionOrNull
import app.reactnative.wizard.BridgeMethodRegistry
import app.track.TrackDomainService
import app.requireLoginSession
import com.facebook.react.bridge.JavaOnlyMap
import com.tencent.wehear.R
import com.tencent.wehear.ui.input.ChatCommentLayout
import com.tencent.weread.ds.hear.chat.ChatListVO
import ilink.ILinkMessage
import ilink.ILinkService
import ilink.PlatformILinkNetworkService
import java.io.File
import kotlinx.coroutines.DelicateCoroutinesApi
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.async
import kotlinx.coroutines.runBlocking
import kotlinx.serialization.json.JsonArray
import kotlinx.serialization.json.JsonObject
import kotlinx.serialization.json.JsonPrimitive
import kotlinx.serialization.json.buildJsonObject
import kotlinx.serialization.json.contentOrNull
import kotlinx.serialization.json.put
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNotEquals
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.koin.core.context.GlobalContext
import org.robolectric.Robolectric
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import org.robolectric.annotation.GraphicsMode
import start.AppHost
import start.OwnApiServer
import start.StartRunner

/** A chat, from the start: the chatSession route's page sends a message; resent, read and deleted as its React Native page asks. */
@RunWith(StartRunner.Host::class)
@Config(qualifiers = "w360dp-h640dp", instrumentedPackages = ["data.store"])
@GraphicsMode(GraphicsMode.Mode.NATIVE)
class ChatStartTest {

    @get:Rule
    val api = OwnApiServer()

    private fun inputBar(view: View): ChatCommentLayout? = view as? ChatCommentLayout
        ?: (view as? ViewGroup)?.let { g -> (0 until g.childCount).firstNotNullOfOrNull { inputBar(g.getChildAt(it)) } }

    private fun views(v: View): List<View> = listOf(v) + ((v as? ViewGroup)?.let { g -> (0 until g.childCount).flatMap { views(g.getChildAt(it)) } } ?: emptyList())

    /** The device's media store as the picker reads it: two images, 1.jpg and 2.jpg, in one folder, both the file photo.jpg. */
    class MediaStoreWithTwoImages : ContentProvider() {
        override fun onCreate() = true
        override fun query(uri: Uri, projection: Array<String>?, selection: String?, args: Array<String>?, sort: String?): Cursor =
            MatrixCursor(projection).apply {
                for (id in 1L..2L) addRow(projection!!.map {
                    when (it) {
                        MediaStore.MediaColumns._ID -> id
                        MediaStore.MediaColumns.MIME_TYPE -> "image/jpeg"
                        MediaStore.MediaColumns.DISPLAY_NAME -> "$id.jpg"
                        else -> "Camera"
                    }
                })
            }
        override fun openFile(uri: Uri, mode: String): ParcelFileDescriptor =
            ParcelFileDescriptor.open(File(context!!.cacheDir, "photo.jpg"), ParcelFileDescriptor.MODE_READ_ONLY)
        override fun getType(uri: Uri) = "image/jpeg"
        override fun insert(uri: Uri, values: ContentValues?): Uri? = null
        override fun delete(uri: Uri, selection: String?, args: Array<String>?) = 0
        override fun update(uri: Uri, values: ContentValues?, selection: String?, args: Array<String>?) = 0
    }

    /** A bridge method as React Native calls it, in the signed-in session. */
    private fun bridge(name: String, body: JsonObject): Any? {
        val call = requireLoginSession().async { BridgeMethodRegistry.eventMethods.getValue(name).handle(body) }
        while (call.isActive) AppHost.settle(100)
        return runBlocking { call.await() }
    }

    private fun session(vid: Long, sync: Boolean = true) = bridge("getChatSession", buildJsonObject { put("vid", vid); put("sync", sync) }) as ChatListVO

    /** An account step (logout, login) as the app runs it: outside the login session, which it ends or opens. */
    @OptIn(DelicateCoroutinesApi::class)
    private fun account(step: suspend AccountManager.() -> Unit) {
        val call = GlobalScope.async { GlobalContext.get().get<AccountManager>().step() }
        while (call.isActive) AppHost.settle(100)
        runBlocking { call.await() }
    }

    private fun ChatListVO.texts() = msgs.map { ((it.content["content"] as JsonObject)["text"] as JsonPrimitive).contentOrNull to it.state }

    @Test
    fun aMessageFailedOfflineIsResentThenTheReplyIsReadAndTheMessageDeleted() {
        val friend = api.state.guestLogin("friend-device").first
        // The device has no network yet.
        AppHost.signInAsGuest("wehear://chatSession?sessionVid=${friend.vid}")
        val me = getSessionOrNull()!!.vid
        val page = (AppHost.top() as FragmentActivity).supportFragmentManager.fragments.filterIsInstance<ChatFragment>().single()

        // The page's React Native asks for the input bar of the session; a message typed and sent fails offline.
        page.onHandleInputEvent(JavaOnlyMap.of("toChatSessionVid", friend.vid.toInt()))
        AppHost.settle(500)
        AppHost.type("你好")
        inputBar(page.requireActivity().window.decorView)!!.sendButton.performClick()
        repeat(50) { if (session(friend.vid, false).msgs.firstOrNull()?.state != 3) AppHost.settle(100) }
        assertEquals(listOf("你好" to 3), session(friend.vid, false).texts())
        assertEquals(emptyList<Any>(), api.state.chats(me))

        // Online, the failed message is resent and reaches the friend.
        AppHost.online()
        val failed = session(friend.vid, false).msgs.single()._localId
        assertEquals(true, bridge("resendChatMsg", buildJsonObject { put("localId", failed) }))
        repeat(50) { if (api.state.chats(me).isEmpty()) AppHost.settle(100) }
        assertEquals(listOf("你好"), api.state.chats(me).map { (it.content["text"] as JsonPrimitive).content })

        // The friend's reply comes with the next sync, unread; the session read is told to the server.
        val reply = api.state.sendChat(friend.vid, me, 1, buildJsonObject { put("type", 1); put("text", "在的") })
        assertEquals(listOf("你好" to 0, "在的" to 0), session(friend.vid).texts())
        assertEquals(false, session(friend.vid).msgs.last().isRead)
        bridge("markChatListRead", buildJsonObject { put("vid", friend.vid) })
        repeat(100) { if (!reply.isRead) AppHost.settle(100) }
        assertEquals(true, reply.isRead)

        // The sent message deleted from the session, on the device.
        bridge("deleteChatMsgs", buildJsonObject { put("vid", friend.vid); put("_localIds", JsonArray(listOf(JsonPrimitive(failed)))) })
        assertEquals(listOf("在的" to 0), session(friend.vid).texts())
    }

    @Test
    fun aMessageTheFriendDeletesIsGoneAfterASyncThatOnlyDeletes() {
        val friend = api.state.guestLogin("friend-device").first
        AppHost.online()
        AppHost.signInAsGuest("wehear://chatSession?sessionVid=${friend.vid}")
        val msg = api.state.sendChat(friend.vid, getSessionOrNull()!!.vid, 1, buildJsonObject { put("type", 1); put("text", "在的") })
        assertEquals(listOf("在的" to 0), session(friend.vid).texts())

        // The friend deletes it: the next sync reports the deletion and no new message.
        api.state.deleteChat(msg)
        assertEquals(emptyList<Any>(), session(friend.vid).texts())
    }

    @Test
    fun twoImagesPickedFromTheDeviceAreSentToTheFriend() {
        val friend = api.state.guestLogin("friend-device").first
        Robolectric.setupContentProvider(MediaStoreWithTwoImages::class.java, MediaStore.AUTHORITY)
        val photo = File(AppHost.app.cacheDir, "photo.jpg")
        photo.outputStream().use { Bitmap.createBitmap(8, 8, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.JPEG, 90, it) }
        for (id in 1..2) shadowOf(AppHost.app.contentResolver).registerInputStreamSupplier(Uri.parse("content://media/external/images/media/$id")) { photo.inputStream() }
        shadowOf(AppHost.app).grantPermissions(Manifest.permission.READ_EXTERNAL_STORAGE)
        AppHost.online()
        AppHost.signInAsGuest("wehear://chatSession?sessionVid=${friend.vid}")
        val chat = AppHost.top() as FragmentActivity
        chat.supportFragmentManager.fragments.filterIsInstance<ChatFragment>().single().onHandleInputEvent(JavaOnlyMap.of("toChatSessionVid", friend.vid.toInt()))
        AppHost.settle(500)

        // The input bar's image button opens the picker, which lists both images; both checked and sent come back to the chat.
        inputBar(chat.window.decorView)!!.imageSelectButton.performClick()
        AppHost.settle(500)
        AppHost.follow()
        val picker = AppHost.top()!!
        val checks = { views(picker.window.decorView).filter { it.id == R.id.image_selector_item_layout_checkbox } }
        repeat(50) { if (checks().size < 2) AppHost.settle(100) }
        checks().forEach { it.performClick() }
        AppHost.click("Send · 2")
        shadowOf(chat).receiveResult(picker.intent, shadowOf(picker).resultCode, shadowOf(picker).resultIntent)

        // Each image is sent to the friend as an image message.
        val me = getSessionOrNull()!!.vid
        repeat(100) { if (api.state.chats(me).size < 2) AppHost.settle(100) }
        assertEquals(listOf(2, 2), api.state.chats(me).map { it.type })
    }

    @Test
    fun aMessageLeftSendingIsFailedAfterTheNextLoginAndTheLogoutEndsTheILinkNetwork() {
        val friend = api.state.guestLogin("friend-device").first
        AppHost.signInAsGuest("wehear://chatSession?sessionVid=${friend.vid}")
        val page = (AppHost.top() as FragmentActivity).supportFragmentManager.fragments.filterIsInstance<ChatFragment>().single()
        page.onHandleInputEvent(JavaOnlyMap.of("toChatSessionVid", friend.vid.toInt()))
        AppHost.settle(500)
        AppHost.type("你好")
        inputBar(page.requireActivity().window.decorView)!!.sendButton.performClick()
        repeat(50) { if (session(friend.vid, false).msgs.firstOrNull()?.state != 3) AppHost.settle(100) }
        // The app stops while the message is sending: it is left in the sending state (2).
        AppHost.inSession { requireHearDatabase().localChatMsgQueries.updateSendStateAll(2, 3) }
        assertEquals(listOf("你好" to 2), session(friend.vid, false).texts())

        // The login made the iLink network's instance; the logout destroys it.
        val instance = ILinkService.handle.value
        assertNotEquals(0L, PlatformILinkNetworkService.network.getInstanceIdent(instance))
        account { logout() }
        assertEquals(0L, PlatformILinkNetworkService.network.getInstanceIdent(instance))

        // After the next login the message shows as failed, and is resent.
        account { handleLoginInfo(guestLogin()) }
        assertEquals(listOf("你好" to 3), session(friend.vid, false).texts())
        assertEquals(true, bridge("resendChatMsg", buildJsonObject { put("localId", session(friend.vid, false).msgs.single()._localId) }))
    }

    @Test
    fun anILinkBatchSyncsEachAlbumItNames() {
        val albums = listOf(api.state.addAlbum("专辑甲", "主播", "简介"), api.state.addAlbum("专辑乙", "主播", "简介"))
        val tracks = albums.map { api.state.addTrack(it, "第一集", 600_000L).trackId }
        AppHost.online()
        AppHost.signInAsGuest()

        // One batch from the iLink network asks to sync both albums (type 7); each album's track is then on the device.
        ILinkService.CompanionCallback.onReceiveMessages(albums.mapIndexed { i, album ->
            ILinkMessage(i + 1L, null, null, 1, """{"type":7,"uuid":"sync-$i","albumId":"${album.albumId}"}""", 0L, i + 1L, null)
        })
        val stored = { AppHost.inSession { tracks.map { TrackDomainService.selectTrackInfo(it)?.trackId } } }
        repeat(50) { if (null in stored()) AppHost.settle(100) }
        assertEquals(tracks, stored())
    }
}
