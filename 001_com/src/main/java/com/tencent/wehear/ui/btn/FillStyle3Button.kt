/*
 * Variant with a 14sp label; the one-argument setTextSize uses sp, unlike the parent's dip unit.
 */
package com.tencent.wehear.ui.btn

import android.content.Context
import android.util.AttributeSet

class FillStyle3Button @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null): FillStyle1Button(context, attrs) {
    init {
        setTextSize(14f);
    }
}
