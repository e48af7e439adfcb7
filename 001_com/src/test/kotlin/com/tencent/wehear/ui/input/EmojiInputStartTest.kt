package com.tencent.wehear.ui.input

import android.view.View
import android.view.ViewGroup
import androidx.fragment.app.FragmentActivity
import app.getSessionOrNull
import com.facebook.react.bridge.JavaOnlyMap
import com.tencent.wehear.business.chat.ChatFragment
import com.tencent.weread.component.emoji.view.QQFaceGridView
import kotlinx.serialization.json.JsonPrimitive
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.annotation.Config
import org.robolectric.annotation.GraphicsMode
import start.AppHost
import start.OwnApiServer
import start.StartRunner

/** The comment input bar's emoji panel, from the start: on a chat's input bar an emoji tapped goes into the text sent. */
@RunWith(StartRunner.Host::class)
@Config(qualifiers = "w360dp-h640dp", instrumentedPackages = ["data.store"])
@GraphicsMode(GraphicsMode.Mode.NATIVE)
class EmojiInputStartTest {

    @get:Rule
    val api = OwnApiServer()

    private fun <T : View> find(view: View, type: Class<T>): T? = if (type.isInstance(view)) type.cast(view)
        else (view as? ViewGroup)?.let { g -> (0 until g.childCount).firstNotNullOfOrNull { find(g.getChildAt(it), type) } }

    @Test
    fun anEmojiTappedInThePanelIsSentWithTheText() {
        val friend = api.state.guestLogin("friend-device").first
        AppHost.online()
        AppHost.signInAsGuest("wehear://chatSession?sessionVid=${friend.vid}")
        val me = getSessionOrNull()!!.vid
        val page = (AppHost.top() as FragmentActivity).supportFragmentManager.fragments.filterIsInstance<ChatFragment>().single()
        page.onHandleInputEvent(JavaOnlyMap.of("toChatSessionVid", friend.vid.toInt()))
        AppHost.settle(500)
        AppHost.type("你好")
        val decor = page.requireActivity().window.decorView
        val bar = find(decor, ChatCommentLayout::class.java)!!
        // The caret after the typed text, where typing leaves it (type() sets the text whole).
        bar.editText.setSelection(bar.editText.length())

        // The bar's emoji button opens the panel; its first emoji tapped goes in after the text.
        bar.emojiButton.performClick()
        AppHost.settle(500)
        val grid = find(decor, QQFaceGridView::class.java)!!
        assertTrue(grid.isShown)
        grid.performItemClick(grid.getChildAt(0), 0, 0)
        assertEquals("你好[微笑]", bar.editText.text.toString())

        bar.sendButton.performClick()
        repeat(50) { if (api.state.chats(me).isEmpty()) AppHost.settle(100) }
        assertEquals(listOf("你好[微笑]"), api.state.chats(me).map { (it.content["text"] as JsonPrimitive).content })
    }
}
