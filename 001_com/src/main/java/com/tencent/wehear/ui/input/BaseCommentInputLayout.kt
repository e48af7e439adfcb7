/*
 * Builds the shared views of a comment input bar: a rounded input container, an emoji text field,
 * emoji, send, album and image-pick buttons, and a flow-wrapped strip of picked-image thumbnails.
 * The class creates these views but does not add them to itself; ChatCommentLayout adds and
 * constrains the ones it shows. The send button's state is kept by both the text watcher in init
 * and updateImages: trimmed text of 1 to MAX_INPUT_SIZE characters, or at least one attached
 * image, enables it. updateImages rebuilds the thumbnail strip, decodes each image on an IO
 * coroutine and reports delete taps through onDelete.
 */
package com.tencent.wehear.ui.input

import android.content.Context
import android.graphics.BitmapFactory
import android.graphics.Color
import android.media.ThumbnailUtils
import android.net.Uri
import android.text.Editable
import android.text.TextWatcher
import android.view.Gravity
import android.view.View
import android.widget.FrameLayout
import android.widget.ImageView
import androidx.appcompat.widget.AppCompatImageView
import androidx.constraintlayout.helper.widget.Flow
import androidx.constraintlayout.widget.ConstraintLayout
import com.qmuiteam.qmui.alpha.QMUIAlphaImageButton
import com.qmuiteam.qmui.layout.QMUIConstraintLayout
import com.qmuiteam.qmui.layout.QMUIFrameLayout
import com.qmuiteam.qmui.type.view.EmojiEditText
import com.tencent.wehear.R
import com.tencent.wehear.combo.editor.ComboEmojiEditText
import com.tencent.wehear.combo.editor.EditorController
import com.tencent.wehear.ui.director.image.ImageItemViewModule
import com.qmuiteam.qmui.kotlin.dip
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import of.AppScope
import com.qmuiteam.qmui.kotlin.onClick
import com.qmuiteam.qmui.kotlin.skin

