/*
 * Runs a dialog-style screen for writing a club review made of emoji-capable text and selected
 * images. It keeps unsent drafts in a small cache keyed by club id. onCreate looks up the club's
 * draft and onContainerReady binds the views, wires the text watcher, image selector and toolbar,
 * and then restores the draft. Each text or image change goes through handleContentChange, which
 * shows the send icon only while there is content. Back and close both reach confirmQuit, which
 * either drops the draft or asks whether to keep it before leaving. The keyboard and the emoji
 * panel take turns through the toggle, size and scroll callbacks, and pendingEmojiRestore carries
 * the keyboard state across pause and resume.
 */
package com.tencent.wehear.ui.director.fragment

import android.Manifest
import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.text.Editable
import android.text.TextWatcher
import android.util.Log
import android.util.LruCache
import android.view.View
import android.view.ViewGroup
import android.widget.RelativeLayout
import com.qmuiteam.qmui.arch.QMUIFragment
import com.qmuiteam.qmui.arch.QMUIFragmentActivity
import com.tencent.wehear.R
import com.tencent.wehear.SecondaryActivity
import com.tencent.wehear.combo.editor.ComboEmojiEditText
import com.tencent.wehear.ui.LightScrollView
import com.tencent.wehear.ui.director.image.ImageItemViewModule
import com.tencent.wehear.ui.dialog.QuitEditConfirmSheet
import com.tencent.wehear.ui.editor.WHEmojiPanel
import com.tencent.weread.ds.hear.track.album.AlbumTO
import app.ui.binding.NinePatchImageColumnBinding
import app.ui.binding.ReviewSendBinding
import app.recorder.ActivityResultHandler
import dimen.DimenUtils
import app.ui.director.HintColorState
import app.ui.director.LayerTypeToggle
import app.ui.director.ViewBackgroundColor
import app.ui.dispatch.ClickDispatcher
import app.ui.dispatch.ClickHandler
import app.emoji.input.EmojiInputHandler
import app.imageselect.ImageSelectContract
import app.imageselect.ImageSelectDirector
import app.jsonmodel.AppJson
import kotlinx.serialization.encodeToString
import app.activity.PermissionLauncher
import com.qmuiteam.qmui.util.QMUIStatusBarHelper
import app.review2.ReviewSendBar

class ClubReviewSendDialogFragment : TransparentDialogDirectorFragment() {
    private lateinit var contentEditText: ComboEmojiEditText
    private lateinit var scrollView: LightScrollView
    private lateinit var emojiLayout: WHEmojiPanel
    private lateinit var imageSelectView: View
    private lateinit var imageSelectDir: ImageSelectDirector
    private lateinit var toolBarDirector: ReviewSendBar
    /**
     * Holds the untrimmed text from the editor. It is set first in onContainerReady, so reading it
     * or mLastText before then throws UninitializedPropertyAccessException.
     */
    private lateinit var lastText: String
    val mLastText: String get() = lastText
    val mImageSelectDir: ImageSelectDirector get() = imageSelectDir

    /** Set once a send has started, so repeated taps on send start only one. */
    @JvmField
    var isSending = false

    /** The text that is sent: what was typed, without surrounding blanks. */
    val sendText: String get() = lastText.trim()
    /**
     * Looked up in onCreate and applied at the end of onContainerReady. It is read only on
     * creation, so a draft saved later by another instance is not seen here.
     */
    private var draft: ReviewDraft? = null
    val savedDraft: ReviewDraft? get() = draft
    /**
     * Despite the name, this records whether the keyboard should reopen. onPause or startFragment
     * sets it, and onResume uses it and clears it.
     */
    private var pendingEmojiRestore = false
    private var pendingFlag = false

