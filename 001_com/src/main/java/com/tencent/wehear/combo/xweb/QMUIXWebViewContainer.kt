/*
 * A QMUI frame layout whose only addition is getWebViewLayoutParams, which returns new
 * match-parent params on every call so a child can fill it.
 */
package com.tencent.wehear.combo.xweb

import android.content.Context
import android.util.AttributeSet
import android.widget.FrameLayout
import com.qmuiteam.qmui.layout.QMUIFrameLayout

class QMUIXWebViewContainer : QMUIFrameLayout {

    constructor(context: Context) : super(context) {
    }

    constructor(context: Context, attrs: AttributeSet?) : super(context, attrs) {
    }

    fun getWebViewLayoutParams(): FrameLayout.LayoutParams {
        return FrameLayout.LayoutParams(
            FrameLayout.LayoutParams.MATCH_PARENT,
            FrameLayout.LayoutParams.MATCH_PARENT
        )
    }
}