abstract class BaseCommentInputLayout(
    context: Context
): QMUIConstraintLayout(context),
    EditorController.Editor {
    /**
     * Upper bound on trimmed text length for sending; the default Int.MAX_VALUE sets no practical
     * limit, and subclasses may override it.
     */
    open var MAX_INPUT_SIZE = Int.MAX_VALUE
    val spaceHor = dip(16)
    /**
     * Called with the tapped image's uri and its position in the list from the last rebuild; the
     * list itself is not changed here, so the receiver is expected to call updateImages with the
     * new list.
     */
    var onDelete: ((Uri, Int) -> Unit)? = null
    /**
     * Images currently shown; updateImages compares against it to skip rebuilds, and the text
     * watcher reads it to keep sending enabled when only images are attached.
     */
    var images = listOf<ImageItemViewModule>()

    override val editorView: View get() = this

    override fun onAttached(controller: EditorController) {}

    override fun onDetached(controller: EditorController) {}

    override val inputView: EmojiEditText get() = editText

    val inputContainer: QMUIConstraintLayout = QMUIConstraintLayout(context).apply {
        id = View.generateViewId()
        radius = dip(18)
        skin {
            background(R.attr.wh_skin_support_color_00_with_alpha_06)
        }
    }
    /**
     * Three-line text field that grows from the top and paints no background of its own, so the
     * container's rounded, skinned background shows through.
     */
    val editText = ComboEmojiEditText(context, null).apply {
        id = View.generateViewId()
        hint = "发表评论..."
        textSize = 16f
        setPadding(0, dip(1), 0, dip(2))
        setBackgroundColor(Color.TRANSPARENT)
        gravity = Gravity.TOP
        maxLines = 3
        skin {
            textColor(R.attr.wh_skin_support_color_00)
            hintColor(R.attr.wh_skin_support_color_09)

        }
    }
    val emojiButton = QMUIAlphaImageButton(context).apply {
        id = View.generateViewId()
        val ver = dip(10)
        val end = spaceHor.toFloat()
        setPadding(0, ver, end.toInt(), ver)
        scaleType = ImageView.ScaleType.CENTER
        setImageResource(R.drawable.icon_toolbar_emoji)
        skin {
            tintColor(R.attr.wh_skin_support_color_05)
        }
    }
    /**
     * Starts disabled and is dimmed while disabled; only the text watcher and updateImages turn it
     * on.
     */
    val sendButton = QMUIAlphaImageButton(context).apply {
        id = View.generateViewId()
        isEnabled = false
        setChangeAlphaWhenDisable(true)
        val hor = spaceHor
        val ver = dip(10)
        setPadding(hor, ver, hor, ver)
        scaleType = ImageView.ScaleType.CENTER
        setImageResource(R.drawable.icon_toolbar_send)
    }
    val selectAlbumIcon = AppCompatImageView(context).apply {
        id = View.generateViewId()
        setImageResource(R.drawable.icon_toolbar_choice_program)
        skin {
            tintColor(R.attr.wh_skin_support_color_05)
        }
    }
    val imageSelectButton = QMUIAlphaImageButton(context).apply {
        id = View.generateViewId()
        setChangeAlphaWhenDisable(true)
        val hor = spaceHor
        val ver = dip(10)
        setPadding(hor, ver, hor, ver)
        scaleType = ImageView.ScaleType.CENTER
        setImageResource(R.drawable.icon_toolbar_image)
        skin {
            tintColor(R.attr.wh_skin_support_color_05)
        }
    }
    val imageList = QMUIConstraintLayout(context).apply {
        id = View.generateViewId()
        setPadding(0, 0, 0, dip(10))
        visibility = View.GONE
    }
    /**
     * Lays the thumbnail containers out left-aligned in packed rows that wrap, with a 10dp gap
     * both ways.
     */
    val imageListFlow = Flow(context).apply {
        id = View.generateViewId()
        setHorizontalBias(0f)
        setHorizontalGap(dip(10))
        setHorizontalStyle(Flow.CHAIN_PACKED)
        setVerticalGap(dip(10))
        setWrapMode(Flow.WRAP_CHAIN)
    }

    /**
     * True while the emoji panel is chosen; the button then shows the keyboard icon so a tap
     * offers a way back to typing.
     */
    var emojiSelect = false
        set(value) {
            field = value
            emojiButton.setImageResource(
                if (value) {
                    R.drawable.icon_toolbar_keyboard
                } else {
                    R.drawable.icon_toolbar_emoji
                }
            )
        }

    init {
        editText.addTextChangedListener(object : TextWatcher {
            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {}

            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {
            }

            override fun afterTextChanged(s: Editable?) {
                val text = s?.toString()?.let {
                    it.trim()
                }
                // c is the room left under the limit. With MAX_INPUT_SIZE 100, 5 characters give
                // 95 (enabled), 0 characters give 100 and 101 characters give -1, both outside 0
                // until 100, so only attached images can enable sending.
                val c = MAX_INPUT_SIZE - (text?.length ?: Int.MAX_VALUE)
                val enabled = if (c in 0 until MAX_INPUT_SIZE) {
                    true
                } else {
                    images.isNotEmpty()
                }
                sendButton.isEnabled = enabled
                // Clickability follows the enabled state so taps on a disabled button are not
                // delivered.
                sendButton.isClickable = sendButton.isEnabled
            }
        })
    }

    fun updateImages(uris: List<ImageItemViewModule>) {
        val size = dip(72)
        // Nothing to rebuild when the same images are already shown in the same order
        val same = images.size == uris.size && uris.isNotEmpty() && images.withIndex().all { (index, it) ->
            uris[index].uri == it.uri
        }
        if (same) {
            return
        }
        // Stored as a copy, so later changes to the caller's list don't affect the comparison on
        // the next call.
        this.images = uris.toMutableList()

        // Attached images are enough to send. Removing the last image disables sending only when
        // the trimmed text is empty or longer than MAX_INPUT_SIZE.
        if(!sendButton.isEnabled && uris.isNotEmpty()) {
            sendButton.isEnabled = true
            sendButton.isClickable = true
        } else if(sendButton.isEnabled && uris.isEmpty()) {
            val text = editText.text?.toString()?.let {
                it.trim()
            }
            val textLength = text?.length ?: 0
            if(textLength <= 0 || textLength > MAX_INPUT_SIZE) {
                sendButton.isEnabled = false
                sendButton.isClickable = false
            }
        }

        // An empty list only hides the strip; the previous thumbnails stay inside it until the
        // next non-empty rebuild clears them.
        if (uris.isEmpty()) {
            imageList.visibility = View.GONE
        } else {
            imageList.visibility = View.VISIBLE
            // This also removes imageListFlow, which is why the flow is added back after its
            // referenced ids are set.
            imageList.removeAllViews()
            val viewIds = mutableListOf<Int>()
            uris.forEachIndexed { index, it ->
                val uri = it.uri
                val imageView = AppCompatImageView(context).apply {
                    id = View.generateViewId()
                    scaleType = ImageView.ScaleType.CENTER_CROP
                    // The coroutine runs in AppScope; open or decode exceptions, a null stream and
                    // a null bitmap all end it without setting an image, leaving the view blank.
                    AppScope.launch(Dispatchers.IO) {
                        // Decode the picked image off the main thread and show it as a square thumbnail
                        val bitmap = runCatching {
                            this@BaseCommentInputLayout.context.contentResolver.openInputStream(uri)?.use { stream ->
                                BitmapFactory.decodeStream(stream)
                            }
                        }.getOrNull() ?: return@launch
                        // Center-crops the decoded bitmap to a square of size by size pixels,
                        // matching the 72dp container.
                        val thumbnail = ThumbnailUtils.extractThumbnail(bitmap, size, size)
                        withContext(Dispatchers.Main) {
                            this@apply.setImageBitmap(thumbnail)
                        }
                    }
                }
                val deleteButton = QMUIAlphaImageButton(context).apply {
                    id = View.generateViewId()
                    setPadding(dip(2), dip(2), dip(2), dip(2))
                    scaleType = ImageView.ScaleType.CENTER
                    setImageResource(R.mipmap.icon_delete_image)
                    onClick {
                        // index is fixed when this rebuild runs, so it stays correct only until
                        // the list changes.
                        onDelete?.invoke(uri, index)
                    }
                }
                val container = QMUIFrameLayout(context).apply {
                    id = View.generateViewId()
                    radius = dip(12)
                }
                container.addView(imageView, FrameLayout.LayoutParams(size, size))
                container.addView(
                    deleteButton,
                    FrameLayout.LayoutParams(
                        FrameLayout.LayoutParams.WRAP_CONTENT,
                        FrameLayout.LayoutParams.WRAP_CONTENT
                    ).apply {
                        gravity = Gravity.RIGHT or Gravity.TOP
                    }
                )
                imageList.addView(container, ConstraintLayout.LayoutParams(size, size))
                viewIds.add(container.id)
            }
            // The flow positions only the views whose ids it references, so every container id
            // collected above is passed here.
            imageListFlow.setReferencedIds(viewIds.toIntArray())
            imageList.addView(
                imageListFlow,
                ConstraintLayout.LayoutParams(
                    ConstraintLayout.LayoutParams.MATCH_CONSTRAINT,
                    ConstraintLayout.LayoutParams.WRAP_CONTENT
                ).apply {
                    topToTop = ConstraintLayout.LayoutParams.PARENT_ID
                }
            )
        }
    }
}
