/*
 * Search input bar built in code, with a leading search icon, an edit text that takes the
 * remaining width and a trailing clear button. The clear button stays hidden until the text is
 * non-blank. Tapping it empties the field, and the same text watcher then hides the button again.
 * Text, hint and tint colors come from skin attributes, and the tag set on the bar registers
 * SearchBarThemeApplier.realSearchBarTint as its skin apply listener.
 */
package com.tencent.wehear.arch

import android.content.Context
import android.text.Editable
import android.text.InputType
import android.text.TextWatcher
import android.view.Gravity
import android.view.View
import android.view.inputmethod.EditorInfo
import android.widget.LinearLayout
import androidx.appcompat.widget.AppCompatEditText
import androidx.appcompat.widget.AppCompatImageView
import app.theme.SearchBarThemeApplier
import com.qmuiteam.qmui.kotlin.dip
import res.ContextDrawables
import com.qmuiteam.qmui.kotlin.onClick
import com.qmuiteam.qmui.kotlin.skin
import com.qmuiteam.qmui.alpha.QMUIAlphaImageButton
import com.qmuiteam.qmui.layout.QMUILinearLayout
import com.tencent.wehear.R

open class RealSearchBar(context: Context) : QMUILinearLayout(context) {
    val searchIv: AppCompatImageView
    val editText: AppCompatEditText
    val clearBtn: QMUIAlphaImageButton

    companion object {
        const val NO_FLAGS = 0
    }

    init {
        // 0. 初始化
        searchIv = AppCompatImageView(context).also { iv ->
            iv.setImageResource(R.drawable.icon_search)
        }
        // Background and padding are cleared so the text sits directly inside the rounded bar; the
        // keyboard shows a search action, and input is plain text.
        editText = AppCompatEditText(context).also { iv ->
            iv.id = View.generateViewId()
            iv.background = null
            iv.setPadding(0, 0, 0, 0)
            iv.isClickable = true
            iv.isFocusable = true
            iv.isFocusableInTouchMode = true
            iv.gravity = Gravity.CENTER_VERTICAL
            iv.imeOptions = EditorInfo.IME_ACTION_SEARCH
            iv.inputType = InputType.TYPE_CLASS_TEXT

            iv.skin {
                textColor(R.attr.wh_skin_support_color_00)
                hintColor(R.attr.wh_skin_support_color_09)
            }
        }
        // The right padding (12dp) is larger than the other sides (8dp), which leaves extra room
        // at the bar's trailing edge. The button starts GONE because the field starts empty.
        clearBtn = QMUIAlphaImageButton(context).also { iv ->
            iv.setPadding(iv.dip(8), iv.dip(8), iv.dip(12), iv.dip(8))
            iv.visibility = View.GONE
            iv.contentDescription = iv.resources.getString(R.string.search_clear)
            iv.setImageDrawable(ContextDrawables.getDrawable(context, R.drawable.icon_tips_close))
            iv.skin {
                tintColor(R.attr.wh_skin_support_color_09)
            }
            iv.onClick {
                editText.setText("")
            }
        }
        // 1. 绑定属性
        radius = dip(12)
        // Registers SearchBarThemeApplier.realSearchBarTint under the skin apply listener tag, so
        // the bar's tint is applied through it whenever the skin is applied.
        setTag(R.id.qmui_skin_apply_listener, SearchBarThemeApplier.realSearchBarTint)
        // 2. 添加控件
        addView(searchIv, LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT).also {
            it.gravity = Gravity.CENTER_VERTICAL
            it.leftMargin = dip(12)
            it.rightMargin = dip(8)
            it.gravity = Gravity.CENTER_VERTICAL
        })
        addView(editText, LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT).also {
            it.gravity = Gravity.CENTER_VERTICAL
            // Weight 1 lets the edit text take all the width left over after the icon and the
            // clear button, which keeps the clear button at the end.
            it.weight = 1f
            it.rightMargin = dip(8)
        })
        addView(clearBtn, LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT).also {
            it.gravity = Gravity.CENTER_VERTICAL
        })
        // 3. 加监听
        editText.addTextChangedListener(object : TextWatcher {
            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) = Unit

            override fun afterTextChanged(s: Editable?) = Unit

            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {
                // Blank text counts as empty: "  " hides the button and "a" shows it. The
                // setText("") from the clear button also passes through here.
                clearBtn.visibility = if (s.isNullOrBlank()) View.GONE else View.VISIBLE
            }

        })
    }
}
