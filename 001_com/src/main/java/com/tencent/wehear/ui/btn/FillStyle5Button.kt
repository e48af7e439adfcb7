/*
 * Variant with 12sp text, 18dp side padding and a skin config of its own; pressing it no longer
 * fades it.
 */
package com.tencent.wehear.ui.btn

import android.content.Context
import android.util.AttributeSet
import com.qmuiteam.qmui.kotlin.dip
import views.applySkin

class FillStyle5Button @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null): FillStyle1Button(context, attrs) {
    init {
        setTextSize(12f)
        setPadding(dip(18), 0, dip(18), 0)
        applySkin(true, FillStyle5SkinConfig.instance)
        setChangeAlphaWhenPress(false)
    }
}
