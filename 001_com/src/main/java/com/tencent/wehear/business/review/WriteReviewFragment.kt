/*
 * Builds the write-review page: a text box and a row of picked images, with a bottom bar to close,
 * pick an album or send. Tapping the add placeholder in the image grid opens the system content
 * picker, and each picked URI is appended to the view model's images. A remove action drops every
 * entry with the same URI. The text watcher enables send only for a trimmed length of 1 to 120.
 * Send hands the text and image URIs to ReviewService in the session's scope and closes the page
 * at once.
 */
package com.tencent.wehear.business.review

import android.net.Uri
import android.os.Bundle
import android.text.Editable
import android.text.TextWatcher
import android.util.Log
import android.view.View
import androidx.activity.result.ActivityResultLauncher
import androidx.compose.foundation.lazy.grid.q_2
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.core.view.WindowInsetsCompat
import androidx.fragment.app.viewModels
import com.qmuiteam.qmui.arch.SwipeBackLayout
import com.qmuiteam.qmui.arch.QMUIFragment
import com.tencent.wehear.R
import com.tencent.wehear.arch.WehearFragment
import com.tencent.wehear.combo.bus.WholeLifecycleEventObserver
import com.tencent.wehear.reactnative.event.RNJSEvent
import com.tencent.wehear.reactnative.ext.getMapSafe
import images.ImageAdapter
import images.ImageItem
import images.WriteReviewViewModel
import androidx.activity.result.contract.ActivityResultContracts.GetContent
import app.datasource2.UriRef
import app.getSessionOrNull
import app.review.ReviewService
import app.scheme.SchemeUrls
import util.WindowInsetsHelper
import app.selvevia.UiStateObserver
import com.qmuiteam.qmui.util.QMUIKeyboardHelper
import com.qmuiteam.qmui.kotlin.onClick
import kotlinx.coroutines.launch

class WriteReviewFragment : WehearFragment() {

    /**
     * A cancelled pick gives a null uri and leaves the list untouched; otherwise a copy of the
     * current list (or an empty one) gets the new item with iconRes 0 and is written back as a new
     * list.
     */
    private val pickImageLauncher: ActivityResultLauncher<String> = registerForActivityResult(GetContent()) { uri ->
        if (uri != null) {
            val currentList = viewModel.images.value.let {
                if (it == null) {
                    mutableListOf()
                } else {
                    it.toMutableList()
                }
            }
            currentList.add(ImageItem(uri, 0))
            viewModel.images.value = currentList
        }
    }

    val viewModel: WriteReviewViewModel by viewModels()

    val imageAdapter: ImageAdapter = ImageAdapter()

    /**
     * Picked images carry iconRes 0, so only the placeholder reacts to a tap.
     */
    private val imageListener: ImageAdapter.ImageActionListener =
        object : ImageAdapter.ImageActionListener {

            override fun onItemClick(item: ImageItem) {
                // only the add-image placeholder carries an icon
                if (item.iconRes == 0) {
                    return
                }
                pickImageLauncher.launch("image/*")
            }

            override fun onItemRemove(item: ImageItem) {
                // This edits the stored list in place, so the next step writes the same list back
                // to let observers of images see the removal.
                viewModel.images.value?.removeAll {
                    it.uri == item.uri
                }
                viewModel.images.value?.let {
                    viewModel.images.value = it
                }
            }
        }

    override fun dragViewMoveAction(): SwipeBackLayout.ViewMoveAction {
        return SwipeBackLayout.MOVE_VIEW_TOP_TO_BOTTOM
    }

    override fun getDragDirection(
        swipeBackLayout: SwipeBackLayout,
        viewMoveAction: SwipeBackLayout.ViewMoveAction,
        downX: Float,
        downY: Float,
        moveX: Float,
        moveY: Float,
        xVelocity: Float
    ): Int {
        // With transitionType "1", a downward drag while the scroll view sits at its top returns
        // 3. A drag in any other case, or with content scrolled, falls through to the default
        // handling.
        if (transitionType == "1" && moveY > 0) {
            if (layout.scrollView.scrollY <= 0) {
                return 3
            }
        }
        return super.getDragDirection(
            swipeBackLayout,
            viewMoveAction,
            downX,
            downY,
            moveX,
            moveY,
            xVelocity
        )
    }

