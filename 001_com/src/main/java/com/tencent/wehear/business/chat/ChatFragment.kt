/*
 * Hosts a React Native chat page and adds native keyboard handling around it. When JS reports the
 * chat scroll view's tag and its layout and content heights, setupScrollViewKeyboard finds that
 * view, retrying after one second while it is missing. It then registers an offset listener with
 * the activity's editor controller that shifts the scroll view as the keyboard offset changes.
 * Input events from JS build or reuse a ChatCommentLayout, fill it with the stored draft for the
 * target session and attach it to the controller. The offset listener is removed on rebinding and
 * in onDestroy, and the comment layout is passed to dismissIfCurrent in onStop.
 */
package com.tencent.wehear.business.chat

import android.os.Bundle
import android.util.Log
import android.view.View
import android.widget.ScrollView
import androidx.compose.ui.platform.EditorControllers
import app.central.PlaybackControl
import chat.callbacks.ChatBackAction
import chat.ChatLayoutChangeListener
import chat.callbacks.ImageRemovalCallback
import chat.ImageSelectResultCallback
import chat.callbacks.OpenImagePickerAction
import chat.callbacks.SendClickAction
import chat.callbacks.SendDispatcherHolder
import com.facebook.react.bridge.ReadableMap
import com.tencent.wehear.R
import com.tencent.wehear.combo.editor.EditorController
import com.tencent.wehear.reactnative.WRRCTNativeEvent
import com.tencent.wehear.reactnative.event.RNJSEvent
import com.tencent.wehear.reactnative.ext.getIntSafe
import com.tencent.wehear.reactnative.ext.getMapSafe
import com.tencent.wehear.reactnative.fragments.PageSessionId
import com.tencent.wehear.reactnative.fragments.SimpleReactFragment
import com.tencent.wehear.reactnative.fragments.currentSessionId
import com.tencent.wehear.reactnative.sendRNJSEvent
import com.tencent.wehear.ui.input.ChatCommentLayout
import com.qmuiteam.qmui.kotlin.dimen
import app.dispatch.IntArgRunnable
import app.imageselect.ImageSelectContract
import app.jsonmodel.AppJson
import kotlin.math.max
import kotlinx.serialization.encodeToString
import app.album2.LayoutChangeListener
import org.koin.core.context.GlobalContext
import app.scheme.SchemeUrls
import uiutil.getOrCreateOffsetHelper
import uiutil.tryRemoveFocusOrAndHideKeyboard
import com.qmuiteam.qmui.kotlin.onClick

class ChatFragment : SimpleReactFragment() {
    /**
     * Counts delayed lookups of the scroll view; reset to zero whenever JS sends a fresh tag.
     */
    private var retryCount: Int = 0
    @JvmField var retryRunnable: Runnable? = null
    /**
     * Heights from the latest ChatsSessionDidGetNativeTag event, read by the offset listener every
     * time it runs.
     */
    private var layoutHeight: Int = 0
    private var contentHeight: Int = 0
    private var commentLayout: ChatCommentLayout? = null
    /**
     * Registered in a field initializer so the launcher exists before the fragment is created, as
     * the activity result API requires.
     */
    val albumLauncher = registerForActivityResult(ImageSelectContract(), ImageSelectResultCallback(this, 0))

    override fun getRootViewInsetsType(): Int {
        return 0
    }

