/*
 * Opens and hides a review or reply editor through the activity's EditorController. One
 * ReviewCommentLayout is built on first use and reused afterwards. openReplyEditor binds the
 * comment params, starts background loading for reply targets or reviews, and fills the quoted
 * track line. It then restores any draft for those params before attaching the layout. If the
 * layout is detached without sending, its text and images are saved in draftCache under
 * params.describe(), so reopening with equal params brings them back.
 */
package com.tencent.wehear.ui.editor

import app.central.AccountManager
import android.net.Uri
import android.text.SpannableStringBuilder
import android.text.Spanned
import android.text.style.UnderlineSpan
import android.view.View
import androidx.compose.ui.platform.EditorControllers
import cache.RequestCache
import com.tencent.wehear.R
import com.tencent.wehear.arch.WehearFragment
import com.tencent.wehear.business.login.sheet.NeedLoginForFreeSecBottomSheet
import com.tencent.wehear.combo.editor.EditorController
import com.tencent.wehear.combo.span.SkinForegroundColorSpan
import com.tencent.wehear.ui.input.ReviewCommentLayout
import app.recorder.ActivityResultHandler
import app.imageselect.ImageSelectContract
import kotlinx.coroutines.launch
import kotlinx.coroutines.Dispatchers
import app.activity.LogTagOwner
import org.koin.core.context.GlobalContext
import app.pagepanel.SchemeStackViewModel
import app.comment.editor.AlbumSelectClickAction
import app.comment.editor.CommentParams
import app.comment.editor.EmojiToggleClickAction
import app.comment.editor.ImageRemoveAction
import app.comment.editor.ReviewLoginStateTask
import app.comment.editor.ReviewDraftState
import app.comment.editor.ReplyCommentCoroutine
import app.comment.editor.ReviewLaunchClickAction
import app.comment.editor.ReviewSendClickAction
import app.appScope
import app.selvevia.SheetDismissListener
import timeformat.TimeFormatter
import com.qmuiteam.qmui.kotlin.onDebounceClick

const val MAX_IMAGE_COUNT = 1

