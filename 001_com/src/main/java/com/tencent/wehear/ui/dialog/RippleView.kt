/*
 * Stacks two outlined, skinned layers full-size in a frame and provides a self-repeating pulse
 * that grows a view from 1x to 1.15x while fading it in. A caller starts the loop on a layer with
 * startRipple, and detaching from the window cancels both layers' animators.
 */
package com.tencent.wehear.ui.dialog

import android.content.Context
import android.view.View
import anim.Interpolators
import com.qmuiteam.qmui.layout.QMUIFrameLayout
import com.qmuiteam.qmui.layout.QMUILinearLayout
import com.tencent.wehear.R
import com.qmuiteam.qmui.kotlin.dip
import com.qmuiteam.qmui.kotlin.skin

class RippleView(context: Context): QMUIFrameLayout(context) {

    val rippleOne = QMUILinearLayout(context).apply {
        setBorderWidth(dip(1))
        radius = -1
        skin {
            border(R.attr.wh_skin_support_color_17)
        }
    }
    val rippleTwo = QMUILinearLayout(context).apply {
        setBorderWidth(dip(1))
        radius = -1
        skin {
            border(R.attr.wh_skin_support_color_17)
        }
    }
    @JvmField val duration = 1400L
    /**
     * With duration 1400, each pulse runs 700 ms and the next starts 700 ms after it ends, so one
     * cycle takes 1400 ms.
     */
    private val rippleDelay = duration / 2

    init {
        addView(rippleOne, LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT))
        addView(rippleTwo, LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT))
    }

    /**
     * Scale and alpha are reset first so every pulse starts from the same state, and the end
     * action calls this method again, which makes the loop endless.
     */
    fun startRipple(view: View, delay: Long) {
        view.scaleX = 1f
        view.scaleY = 1f
        view.alpha = 0f
        view.animate().scaleX(1.15f).scaleY(1.15f).alpha(1f).setDuration(duration / 2).setStartDelay(delay)
            .setInterpolator(Interpolators.DEFAULT).withEndAction(Runnable { startRipple(view, rippleDelay) }).start()
    }

    /**
     * Cancelling ends the loop, because a ViewPropertyAnimator end action does not run when its
     * animation is cancelled.
     */
    override fun onDetachedFromWindow() {
        rippleOne.animate().cancel()
        rippleTwo.animate().cancel()
        super.onDetachedFromWindow()
    }
}
