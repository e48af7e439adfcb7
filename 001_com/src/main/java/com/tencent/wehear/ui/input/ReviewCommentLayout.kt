/*
 * Builds a comment editor panel. The top block is an input container that stacks the edit text, an
 * image list and a one-line quote row with a delete icon. Below it is a row with the image select
 * and emoji buttons on the left and the send button on the right. Skin rules supply the separator,
 * background, text and tint colours. The quote row starts hidden, and its delete icon clears it
 * and hides it again. bindQuote fills or clears the text and images from a draft, and onAttached
 * resets the emoji and send flags.
 */
package com.tencent.wehear.ui.input

import app.theme.separator
import android.content.Context
import android.text.TextUtils
import android.view.View
import android.view.ViewGroup

import androidx.appcompat.widget.AppCompatImageView
import androidx.compose.foundation.lazy.grid.q_2
import androidx.constraintlayout.widget.ConstraintLayout

import app.comment.editor.CommentParams
import app.comment.editor.ReviewDraftState

import androidx.constraintlayout.widget.ConstraintLayout.LayoutParams

import skin.SkinUtils.getSkinTheme

import com.qmuiteam.qmui.kotlin.dip

import com.qmuiteam.qmui.widget.textview.QMUISpanTouchFixTextView
import com.tencent.wehear.R
import com.tencent.wehear.combo.editor.EditorController

import com.qmuiteam.qmui.kotlin.onClick
import com.qmuiteam.qmui.kotlin.skin

import util.AttrResolver.getAttrColor

open class ReviewCommentLayout(context: Context) : BaseCommentInputLayout(context) {

    val quoteView : QMUISpanTouchFixTextView
    val quoteDeleteIv : AppCompatImageView
    var input: CommentParams? = null
    /**
     * Renames the property's JVM setter so that it does not clash with the explicit
     * setSend(Boolean) below, which would otherwise have the same JVM signature.
     */
    @set:JvmName("assignSend")
    var send = false

    /**
     * Writes the same backing flag as the property, so callers get a plain setSend method.
     */
    fun setSend(send: Boolean) {
        this.send = send
    }

    /** Replaces the typed text; null clears it. */
    fun setText(text: CharSequence?) {
        editText.setText(text)
    }

    init {
        // The quote shows on one line and is cut with a trailing ellipsis. It starts as GONE.
        quoteView = QMUISpanTouchFixTextView(context).apply {
            id = View.generateViewId()
            textSize = 14f
            setSingleLine()
            ellipsize = TextUtils.TruncateAt.END
            visibility = GONE
            setPadding(0, dip(9), 0, dip(3))
            // The divider colour is resolved once, from the skin theme current at creation. The
            // skin block registers the same separator attribute so the colour can follow skin
            // changes.
            onlyShowTopDivider(0, 0, 1, getAttrColor(getSkinTheme(this), R.attr.wh_skin_support_color_separator))
            skin {
                textColor(R.attr.wh_skin_support_color_04)
                separator(R.attr.wh_skin_support_color_separator)
            }
        }
        quoteDeleteIv = AppCompatImageView(context).apply {
            id = View.generateViewId()
            visibility = GONE
            setImageResource(R.drawable.icon_delete_quote)
            skin {
                tintColor(R.attr.wh_skin_support_color_10)
            }

            // Here `it` is the clicked delete icon. Clearing the text and hiding both views
            // removes the quote row from the layout.
            onClick {
                quoteView.text = ""
                quoteView.visibility = GONE
                it.visibility = GONE
            }
        }

        onlyShowTopDivider(0, 0, 1, getAttrColor(getSkinTheme(this), R.attr.wh_skin_support_color_separator))
        skin {
            separator(R.attr.wh_skin_support_color_separator)
            background(R.attr.wh_skin_support_color_block_bg_05)
        }

        inputContainer.setPadding(dip(16), dip(6), dip(16), dip(6))
        emojiButton.setPadding(dip(10), emojiButton.paddingTop, dip(10), emojiButton.paddingBottom)

        inputContainer.addView(editText, LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT).apply {
            topToTop = ConstraintLayout.LayoutParams.PARENT_ID
        })

        inputContainer.addView(imageList,
            LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT)
                .apply {
                    // Puts the image list under the edit text with a 6dp gap.
                    topToBottom = editText.id
                    topMargin = dip(6)
                })

        // Stretches from the container's left edge to the delete icon, 2dp short of it, and sits
        // below the image list.
        inputContainer.addView(quoteView,
            ConstraintLayout.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT)
                .apply {
                    leftToLeft = ConstraintLayout.LayoutParams.PARENT_ID
                    rightToLeft = quoteDeleteIv.id
                    topToBottom = imageList.id
                    topMargin = dip(6)
                    rightMargin = dip(2)
                })
        inputContainer.addView(quoteDeleteIv,
            ConstraintLayout.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT)
            .apply {
                rightToRight = ConstraintLayout.LayoutParams.PARENT_ID
                q_2.h(this, quoteView.id)
                topMargin = dip(4)
            })

        // Spans the parent's width minus spaceHor on each side, 8dp below the top, so the bottom
        // button row hangs from it.
        addView(inputContainer,
            LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT)
                .apply {
                    topToTop = ConstraintLayout.LayoutParams.PARENT_ID
                    leftToLeft = ConstraintLayout.LayoutParams.PARENT_ID
                    rightToRight = ConstraintLayout.LayoutParams.PARENT_ID
                    leftMargin = spaceHor
                    rightMargin = spaceHor
                    topMargin = dip(8)
                })

        // The button is constrained both below the input container and to the parent's bottom.
        // With the default bias it is centred vertically in that gap, and the emoji and send
        // buttons use the same pair of constraints.
        addView(imageSelectButton, ConstraintLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT).apply {
            leftToLeft = ConstraintLayout.LayoutParams.PARENT_ID
            topToBottom = inputContainer.id
            bottomToBottom = ConstraintLayout.LayoutParams.PARENT_ID
        })

        addView(emojiButton, ConstraintLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT).apply {
            leftToRight = imageSelectButton.id
            topToBottom = inputContainer.id
            bottomToBottom = ConstraintLayout.LayoutParams.PARENT_ID
        })

        addView(sendButton, ConstraintLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT).apply {
            rightToRight = ConstraintLayout.LayoutParams.PARENT_ID
            topToBottom = inputContainer.id
            bottomToBottom = ConstraintLayout.LayoutParams.PARENT_ID
        })
    }

    /**
     * Each attachment of an EditorController starts with both the emoji selection and the send
     * flag set to false.
     */
    override fun onAttached(controller: EditorController) {
        emojiSelect = false
        send = false
    }

    /**
     * Touches only the edit text and the image list, not the quote row. A null draft empties both.
     */
    internal fun bindQuote(state: ReviewDraftState?) {
        if (state == null) {
            editText.setText("")
            updateImages(emptyList())
            return
        }
        editText.setText(state.text)
        // Moves the cursor to the end of the restored text. For example, a draft text of "abc"
        // gives a selection of 3, and a null text gives 0.
        editText.setSelection(state.text?.length ?: 0)
        updateImages(state.images)
    }
}
