/*
 * Frame layout for discover cards with corner radius dip(9), shadow elevation dip(16) and shadow
 * alpha 0.2, set the same way by every constructor. clipChildren is turned off so children may
 * draw outside their own bounds.
 */
package com.tencent.wehear.reactnative.view

import android.content.Context
import android.util.AttributeSet
import com.qmuiteam.qmui.layout.QMUIFrameLayout
import com.qmuiteam.qmui.kotlin.dip

class DiscoverCardShadowContainer : QMUIFrameLayout {
    constructor(context: Context?) : super(context) {
        setRadiusAndShadow(dip(9), dip(16), .2f)
        clipChildren = false
    }

    constructor(context: Context?, attrs: AttributeSet?) : super(context, attrs) {
        setRadiusAndShadow(dip(9), dip(16), .2f)
        clipChildren = false
    }

    constructor(context: Context?, attrs: AttributeSet?, defStyleAttr: Int) : super(
        context,
        attrs,
        defStyleAttr
    ) {
        setRadiusAndShadow(dip(9), dip(16), .2f)
        clipChildren = false
    }
}
