/*
 * Hosts one editor at a time at the bottom of a FrameLayout, over a full-size mask that dismisses
 * on tap, next to an emoji panel, and moves the editor up with the soft keyboard. attachEditor
 * adds the editor view, gives it an offset helper and installs inset listeners. The insets
 * listener records whether the keyboard is up, and the animation callback turns the IME bottom
 * inset into a negative offset that goes to the helper and to the offset listeners. dismiss has
 * two phases: while the keyboard is up it only hides it, and once that animation ends with no
 * keyboard and no panel, onEnd calls dismiss again to detach the editor, hide the mask and panel,
 * and reset the offset to 0. While the emoji panel is showing, keyboard animations leave the
 * editor where it is.
 */
package com.tencent.wehear.combo.editor

import android.view.Gravity
import android.view.View
import android.widget.FrameLayout
import androidx.core.view.ViewCompat
import androidx.core.view.WindowInsetsAnimationCompat
import androidx.core.view.WindowInsetsCompat
import com.qmuiteam.qmui.type.view.EmojiEditText
import com.tencent.wehear.R
import com.tencent.weread.component.emoji.view.EmojiPanel
import app.emoji.input.EmojiInputHandler
import app.emoji.skin.EmojiPanelSkin
import app.activity.LogTagOwner
import maths.MathUtils
import androidx.compose.ui.platform.EditorControllers
import util.DisplayUtils
import com.qmuiteam.qmui.util.QMUIKeyboardHelper
import util.PlayIndicatorOffsetHelper
import views.setDelayedClickListener

