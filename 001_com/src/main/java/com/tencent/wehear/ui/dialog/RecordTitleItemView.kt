package com.tencent.wehear.ui.dialog

import android.content.Context
import android.util.TypedValue
import android.view.View
import android.view.inputmethod.EditorInfo
import androidx.appcompat.widget.AppCompatEditText
import com.qmuiteam.qmui.kotlin.dimen
import com.qmuiteam.qmui.kotlin.dip
import com.qmuiteam.qmui.layout.QMUIFrameLayout
import com.tencent.wehear.R
import com.qmuiteam.qmui.kotlin.skin

/**
 * The title input of the recorder entrance: a rounded box holding one single-line text field.
 * The popup reads, trims and checks the text itself.
 */
class RecordTitleItemView(context: Context) : QMUIFrameLayout(context) {

    val inputTv = AppCompatEditText(context).apply {
        id = View.generateViewId()
        background = null
        isSingleLine = true
        imeOptions = EditorInfo.IME_ACTION_DONE
        setTextSize(TypedValue.COMPLEX_UNIT_DIP, 15f)
        hint = "请输入节目名称"
        setPadding(dip(16), dip(12), dip(16), dip(12))
        skin {
            textColor(R.attr.wh_skin_support_color_00)
            hintColor(R.attr.wh_skin_support_color_08)
        }
    }

    init {
        radius = dimen(R.dimen.item_card_radius)
        skin {
            background(R.attr.wh_skin_support_color_bg_03)
        }
        addView(inputTv, LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT))
    }
}
