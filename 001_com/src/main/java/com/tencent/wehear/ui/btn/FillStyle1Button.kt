/*
 * Base filled button that the other FillStyle buttons extend. Its init sets a bold 13dp label,
 * 16dp side padding, press and disable fading, and skin colours. Subclass init blocks run after
 * this one, so their values replace these.
 */
package com.tencent.wehear.ui.btn

import android.content.Context
import android.graphics.Typeface
import android.util.AttributeSet
import android.util.TypedValue
import app.topbar.ViewInsetsUtils
import com.qmuiteam.qmui.kotlin.dip
import com.qmuiteam.qmui.layout.QMUIButton
import views.applySkin

open class FillStyle1Button @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null):
    QMUIButton(context, attrs){
    init {
        ViewInsetsUtils.clearMinSize(this)
        // -1 asks QMUI for a radius of half the view's height, so the corners stay fully rounded
        // at any height.
        setRadius(-1)
        setTextSize(TypedValue.COMPLEX_UNIT_DIP, 13f)
        setTypeface(Typeface.DEFAULT_BOLD)
        setPadding(dip(16), 0 , dip(16), 0)
        compoundDrawablePadding = dip(4)
        setChangeAlphaWhenPress(true)
        setChangeAlphaWhenDisable(true)
        applySkin(block = FillStyle1SkinConfig.instance)
    }
}