    /**
     * Expects a nonzero view id from JS. Lookups are retried while retryCount is 0 to 3, so at
     * most four delayed attempts are made before the method gives up without notice.
     */
    fun setupScrollViewKeyboard(tag: Int) {
        val scrollView = rootView.findViewById<View>(tag) as? ScrollView
        if (scrollView == null) {
            if (retryCount > 3) {
                return
            }
            retryCount++
            retryRunnable = IntArgRunnable(this, tag, 1)
            rootView.postDelayed(retryRunnable!!, 1000)
            return
        }
        // The view tag records that listeners were already added, so a repeated call for the same
        // scroll view does not stack duplicate layout listeners.
        val isSet = scrollView.getTag(R.id.rn_keyboard_handler_set) as? Int
        if (isSet == 1) {
            // 已经监听了
            return
        }
        scrollView.setTag(R.id.rn_keyboard_handler_set, 1)
        // A listener from an earlier binding is unregistered first; otherwise the controller would
        // keep driving the old scroll view's helper as well.
        offsetListener?.let { listener ->
            runWithEditorController {
                removeOffsetListener(listener)
            }
        }
        val helper = getOrCreateOffsetHelper(scrollView)
        helper.setOffsetEnabled(true)
        scrollView.addOnLayoutChangeListener(LayoutChangeListener(helper, 1))
        if (scrollView.childCount > 0) {
            scrollView.getChildAt(0).addOnLayoutChangeListener(ChatLayoutChangeListener(this, 0))
        }
        // Turns keyboard movement dy into an offset. When content is shorter than the layout, the
        // free space absorbs the shift, and a step of dy/5 is added, capped upward at dimen(37).
        // Assuming dimen maps 1 to 1, dy=-100 gives maxOffset max(-37,-20)=-20. With layout 600
        // and content 800, contentOffset -200 is negative, so the offset is -100-20=-120. With
        // content 400, 200-100-20=80 is clamped to 0. The offset is never positive.
        offsetListener = { dy ->
            if (scrollView.childCount != 0 && dy != 0) {
                val contentOffset = this@ChatFragment.dimen(layoutHeight - contentHeight)
                val maxOffset = max(-this@ChatFragment.dimen(37), dy / 5)
                if (contentOffset < 0) {
                    helper.updateOffset((maxOffset + dy).coerceAtMost(0))
                } else {
                    helper.updateOffset((contentOffset + dy + maxOffset).coerceAtMost(0))
                }
            } else {
                helper.updateOffset(0)
            }
            Log.d(
                TAG,
                "bindScrollEvent: offsetUpdateListener dy=$dy, offset=${helper.offset}, height=${scrollView.height}"
            )
            val shouldDisableFullScreen = scrollView.getTag(R.id.rn_keyboard_notify_force_add_top_bar_bg) as? Int
            if (helper.offset < 0) {
                if (shouldDisableFullScreen == null || shouldDisableFullScreen != 1) {
                    scrollView.setTag(R.id.rn_keyboard_notify_force_add_top_bar_bg, 1)
                    sendRNJSEvent(WRRCTNativeEvent.newShouldForceAddTopBarBgEvent(rnAppId, true))
                }
            } else {
                if (shouldDisableFullScreen != null && shouldDisableFullScreen == 1) {
                    scrollView.setTag(R.id.rn_keyboard_notify_force_add_top_bar_bg, 0)
                    sendRNJSEvent(WRRCTNativeEvent.newShouldForceAddTopBarBgEvent(rnAppId, false))
                }
            }
        }
        // Invoking the listener once with the controller's current offset positions the view at
        // once instead of waiting for the next keyboard change.
        runWithEditorController {
            offsetListeners.add(offsetListener!!)
            offsetListener?.invoke(offset)
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        // These props are patched before super.onCreate so the base class sees them;
        // hideNavigationBar defaults to true only when the caller left it unset.
        val props = (arguments?.getBundle("nativeProps") ?: Bundle()).apply {
            putBoolean("underneathNavigationBar", true)
            putBoolean("isNeedNavBarBack", true)
            if (!keySet().contains("hideNavigationBar")) {
                putBoolean("hideNavigationBar", true)
            }
        }
        arguments?.putBundle("nativeProps", props)
        super.onCreate(savedInstanceState)

        // A missing or non-numeric sessionVid falls back to 10000.
        val sessionVid = try {
            arguments?.getString("sessionVid")?.toLong() ?: 10_000L
        } catch (t: Throwable) {
            10_000L
        }
        if (GlobalContext.get().get<PlaybackControl>().canSeekTo(sessionVid)) {
            GlobalContext.get().get<PlaybackControl>().setFlags(true, false)
        }
    }

    var offsetListener: ((Int) -> Unit)? = null

    /**
     * Unregistering here stops the controller from calling back into this destroyed fragment's
     * views.
     */
    override fun onDestroy() {
        runWithEditorController {
            offsetListener?.let { listener ->
                removeOffsetListener(listener)
            }
        }
        offsetListener = null
        super.onDestroy()
    }

    override fun onHandleInputEvent(data: ReadableMap) {
        super.onHandleInputEvent(data)
        // Events are dropped while the page is not resumed, and also when no controller is found
        // for the activity.
        if (!isResumed) return
        val topLayout = requireActivity()
        val controller = EditorControllers.a(topLayout) ?: return

        // The layout and its click handlers are created once and cached; later events reuse the
        // same instance.
        val commentLayout = this.commentLayout ?: run {
            ChatCommentLayout(topLayout).apply {
                this.selectAlbumIcon.visibility = View.VISIBLE
                this.imageSelectButton.visibility = View.VISIBLE
                this.emojiButton.visibility = View.VISIBLE
                editText.hint = ""
                onDelete = ImageRemovalCallback(this)
                imageSelectButton.onClick(block = OpenImagePickerAction(this@ChatFragment))
                selectAlbumIcon.onClick(block = ChatBackAction(this@ChatFragment))
                sendButton.onClick(block = SendClickAction(this@ChatFragment, this))
                this@ChatFragment.commentLayout = this
            }
        }
        // This handler is set again on each event. Toggling emojiSelect opens the emoji panel, or
        // when it turns off, calls tryRemoveFocusOrAndHideKeyboard(false) on the current editor's
        // input view.
        commentLayout.emojiButton.onClick {
            commentLayout.emojiSelect = !commentLayout.emojiSelect
            if (commentLayout.emojiSelect) {
                controller.showEmojiPanel()
            } else {
                controller.currentEditor?.let {
                    it.inputView.tryRemoveFocusOrAndHideKeyboard(false)
                }
            }
        }
        // The target session's id, as a string, keys both the draft key saved on the layout and
        // the lookup in the dispatcher's map; with no entry it falls back to an empty draft.
        val chatVid = data.getIntSafe("toChatSessionVid").toString()
        commentLayout.draftKey = chatVid
        val draft = SendDispatcherHolder.dispatcher.map[chatVid] ?: ""
        commentLayout.fillEditText(draft)
        controller.attachEditor(commentLayout, false)
    }

    override fun onHandleJSEvent(jsEvent: RNJSEvent) {
        // Only this event is handled here; every other event goes to the base class.
        if (jsEvent.eventName == "ChatsSessionDidGetNativeTag") {
            val data = jsEvent.params.getMapSafe("data") ?: return
            val tag = data.getIntSafe("scrollViewTag")
            val layoutHeight = data.getIntSafe("layoutHeight")
            val contentHeight = data.getIntSafe("contentHeight")
            Log.d(TAG, "onHandleJSEvent: native tag, tag=$tag, layout=$layoutHeight, content=$contentHeight")
            // A zero tag is ignored before the stored heights or the retry state are touched.
            if (tag == 0) {
                return
            }
            this@ChatFragment.layoutHeight = layoutHeight
            this@ChatFragment.contentHeight = contentHeight

            // Resetting the counter and cancelling a pending retry gives the new tag a full set of
            // attempts and keeps an older retry from running after it.
            retryCount = 0
            retryRunnable?.let {
                rootView.removeCallbacks(it)
            }
            retryRunnable = null
            setupScrollViewKeyboard(tag)
        } else {
            super.onHandleJSEvent(jsEvent)
        }
    }

    override fun onStop() {
        super.onStop()
        runWithEditorController {
            commentLayout?.let { dismissIfCurrent(it) }
        }
    }

    /**
     * Builds a scheme URL for the album selection list, carrying this chat's PageSessionId encoded
     * as JSON, and hands it to the scheme handler.
     */
    fun openAlbumPicker() {
        schemeHandler.matches(SchemeUrls.create("albumSelectList", false).apply {
            put("sessionId", AppJson.json.encodeToString(
                PageSessionId("chat", currentSessionId, arguments?.getString("sessionVid")?.toLong())
            ))
            put("title", "选择")
        }.build())
    }

    // Runs the action only when the host activity provides an editor controller.
    private fun runWithEditorController(action: EditorController.() -> Unit) {
        val activity = activity ?: return
        EditorControllers.a(activity)?.action()
    }
}
