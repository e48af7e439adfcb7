/*
 * Variant whose fixed 8dp corner radius replaces the pill shape set by the parent init.
 */
package com.tencent.wehear.ui.btn

import android.content.Context
import android.util.AttributeSet
import com.qmuiteam.qmui.kotlin.dip

class FillStyle2Button @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null): FillStyle1Button(context, attrs) {
    init {
        setRadius(dip(8))
    }
}
