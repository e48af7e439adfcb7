/*
 * Smaller outlined variant with 11sp text, 21dp side padding, its own skin colours and no press
 * fading. It shows a 1dp border only while the view is selected.
 */
package com.tencent.wehear.ui.btn

import android.content.Context
import android.util.AttributeSet
import com.qmuiteam.qmui.kotlin.dip
import views.applySkin

class FillStyle4Button @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null): FillStyle1Button(context, attrs) {
    init {
        setTextSize(11f)
        setPadding(dip(21), 0, dip(21), 0)
        applySkin(true, FillStyle4SkinConfig.instance)
        setChangeAlphaWhenPress(false)
    }

    /**
     * Border width follows the selection state, while its colour comes from FillStyle4SkinConfig.
     */
    override fun setSelected(selected: Boolean) {
        super.setSelected(selected)
        if (selected) {
            setBorderWidth(context.dip(1))
        } else {
            setBorderWidth(0)
        }
    }

}
