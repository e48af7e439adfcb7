/*
 * A horizontal QMUILinearLayout styled by TopBarSkin. Every constructor repeats the same setup
 * because the class has no init block. addEqualWeightChild gives each child width 0 and weight 1,
 * so children share the width evenly.
 */
package com.tencent.wehear.business.home.subscribe

import android.content.Context
import android.util.AttributeSet
import android.view.View
import android.widget.LinearLayout
import com.qmuiteam.qmui.layout.QMUILinearLayout
import app.topbar.TopBarSkin

open class ToolBar : QMUILinearLayout {
    constructor(context: Context) : super(context) {
        setOrientation(QMUILinearLayout.HORIZONTAL)
        TopBarSkin.applyStyle(this)
    }

    constructor(context: Context, attrs: AttributeSet?) : super(context, attrs) {
        setOrientation(QMUILinearLayout.HORIZONTAL)
        TopBarSkin.applyStyle(this)
    }

    constructor(context: Context, attrs: AttributeSet?, defStyleAttr: Int) : super(
        context,
        attrs,
        defStyleAttr
    ) {
        setOrientation(QMUILinearLayout.HORIZONTAL)
        TopBarSkin.applyStyle(this)
    }

    fun addEqualWeightChild(child: View, height: Int) {
        // Width 0 with weight 1 splits the space evenly: with four children, each gets a quarter
        // of the width, whatever its content.
        val lp = LinearLayout.LayoutParams(0, height)
        lp.weight = 1f
        addView(child, lp)
    }
}
