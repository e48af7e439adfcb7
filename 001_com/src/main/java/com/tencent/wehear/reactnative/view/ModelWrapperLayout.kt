package com.tencent.wehear.reactnative.view

import android.animation.Animator
import android.animation.AnimatorListenerAdapter
import android.animation.ValueAnimator
import android.content.Context
import android.graphics.Color
import android.view.View
import androidx.core.view.ViewCompat
import androidx.core.view.WindowInsetsCompat
import com.qmuiteam.qmui.arch.SwipeBackLayout
import com.qmuiteam.qmui.layout.QMUIFrameLayout
import com.qmuiteam.qmui.util.QMUIDisplayHelper

/**
 * The window of a React Native modal: a dimming mask under a swipe-back layout that holds the
 * React root (hostView). show and hide play the modal's animation type: "slide" moves it in from
 * the bottom, "fade" changes its alpha, anything else shows and hides it at once.
 */
class ModelWrapperLayout(context: Context) : QMUIFrameLayout(context) {

    val maskView = View(context).apply {
        setBackgroundColor(0x80000000.toInt())
        visibility = GONE
    }

    val hostView = DialogRootViewGroup(context)

    val swipeBackLayout = SwipeBackLayout(context).apply {
        addView(hostView, LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT))
    }

    /** Set once the modal has been hidden for good; it is not shown again. */
    var isDestroyed = false
        private set

    private var animationType: String? = null
    private var onSwipeFinish: (() -> Unit)? = null

    /** Extra room in dp kept between the content and the soft keyboard; 0 or less leaves the content in place. */
    private var inputAction = 0

    init {
        setBackgroundColor(Color.TRANSPARENT)
        addView(maskView, LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT))
        addView(swipeBackLayout, LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT))
        ViewCompat.setOnApplyWindowInsetsListener(this) { _, insets ->
            val ime = insets.getInsets(WindowInsetsCompat.Type.ime()).bottom
            hostView.translationY = if (inputAction > 0 && ime > 0) {
                -(ime + QMUIDisplayHelper.dp2px(context, inputAction)).toFloat()
            } else {
                0f
            }
            insets
        }
    }

    fun setOnSwipeFinish(block: () -> Unit) {
        onSwipeFinish = block
    }

    /** Called when a swipe has moved the modal away. */
    fun onSwipeFinished() {
        onSwipeFinish?.invoke()
    }

    fun setAnimationType(type: String?) {
        animationType = type
    }

    fun setInputAction(inputAction: Int) {
        this.inputAction = inputAction
        ViewCompat.requestApplyInsets(this)
    }

    /** The action hide leaves to run once the modal is out of sight. */
    private var pendingEnd: (() -> Unit)? = null

    fun show() {
        if (animationType != "slide" && animationType != "fade") return
        ValueAnimator.ofFloat(0f, 1f).apply {
            duration = ANIMATION_DURATION
            addUpdateListener { onShowAnimationUpdate(this@ModelWrapperLayout, it) }
            start()
        }
    }

    /** Hides the modal, with its animation when animated, then runs onEnd. */
    fun hide(animated: Boolean, onEnd: () -> Unit) {
        isDestroyed = true
        pendingEnd = onEnd
        if (!animated || (animationType != "slide" && animationType != "fade")) {
            runPending(this)
            return
        }
        ValueAnimator.ofFloat(0f, 1f).apply {
            duration = ANIMATION_DURATION
            addUpdateListener { onHideAnimationUpdate(this@ModelWrapperLayout, it) }
            addListener(object : AnimatorListenerAdapter() {
                override fun onAnimationEnd(animation: Animator) {
                    post { runPending(this@ModelWrapperLayout) }
                }
            })
            start()
        }
    }

    companion object {
        private const val ANIMATION_DURATION = 250L

        /** One frame of the show animation: the content slides up from the bottom or fades in. */
        fun onShowAnimationUpdate(layout: ModelWrapperLayout, animation: ValueAnimator) {
            val value = animation.animatedValue as Float
            if (layout.animationType == "slide") {
                layout.swipeBackLayout.translationY = (1 - value) * layout.travel()
            } else {
                layout.alpha = value
            }
        }

        /** One frame of the hide animation, the reverse of the show animation. */
        fun onHideAnimationUpdate(layout: ModelWrapperLayout, animation: ValueAnimator) {
            val value = animation.animatedValue as Float
            if (layout.animationType == "slide") {
                layout.swipeBackLayout.translationY = value * layout.travel()
            } else {
                layout.alpha = 1 - value
            }
        }

        /** Runs, once, the action a hide left pending. */
        fun runPending(layout: ModelWrapperLayout) {
            val end = layout.pendingEnd ?: return
            layout.pendingEnd = null
            end()
        }
    }

    /** How far the content slides: the layout's height, or the screen's before the first layout. */
    private fun travel(): Float =
        (if (height > 0) height else QMUIDisplayHelper.getScreenHeight(context)).toFloat()
}
