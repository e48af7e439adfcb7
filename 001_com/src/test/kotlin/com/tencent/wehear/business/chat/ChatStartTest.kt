package com.tencent.wehear.business.chat

import android.view.View
import android.view.ViewGroup
import androidx.fragment.app.FragmentActivity
import app.getSessionOrNull
import app.reactnative.wizard.BridgeMethodRegistry
import app.requireLoginSession
import com.facebook.react.bridge.JavaOnlyMap
import com.tencent.wehear.ui.input.ChatCommentLayout
import com.tencent.weread.ds.hear.chat.ChatListVO
import kotlinx.coroutines.async
import kotlinx.coroutines.runBlocking
import kotlinx.serialization.json.JsonArray
import kotlinx.serialization.json.JsonObject
import kotlinx.serialization.json.JsonPrimitive
import kotlinx.serialization.json.buildJsonObject
import kotlinx.serialization.json.contentOrNull
import kotlinx.serialization.json.put
import org.junit.Assert.assertEquals
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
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

    /** A bridge method as React Native calls it, in the signed-in session. */
    private fun bridge(name: String, body: JsonObject): Any? {
        val call = requireLoginSession().async { BridgeMethodRegistry.eventMethods.getValue(name).handle(body) }
        while (call.isActive) AppHost.settle(100)
        return runBlocking { call.await() }
    }

    private fun session(vid: Long, sync: Boolean = true) = bridge("getChatSession", buildJsonObject { put("vid", vid); put("sync", sync) }) as ChatListVO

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
}