    override fun getRootViewInsetsType(): Int {
        return WindowInsetsCompat.Type.navigationBars()
    }

    private lateinit var layout: WriteReviewLayout
    private lateinit var bottomBar: WriteReviewBottomBar

    override fun onCreateView(): View {
        // The adapter starts with only the add placeholder (Uri.EMPTY plus the add icon); picked
        // images live in viewModel.images, not in this submitted list.
        imageAdapter.imageActionListener = imageListener
        layout = WriteReviewLayout(requireContext()).also {
            it.imageList.adapter = imageAdapter
            imageAdapter.submitList(listOf(ImageItem(Uri.EMPTY, R.drawable.icon_ideadetail_image_add)))
            it.editText.addTextChangedListener(object : TextWatcher {
                override fun beforeTextChanged(
                    s: CharSequence?,
                    start: Int,
                    count: Int,
                    after: Int
                ) {
                    // do nothing
                }

                override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {
                    // do nothing
                }

                override fun afterTextChanged(s: Editable?) {
                    // A null text maps to Int.MAX_VALUE so remain goes negative. Examples: 0 chars
                    // gives 120 and disables send, 1 char gives 119 and enables it, and 121 chars
                    // gives -1 and disables it.
                    val remain = 120 - (s?.toString()?.trim()?.length ?: Int.MAX_VALUE)
                    bottomBar.toolbar.sendIcon.isEnabled = remain in 0 until 120
                    // bottomBar is assigned below this watcher, so it must exist before the first
                    // text change reaches it.
                    bottomBar.toolbar.sendIcon.isClickable =
                        bottomBar.toolbar.selectIcon.isEnabled
                }
            })
        }
        bottomBar = WriteReviewBottomBar(requireContext())
        // Pinned to the bottom of the page, over the full-height scroll view.
        layout.addView(bottomBar, ConstraintLayout.LayoutParams(ConstraintLayout.LayoutParams.MATCH_PARENT, ConstraintLayout.LayoutParams.WRAP_CONTENT).apply {
            q_2.d(this)
            bottomToBottom = ConstraintLayout.LayoutParams.PARENT_ID
        })
        // The scroll view takes the keyboard's insets so the input can stay above the IME.
        WindowInsetsHelper.applyInsets(layout.scrollView, WindowInsetsCompat.Type.ime(), true, false)

        bottomBar.toolbar.selectIcon.onClick {
            schemeHandler.matches(SchemeUrls.create("albumSelectList", false).build())
        }
        bottomBar.toolbar.closeIcon.onClick {
            popBackStack()
        }
        bottomBar.toolbar.sendIcon.onClick {
            // A plain review (type 1) of the text and the picked images, sent in the session's scope,
            // so it goes on after the page closes; a failure is only logged.
            val text = layout.editText.text.toString().trim()
            // A null image list sends no images; the add placeholder never reaches this list.
            val images = viewModel.images.value.orEmpty().map { UriRef(it.uri) }
            // Without a session nothing is sent, yet the page still closes below.
            getSessionOrNull()?.launch {
                try {
                    ReviewService.send(1, text, images)
                } catch (e: Throwable) {
                    Log.w(TAG, "send failed", e)
                }
            }
            popBackStack()
        }
        return layout
    }

    override fun onFetchTransitionConfig(): QMUIFragment.TransitionConfig {
        return QMUIFragment.TransitionConfig(
            R.animator.slide_in_bottom,
            R.animator.slide_still,
            R.animator.slide_still,
            R.animator.slide_out_bottom,
            R.anim.slide_still,
            R.anim.slide_out_bottom
        )
    }

    override fun onResume() {
        super.onResume()
        // The keyboard is raised on the edit text on every resume, not just the first.
        QMUIKeyboardHelper.showKeyboard(layout.editText, true)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // The observer is bound to the view's lifecycle and reads only events whose params hold a
        // "data" map.
        viewLifecycleOwner.lifecycle.addObserver(
            WholeLifecycleEventObserver(RNJSEvent::class.java, {
                val param = it.params.getMapSafe("data")
                if (param != null) {
                    when (it.eventName) {
                        "RNSelectedAlbum" -> {
                        }
                        "RNSelectedTrack" -> {
                        }
                    }
                }
            })
        )

        this.viewModel.images.observe(viewLifecycleOwner, UiStateObserver(this, 17))
    }

}