class EditorController(
    val container: FrameLayout,
    skin: EditorControllers
): LogTagOwner {

    interface Editor {
        val editorView: View
        val inputView: EmojiEditText

        fun onAttached(controller: EditorController)
        fun onDetached(controller: EditorController)
    }

    /**
     * Sits at z 100, just under the editor and the emoji panel at z 101, so a tap outside them
     * reaches the mask.
     */
    private val mask = View(container.context).also {
        it.visibility = View.GONE
        it.z = 100f
        it.setDelayedClickListener { dismiss() }
    }

    private val emojiPanel = EmojiPanel(container.context, null, R.attr.wh_skin_support_color_06, EmojiPanelSkin.createSpacing(container.context)).also {
        it.id = View.generateViewId()
        it.z = 101f
        it.visibility = View.GONE
        it.layoutParams = FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, defaultPanelHeight).also { p ->
            p.gravity = Gravity.BOTTOM
        }
        EmojiPanelSkin.applyPanelSkin(it, skin)
    }

    /**
     * Does nothing when no editor is attached.
     */
    fun dismiss() {
        currentEditor?.let { editor ->
            if (keyboardShown) {
                QMUIKeyboardHelper.hideKeyboard(editor.inputView)
            } else {
                detachEditor(editor)
                mask.visibility = View.GONE
                dispatchOffset(0)
                emojiPanel.visibility = View.GONE
                emojiPanelShowing = false
                currentEditor = null
            }
        }
    }

    fun dismissIfCurrent(editor: Editor) {
        if (currentEditor == editor) {
            dismiss()
        }
    }

    fun removeOffsetListener(listener: (Int) -> Unit) {
        offsetListeners.remove(listener)
    }

    internal val offsetListeners = ArrayList<(Int) -> Unit>()

    init {
        emojiPanel.visibility = View.GONE
        container.addView(mask, FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT))
        container.addView(emojiPanel, FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, defaultPanelHeight).also {
            it.gravity = Gravity.BOTTOM
        })
    }

    internal var offset: Int = 0
    var currentEditor: Editor? = null

    internal var emojiPanelShowing: Boolean = false
    internal var keyboardShown: Boolean = false

    private var layoutListener: View.OnLayoutChangeListener? = null

    /**
     * Listeners fire only when the value changes, so dispatching -300 twice in a row notifies them
     * once.
     */
    private fun dispatchOffset(newOffset: Int) {
        if (offset != newOffset) {
            offset = newOffset
            offsetListeners.forEach {
                it(newOffset)
            }
        }
    }

    /**
     * The helper offset is reset to 0 so that reattaching the same view starts unshifted, and the
     * layout listener is removed before the view leaves the container.
     */
    private fun detachEditor(editor: Editor) {
        val view = editor.editorView
        view.getTag(R.id.qmui_view_offset_helper).let { helper ->
            (helper as? PlayIndicatorOffsetHelper)?.offset = 0
        }
        layoutListener?.let { container.removeOnLayoutChangeListener(it) }
        layoutListener = null
        container.removeView(editor.editorView)
        editor.onDetached(this)
    }

    fun attachEditor(editor: Editor, requestFocus: Boolean) {
        mask.visibility = View.VISIBLE
        // Only one editor is kept, so any previous editor is detached and gets onDetached before
        // the new one is added.
        currentEditor?.let {
            detachEditor(it)
        }
        val editorView = editor.editorView
        editorView.z = 101f
        val lp = FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.WRAP_CONTENT).also {
            it.gravity = Gravity.BOTTOM
        }
        container.addView(editorView, lp)
        currentEditor = editor
        editor.onAttached(this)

        val inputView = editor.inputView

        // Emoji taps now go into this editor's input view, replacing the handler of any earlier
        // editor.
        emojiPanel.onItemClick = EmojiInputHandler(inputView)

        // The helper is kept in the view tag, so reattaching the same editor reuses it.
        var offsetHelper = editorView.getTag(R.id.qmui_view_offset_helper) as? PlayIndicatorOffsetHelper

        if (offsetHelper == null) {
            offsetHelper = PlayIndicatorOffsetHelper(editorView)
            editorView.setTag(R.id.qmui_view_offset_helper, offsetHelper)
        }
        // 容器重新布局后恢复输入框的偏移
        layoutListener = View.OnLayoutChangeListener { _, _, _, _, _, _, _, _, _ ->
            offsetHelper?.let { it.offset = it.currentOffset }
        }.also { container.addOnLayoutChangeListener(it) }

        ViewCompat.setOnApplyWindowInsetsListener(editorView) { _, insets ->
            val imeInsets = insets.getInsets(WindowInsetsCompat.Type.ime())
            // Any positive IME bottom inset counts as the keyboard being up. This flag picks the
            // branch in onProgress and decides what dismiss and onEnd do.
            keyboardShown = imeInsets.bottom > 0
            insets
        }

        // DISPATCH_MODE_STOP keeps this animation from being dispatched on to the editor view's
        // children.
        ViewCompat.setWindowInsetsAnimationCallback(editorView, object: WindowInsetsAnimationCompat.Callback(WindowInsetsAnimationCompat.Callback.DISPATCH_MODE_STOP) {
            override fun onProgress(
                insets: WindowInsetsCompat,
                runningAnimations: MutableList<WindowInsetsAnimationCompat>
            ): WindowInsetsCompat {
                if (!emojiPanelShowing) {  // 当表情面板显示时，不更新输入框位置
                    val imeInsets = insets.getInsets(WindowInsetsCompat.Type.ime())
                    // An IME inset of 600 px gives a delta of -600, and an inset of 0 gives 0, so
                    // delta is never positive.
                    var delta = -imeInsets.bottom  // 键盘显示的时候，delta < 0
                    delta = if (delta < 0) delta else 0

                    if (keyboardShown) {
                        offsetHelper?.let {
                            // Alpha is interpolated with the first running animation's fraction,
                            // or with 1 when none is running.
                            editorView.alpha = MathUtils.lerp(editorView.alpha, runningAnimations.firstOrNull()?.fraction ?: 1f)
                            dispatchOffset(delta)
                            it.offset = offset
                        }
                    } else {
                        // When the keyboard hides, the offset never drops below the helper's
                        // current offset: with a currentOffset of -200 and a delta of -500, -200
                        // is dispatched.
                        offsetHelper?.let {
                            editorView.alpha = MathUtils.lerpReversed(editorView.alpha, 1f - (runningAnimations.firstOrNull()?.fraction ?: 0f))
                            // 键盘隐藏时，偏移不小于当前偏移
                            dispatchOffset(if (delta < it.currentOffset) it.currentOffset else delta)
                            it.offset = offset
                        }
                    }
                }
                return insets
            }

            override fun onPrepare(animation: WindowInsetsAnimationCompat) {
            }

            // This is the second phase of dismiss once the keyboard has finished hiding.
            override fun onEnd(animation: WindowInsetsAnimationCompat) {
                if (!emojiPanelShowing && !keyboardShown) {
                    // 键盘关闭，关闭 mask
                    dismiss()
                }
            }
        })

        QMUIKeyboardHelper.showKeyboard(editor.inputView, requestFocus)
    }

    /**
     * The flag is set before the keyboard is hidden, so the hide animation leaves the editor in
     * place and onEnd does not dismiss.
     */
    fun showEmojiPanel() {
        val editor = currentEditor ?: return
        emojiPanelShowing = true
        emojiPanel.visibility = View.VISIBLE
        QMUIKeyboardHelper.hideKeyboard(editor.inputView)
    }

    companion object {
        /**
         * The panel is 75 dp rounded to pixels: at density 3, 75*3+0.5 = 225.5 truncates to 225.
         */
        private var defaultPanelHeight = (75 * DisplayUtils.density + 0.5f).toInt()
    }
}