    /**
     * Picked images go straight to the selector, which then fires its onChanged callback and
     * updates the send icon.
     */
    private val imagePickerLauncher = registerForActivityResult(
        ImageSelectContract()
    ) { ret ->
        imageSelectDir.handleSelectedItems(ret)
    }
    private val permissionRequester =
        PermissionLauncher(
            this,
            "\u7528\u4e8e\u9009\u53d6\u56fe\u7247\u4ee5\u53ca\u672c\u5730\u97f3\u9891\u5185\u5bb9\u53d1\u9001\u6216\u4e0a\u4f20",
            { ActivityResultHandler(this, 2).onActivityResult(it) }
        )

    /**
     * Falls back to an empty string when the argument is missing, so all such screens share one
     * draft slot under that key.
     */
    internal val clubId: String
        get() = arguments?.getString(ARG_CLUB_ID) ?: ""

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Yields null when this club has no cached draft or its entry has been evicted from the
        // LRU cache.
        draft = draftCache[clubId]
        Log.i(TAG, "onCreate: get draft ${clubId} $draft")
    }

    override fun onContainerReady(view: View) {
        super.onContainerReady(view)

        // Each required view is looked up by id. A missing one throws NullPointerException with
        // the resource name instead of failing later on a lateinit field.
        val contentEt = view.findViewById<ComboEmojiEditText>(R.id.community_send_et_content)
            ?: throw NullPointerException("Missing required view with ID: ${view.resources.getResourceName(R.id.community_send_et_content)}")
        val emojiPanel = view.findViewById<WHEmojiPanel>(R.id.community_send_layout_emoji)
            ?: throw NullPointerException("Missing required view with ID: ${view.resources.getResourceName(R.id.community_send_layout_emoji)}")
        val imageBinding = (view.findViewById<View>(R.id.community_send_layout_image)
            ?: throw NullPointerException("Missing required view with ID: ${view.resources.getResourceName(R.id.community_send_layout_image)}")).let { NinePatchImageColumnBinding.bind(it) }
        val sendBinding = (view.findViewById<View>(R.id.community_send_layout_send)
            ?: throw NullPointerException("Missing required view with ID: ${view.resources.getResourceName(R.id.community_send_layout_send)}")).let { ReviewSendBinding.bind(it) }
        val sendScrollView = view.findViewById<LightScrollView>(R.id.community_send_sv)
            ?: throw NullPointerException("Missing required view with ID: ${view.resources.getResourceName(R.id.community_send_sv)}")

        view as RelativeLayout

        contentEditText = contentEt
        imageSelectView = imageBinding.root
        val sendView = sendBinding.root
        scrollView = sendScrollView
        emojiLayout = emojiPanel

        // emoji
        emojiPanel.onItemClick = EmojiInputHandler(contentEditText)

        contentEditText.addTextChangedListener(object : TextWatcher {
            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {
            }

            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {
            }

            // A null Editable is ignored. Any other edit, including the setText of a restored
            // draft, updates lastText and re-evaluates the send icon.
            override fun afterTextChanged(s: Editable?) {
                s ?: return
                lastText = s.toString()
                handleContentChange()
            }
        })

        // set margin
        run {
            // Places the dialog container below the status bar with 10dp of extra space. If its
            // layout params are not MarginLayoutParams, the safe cast leaves the margin unchanged.
            val top = QMUIStatusBarHelper.getStatusbarHeight(requireActivity()) + DimenUtils.dpToPx(this, 10)
            (dialogContainer?.layoutParams as? ViewGroup.MarginLayoutParams)?.topMargin = top
            dialogContainer?.requestLayout()
        }

        // image select
        val imageSelectDir = ImageSelectDirector(imageSelectView, imagePickerLauncher, requireActivity())
        attachSkinItem(imageSelectDir)
        this.imageSelectDir = imageSelectDir

        imageSelectDir.onChanged = {
            handleContentChange()
        }

        // toolbar
        val toolBarDirector = ReviewSendBar(sendView, true)
        toolBarDirector.sendIcon.setClickListener(
            ClickDispatcher(
                this,
                8
            )
        )
        toolBarDirector.closeIcon.setClickListener(
            ClickHandler(
                this,
                8
            )
        )
        // Opening the emoji panel hides the keyboard and switches the toolbar icon. Closing it
        // makes the panel INVISIBLE rather than GONE and brings the keyboard back.
        toolBarDirector.onToggleListener = { showEmoji ->
            if (showEmoji) {
                emojiLayout.visibility = View.VISIBLE
                hideInputMethod(contentEditText)
                toolBarDirector.setEmojiVisible(false)
            } else {
                hideEmojiPanel()
            }
        }
        attachSkinItem(toolBarDirector)
        this.toolBarDirector = toolBarDirector

        // A nonzero height keeps the panel INVISIBLE, so it still holds its space. When the height
        // returns to zero, only an INVISIBLE panel is collapsed, and a panel the user opened
        // (VISIBLE) is left alone.
        onSizeChanged = { width, height ->
            if (height != 0) {
                emojiLayout.visibility = View.INVISIBLE
                toolBarDirector.setEmojiVisible(true)
            } else {
                if (emojiLayout.visibility == View.INVISIBLE) {
                    resetToolBarState()
                }
            }
        }

        // This must come after imageSelectDir and toolBarDirector are assigned, because
        // handleContentChange reads both and would throw on an uninitialized lateinit.
        lastText = contentEditText.text?.toString() ?: ""
        handleContentChange()

        // When scrolling reaches its clamped edge, the toolbar and emoji panel are reset once the
        // dialog layout settles.
        scrollView.verticalScrollListener = { scrollX, scrollY, clampedY ->
            if (clampedY) {
                awaitDialogLayout(contentEditText) { resetToolBarState() }
            }
        }
        emojiLayout.setShadowAlpha(0f)
        emojiLayout.setShadowElevation(DimenUtils.dpToPx(this, 36))
        addBottomPanelView(emojiLayout)

        addDirector(HintColorState(contentEditText))
        addLayoutDirector(ViewBackgroundColor(emojiLayout, 15), true)
        addLayoutDirector(ViewBackgroundColor(sendView, 15), true)
        addDirector(LayerTypeToggle(emojiLayout))

        // Draft text is put back through setText, which fires the watcher. Draft images are not
        // handed to the selector here; only a storage-permission request is made, and its result
        // goes to ActivityResultHandler.
        draft?.let { draft ->
            if (draft.content.isNotEmpty())
                contentEditText.setText(draft.content)
            if (draft.images.isNotEmpty()) {
                permissionRequester.requestPermission(
                    Manifest.permission.READ_EXTERNAL_STORAGE
                )
            }
        }
    }

    override fun onResume() {
        super.onResume()
        Log.i(TAG, "onResume: ")
        // Reopens the keyboard 300 ms after resuming, but only when the keyboard was up before the
        // pause or before a child fragment started.
        if (pendingEmojiRestore) {
            contentEditText.postDelayed({ showInputMethod(contentEditText) }, 300)
            pendingEmojiRestore = false
        }
    }

    override fun onPause() {
        Log.i(TAG, "onStop: ")
        // The guard keeps a flag already set by startFragment from being overwritten when the
        // pause follows that start.
        if (!pendingEmojiRestore) {
            pendingEmojiRestore = hideInputMethod(contentEditText)
            resetToolBarState()
        }
        super.onPause()
    }

    override fun onFadeInFinished() {
        // A short delay after the fade-in lets the editor be ready before the keyboard is
        // requested.
        contentEditText.postDelayed({ showInputMethod(contentEditText) }, 50)
    }

    override fun startFragment(fragment: QMUIFragment): Int {
        // The fragment is started later, inside the layout callback, so 0 is returned before the
        // start actually happens. hasFocus decides whether the keyboard reopens on return.
        awaitDialogLayout(contentEditText) { hasFocus ->
            resetToolBarState()
            pendingEmojiRestore = hasFocus
            super.startFragment(fragment)
        }
        return 0
    }

    override fun onBackPressed() {
        confirmQuit()
    }

    private fun hideInputMethodAndExit() {
        // The exit runs only after the dialog layout settles. An exception thrown while scheduling
        // it is logged and the screen stays open.
        try {
            awaitDialogLayout(contentEditText) {
                resetToolBarState()
                super.onBackPressed()
            }
        } catch (e: Throwable) {
            Log.w(TAG, "exitAndHideInput: ", e)
        }
    }

    private fun exitWithoutDraft() {
        draftCache.remove(clubId)
        hideInputMethodAndExit()
    }

    private fun confirmQuit() {
        // With no content there is nothing worth keeping, so the screen leaves at once and drops
        // any older draft without asking.
        if (!hasContent()) {
            exitWithoutDraft()
            return
        }

        // The sheet's first action discards the draft. The trailing lambda keeps it, saving the
        // untrimmed text and each image tagged with its position in the selection.
        QuitEditConfirmSheet.show(this, ::exitWithoutDraft) {
            val images = imageSelectDir.images.mapIndexed { index, data ->
                ImageItemViewModule(data.imageId, data.name, data.uri, index)
            }
            draftCache.put(clubId, ReviewDraft(lastText, images))
            hideInputMethodAndExit()
        }
    }

    private fun handleContentChange() {
        Log.i(
            TAG,
            "handleContentChange: $lastText ${imageSelectDir.images.size}"
        )
        toolBarDirector.setSendVisible(hasContent())
    }

    private fun hasContent(): Boolean {
        // Whitespace alone does not count as content. For example, "  \n" trims to empty, so this
        // returns false unless at least one image is selected.
        return lastText.trim().isNotEmpty() || imageSelectDir.images.isNotEmpty()
    }

    fun isSendEnabled(): Boolean = hasContent()

    /** Leaves after a send; the club's draft is dropped since its content has been sent. */
    fun dismissAfterSend() = exitWithoutDraft()

    /** The close icon: leaves, first asking whether to keep a draft when there is content. */
    fun onCancelClick() = confirmQuit()

    private fun hideEmojiPanel() {
        emojiLayout.visibility = View.INVISIBLE
        showInputMethod(contentEditText)
        toolBarDirector.setEmojiVisible(true)
    }

    internal fun resetToolBarState() {
        // Collapses the panel to GONE, so the size callback no longer treats it as merely hidden
        // behind the keyboard.
        toolBarDirector.setEmojiVisible(true)
        emojiLayout.visibility = View.GONE
    }

    override fun getContentLayoutId() = R.layout.layout_club_send_fragment

    companion object {
        /**
         * Lives in the companion object, so it is shared by every instance in the process and is
         * lost with it. Saving a sixth club evicts the least recently used draft.
         */
        private val draftCache = LruCache<String, ReviewDraft>(5)

        private const val ARG_CLUB_ID = "clubId"
        private const val ARG_ALBUM_INFO = "albumInfo"
        private const val ARG_HAS_SKIN = "hasSkin"
        private const val ARG_HAS_BG = "hasBottomPanel"

        /**
         * Builds the arguments bundle, with the album encoded as a JSON string through AppJson. It
         * returns an intent that opens SecondaryActivity hosting this fragment.
         */
        fun createIntent(
            context: Context,
            clubId: String,
            album: AlbumTO,
            hasSkin: Boolean = true,
            hasBottomPanel: Boolean = true
        ): Intent {
            val args = Bundle().apply {
                putString(ARG_CLUB_ID, clubId)
                putString(ARG_ALBUM_INFO, AppJson.json.encodeToString(album))
                putBoolean(ARG_HAS_SKIN, hasSkin)
                putBoolean(ARG_HAS_BG, hasBottomPanel)
            }
            return QMUIFragmentActivity.intentOf(
                context,
                SecondaryActivity::class.java,
                ClubReviewSendDialogFragment::class.java,
                args
            ).also {
                it.putExtra("ps", "-2")
            }
        }
    }

    class ReviewDraft(
        val content: String,
        val images: List<ImageItemViewModule>
    ) {
        /**
         * Gives an empty draft with no text and no images.
         */
        constructor() : this("", emptyList())

        override fun toString(): String {
            return "GroupReviewDraft(content='$content', images=${images.joinToString()})"
        }
    }
}
