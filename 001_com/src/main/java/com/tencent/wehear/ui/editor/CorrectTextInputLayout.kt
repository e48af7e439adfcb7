/*
 * A bottom input bar for submitting a corrected version of a text, with a hint title, a rounded
 * edit box, a close icon and a submit button. It acts as an EditorController editor: the editor
 * view is the bar itself, and the input is the edit box. Setting originText loads the text to
 * correct. A text watcher then enables submit only once the user's text differs from it and is not
 * blank. Detaching resets originText to an empty string.
 */
package com.tencent.wehear.ui.editor

import app.theme.divider
import android.content.Context
import android.graphics.Typeface
import android.text.Editable
import android.text.TextWatcher
import android.view.Gravity
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import androidx.appcompat.widget.AppCompatImageView
import androidx.compose.foundation.lazy.grid.q_2
import androidx.constraintlayout.widget.ConstraintLayout
import util.AttrResolver
import com.qmuiteam.qmui.layout.QMUIButton
import com.qmuiteam.qmui.layout.QMUIConstraintLayout
import com.qmuiteam.qmui.layout.QMUIFrameLayout
import com.qmuiteam.qmui.type.view.EmojiEditText
import com.qmuiteam.qmui.widget.textview.QMUISpanTouchFixTextView
import com.tencent.wehear.R
import com.tencent.wehear.combo.editor.EditorController
import com.qmuiteam.qmui.kotlin.dip
import layout.LayoutParamsFactory
import com.qmuiteam.qmui.kotlin.skin
import app.topbar.clearMinSize

class CorrectTextInputLayout(context: Context): QMUIConstraintLayout(context), EditorController.Editor {

    val titleTv: QMUISpanTouchFixTextView
    val editContainer: QMUIFrameLayout
    val editText: EmojiEditText
    val closeIcon: AppCompatImageView
    val sendBtn: QMUIButton

    override val editorView: View
        get() = this

    override val inputView: EmojiEditText
        get() = editText

    /**
     * The equality guard keeps a repeated assignment from wiping the user's edits and cursor. The
     * field is stored before setText, so the watcher that setText fires already compares against
     * the new value. A null value shows empty text with the cursor at 0.
     */
    var originText: String? = null
        set(value) {
            if(field != value) {
                field = value
                editText.setText(value)
                editText.setSelection(value?.length ?: 0)
                sendBtn.isEnabled = false
            }
        }

    override fun onAttached(controller: EditorController) {
    }

    override fun onDetached(controller: EditorController) {
        // This clears the edit box and disables submit before the next attach. If originText is
        // already empty, the setter does nothing.
        originText = ""
    }

    /**
     * Views are built before anything refers to them: editContainer adds editText, and the
     * constraints below use the generated ids of titleTv and editContainer.
     */
    init {
        titleTv = QMUISpanTouchFixTextView(context).apply {
            id = View.generateViewId()
            textSize = 12f
            text = "请修正以下内容，这将帮助机器改进AI文稿"
            skin { textColor(R.attr.wh_skin_support_color_07) }
        }

        editText = EmojiEditText(context, null).apply {
            id = View.generateViewId()
            textSize = 16f
            background = null
            skin { textColor(R.attr.wh_skin_support_color_00) }
            setPadding(dip(16), dip(7), dip(16), dip(7))
            gravity = Gravity.TOP or Gravity.LEFT
            // The edit box grows with its content until it reaches 96dp, then stops growing.
            maxHeight = dip(96)
            this@CorrectTextInputLayout.clipToPadding = false
        }

        editContainer = QMUIFrameLayout(context).apply {
            id = View.generateViewId()
            skin { background(R.attr.wh_skin_support_color_00_with_alpha_06) }
            radius = dip(18)
            // min height of this layout, not of the container
            minHeight = dip(36)
            addView(editText, FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.WRAP_CONTENT))
        }

        closeIcon = AppCompatImageView(context).apply {
            setImageResource(R.drawable.icon_toolbar_close)
            skin { tintColor(R.attr.wh_skin_support_color_07) }
        }
        sendBtn = QMUIButton(context).apply {
            id = View.generateViewId()
            setChangeAlphaWhenPress(true)
            setChangeAlphaWhenDisable(true)
            background = null
            clearMinSize()
            // Submit starts disabled, and only the originText setter and the text watcher below
            // change it.
            isEnabled = false
            setTypeface(Typeface.DEFAULT_BOLD)
            text = "提交"
            textSize = 16f
            skin { textColor(R.attr.wh_skin_support_color_17) }
        }

        addView(titleTv, LayoutParamsFactory.create(0, ViewGroup.LayoutParams.WRAP_CONTENT).apply {
            topToTop = ConstraintLayout.LayoutParams.PARENT_ID
            topMargin = dip(8)
        })

        addView(editContainer, ConstraintLayout.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT).apply {
            q_2.d(this)
            topToBottom = titleTv.id
            topMargin = dip(9)
        })
        // closeIcon gets no generated id because no view is constrained to it. It sits at the left
        // edge under the edit container, and sendBtn sits at the right edge.
        addView(closeIcon, ConstraintLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, dip(48)).apply {
            leftToLeft = ConstraintLayout.LayoutParams.PARENT_ID
            // padding of this layout, the params have none
            setPadding(dip(16), 0, dip(16), 0)
            topToBottom = editContainer.id
        })
        addView(sendBtn, ConstraintLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, dip(48)).apply {
            rightToRight = ConstraintLayout.LayoutParams.PARENT_ID
            topToBottom = editContainer.id
            setPadding(dip(16), 0, dip(16), 0)
        })
        onlyShowTopDivider(0, 0, 1, AttrResolver.resolveColor(context.theme, R.attr.wh_skin_support_color_separator))

        skin {
            background(R.attr.wh_skin_support_color_bg_03)
            divider(R.attr.wh_skin_support_color_separator)
        }

        editText.addTextChangedListener(object : TextWatcher {
            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {
            }

            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {
            }

            override fun afterTextChanged(s: Editable?) {
                val text = s?.toString() ?: ""
                // For example, with originText "abc": "abc" keeps submit off, "abc " turns it on,
                // and "   " keeps it off because blank text never counts.
                sendBtn.isEnabled = text != originText && !text.isBlank()
            }
        })
    }
}
