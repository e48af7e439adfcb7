/*
 * Makes a QQ-face text view change its alpha when pressed or disabled by handing its enabled and
 * pressed changes to a QMUIAlphaViewHelper. The two setters choose which of these states change
 * the alpha.
 */
package com.tencent.weread.ui.qqface

import android.content.Context
import android.util.AttributeSet

import com.qmuiteam.qmui.alpha.QMUIAlphaViewHelper
import com.qmuiteam.qmui.qqface.QMUIQQFaceView

open class WRAlphaQQFaceView : QMUIQQFaceView {
    private var mAlphaViewHelper: QMUIAlphaViewHelper? = null

    constructor(context: Context) : super(context)

    constructor(context: Context, attrs: AttributeSet?) : super(context, attrs)

    constructor(context: Context, attrs: AttributeSet?, defStyleAttr: Int) : super(
        context,
        attrs,
        defStyleAttr
    )

    /**
     * The helper is created on first use, so any setter or state change may be the call that
     * creates it.
     */
    private val alphaViewHelper: QMUIAlphaViewHelper
        get() {
            if (mAlphaViewHelper == null) {
                mAlphaViewHelper = QMUIAlphaViewHelper(this)
            }
            return mAlphaViewHelper!!
        }

    fun setChangeAlphaWhenPress(changeAlphaWhenPress: Boolean) {
        alphaViewHelper.setChangeAlphaWhenPress(changeAlphaWhenPress)
    }

    fun setChangeAlphaWhenDisable(changeAlphaWhenDisable: Boolean) {
        alphaViewHelper.setChangeAlphaWhenDisable(changeAlphaWhenDisable)
    }

    /**
     * The enabled state is set on the view first, so the helper reacts to the state it already
     * has.
     */
    override fun setEnabled(enabled: Boolean) {
        super.setEnabled(enabled)
        alphaViewHelper.onEnabledChanged(this, enabled)
    }

    override fun setPressed(pressed: Boolean) {
        super.setPressed(pressed)
        alphaViewHelper.onPressedChanged(this, pressed)
    }
}