class ReviewEditorHelper(val fragment: WehearFragment, val maxImageCount: Int = MAX_IMAGE_COUNT) :
    LogTagOwner {

    var onSubmit: ((CommentParams, content: String, images: List<Uri>) -> Unit)? = null

    /**
     * Unsent drafts are keyed by CommentParams.describe(); onDetached writes them and
     * openReplyEditor reads them.
     */
    val draftCache = RequestCache<ReviewDraftState>(15)

    /**
     * This stays null until the first openReplyEditor call builds the layout; while it is null,
     * hideEditor and showEditor return without doing anything.
     */
    var editorLayout: ReviewCommentLayout? = null

    var draftEnabled = false

    /**
     * Registration happens at construction because AndroidX requires registerForActivityResult
     * before the fragment is started. The helper must therefore be created early in the fragment's
     * lifecycle.
     */
    val imagePickerLauncher =
        fragment.registerForActivityResult(ImageSelectContract()) { ActivityResultHandler(this, 4).onActivityResult(it) }

    fun hideEditor() {
        val rootEditor = editorLayout ?: return
        val fragmentActivity = fragment.activity ?: return
        EditorControllers.a(fragmentActivity)?.dismissIfCurrent(rootEditor)
    }

    fun showEditor(fragment: WehearFragment) {
        val rootEditor = editorLayout ?: return
        // If no earlier openReplyEditor call has bound params, there is nothing to show, so
        // attaching is skipped.
        if (rootEditor.input == null) {
            return
        }
        val fragmentActivity = fragment.activity ?: return
        val editorController = EditorControllers.a(fragmentActivity) ?: return
        editorController.attachEditor(editorLayout ?: return, false)
    }

    fun openReplyEditor(
        params: CommentParams,
        payload: String
    ) {
        val accountManager = GlobalContext.get().get<AccountManager>()
        // When this check is true, a bottom sheet with a dismiss listener built from payload is
        // shown instead, and the editor is not opened.
        if (accountManager.isLoggedIn()) {
            val fragmentActivity = fragment.activity ?: return
            val bs = NeedLoginForFreeSecBottomSheet(fragmentActivity, SchemeStackViewModel())
            bs.setOnDismissListener(SheetDismissListener(bs, payload, 4))
            bs.show()
            return
        }
        val fragmentActivity = fragment.activity ?: return
        val editorController = EditorControllers.a(fragmentActivity) ?: return
        val rootEditor = editorLayout ?: object : ReviewCommentLayout(fragmentActivity) {
            override fun onDetached(controller: EditorController) {
                // A sent comment leaves no draft. Otherwise the text (or an empty string) and the
                // images are stored under the params' description, replacing any earlier draft for
                // equal params.
                if (send) {
                    return
                }
                val currentInput = input?.describe()
                if (currentInput != null) {
                    draftCache.map[currentInput] = ReviewDraftState(
                        editText.text ?: "",
                        images
                    )
                }
            }
        }.apply a@{
            onDelete = ImageRemoveAction(this@a)
            imageSelectButton.onDebounceClick(
                block = ReviewLaunchClickAction(this@ReviewEditorHelper, this@a)
            )
            selectAlbumIcon.onDebounceClick(
                block = AlbumSelectClickAction
            )
            sendButton.onDebounceClick(block = ReviewSendClickAction(this@a, this@ReviewEditorHelper))
            editorLayout = this
        }
        // This listener is rebound on every call because its action captures the editorController
        // fetched for this call.
        rootEditor.emojiButton.onDebounceClick(block = EmojiToggleClickAction(rootEditor, editorController))
        rootEditor.input = params
        // The branches are exclusive and checked in this order. A reply target loads on the IO
        // dispatcher, a track comment only gets its hint, and otherwise a non-empty reviewId
        // starts a background load.
        if (params.hasReplyTarget()) {
            appScope().launch(Dispatchers.IO) { ReviewLoginStateTask(params, this@ReviewEditorHelper, rootEditor).run() }
        } else if (params.isTrackComment()) {
            rootEditor.editText.hint = "发表评论…"
        } else if (params.reviewId.isNotEmpty()) {
            appScope().launch(Dispatchers.IO) { ReplyCommentCoroutine(params, this@ReviewEditorHelper, rootEditor).run() }
        }
        if (!params.trackTag.isBlank()) {
            val tag = SpannableStringBuilder()
            // With a negative trackOffset the quote is just trackTag. Otherwise the formatted time
            // comes first, and both spans cover exactly that range (s = 0 up to e = its length),
            // followed by a space and the tag.
            if (params.trackOffset >= 0) {
                val s = tag.length
                tag.append(TimeFormatter.format(params.trackOffset))
                val e = tag.length
                tag.setSpan(UnderlineSpan(), s, e, Spanned.SPAN_INCLUSIVE_EXCLUSIVE)
                tag.setSpan(
                    SkinForegroundColorSpan(
                        rootEditor.quoteView,
                        R.attr.wh_skin_support_color_17
                    ), s, e, Spanned.SPAN_INCLUSIVE_EXCLUSIVE
                )
                tag.append(" ")
            }
            tag.append(params.trackTag)

            rootEditor.quoteView.text = tag
            rootEditor.quoteView.visibility = View.VISIBLE
            rootEditor.quoteDeleteIv.visibility = View.VISIBLE
        } else {
            rootEditor.quoteView.visibility = View.GONE
            rootEditor.quoteDeleteIv.visibility = View.GONE
        }

        // This is null when no draft was saved for these params, and bindQuote receives it as it
        // is.
        val draft = draftCache.map[params.describe()]
        rootEditor.bindQuote(draft)
        editorController.attachEditor(rootEditor, false)
    }
}
