/*
 * Shows content as a rounded dialog over a bitmap snapshot of the previous activity.
 * createExtraView stacks a background image, a dim view and an initially invisible
 * dialogContainer, and addToContainer puts the content inside the dialog. onContainerReady
 * captures the previous activity's first content child and starts a 250 ms alpha fade on the dim
 * view; when the fade starts, the dialog slides in. Back reverses that same animator, so the
 * shared listener slides the dialog out, hides it and runs the real back press at the end.
 * shouldAnimateOut is the state that picks which branch the listener takes.
 */
package com.tencent.wehear.ui.director.fragment

import android.animation.Animator
import android.animation.ObjectAnimator
import android.graphics.Bitmap
import android.graphics.Canvas
import android.graphics.Matrix
import android.view.View
import android.view.ViewGroup
import android.view.ViewTreeObserver
import android.view.animation.Animation
import android.view.animation.TranslateAnimation
import android.widget.FrameLayout
import android.widget.ImageView
import androidx.appcompat.widget.AppCompatImageView
import com.qmuiteam.qmui.arch.QMUIFragment.TransitionConfig
import com.qmuiteam.qmui.layout.QMUIRelativeLayout
import app.ui.director.ViewBackgroundColor
import views.ViewExtensions
import lifecycle.ActivityTracker
import util.DisplayUtils
import com.qmuiteam.qmui.kotlin.dip

abstract class TransparentDialogDirectorFragment : DirectorFragment() {

    /**
     * Moves the view from one own-height below its place up to its place, over 250 ms with
     * deceleration.
     */
    private val slideInAnimation =
        TranslateAnimation(
                Animation.RELATIVE_TO_SELF,
                0f,
                Animation.RELATIVE_TO_SELF,
                0f,
                Animation.RELATIVE_TO_SELF,
                1f,
                Animation.RELATIVE_TO_SELF,
                0f
        ).apply {
            duration = 250
            interpolator = decelerateInterpolator
        }

    /**
     * Mirror of the slide-in: from its place down by one own height.
     */
    private val slideOutAnimation =
        TranslateAnimation(
                Animation.RELATIVE_TO_SELF,
                0f,
                Animation.RELATIVE_TO_SELF,
                0f,
                Animation.RELATIVE_TO_SELF,
                0f,
                Animation.RELATIVE_TO_SELF,
                1f
        ).apply {
            duration = 250
            interpolator = decelerateInterpolator
        }

    /**
     * True until back is first pressed; the animator listener and onBackPressed branch on it.
     */
    private var shouldAnimateOut = true

    private var backgroundImage: AppCompatImageView? = null

    private var dimView: View? = null

    private var fadeAnimator: ObjectAnimator? = null

    protected var dialogContainer: QMUIRelativeLayout? = null

    /**
     * Reports true on the first global layout, then removes itself so the callback fires once.
     */
    private class OneShotLayoutListener(
        private val onResult: (Boolean) -> Unit,
        private val layout: QMUIRelativeLayout
    ) : ViewTreeObserver.OnGlobalLayoutListener {
        override fun onGlobalLayout() {
            onResult.invoke(true)
            layout.viewTreeObserver.removeOnGlobalLayoutListener(this)
        }
    }

    /**
     * 收起键盘后等待下一次布局完成再回调
     */
    fun awaitDialogLayout(
        view: View,
        onResult: (Boolean) -> Unit
    ) {
        // Reports false at once when there is no container, the container is not visible, or the
        // keyboard was not hidden; the || chain short-circuits, so hideInputMethod runs only for a
        // visible container. Otherwise true arrives after the next layout pass.
        val dialogContainer = this.dialogContainer
        if (dialogContainer == null || dialogContainer.visibility != View.VISIBLE || !hideInputMethod(
                        view
                )
        ) {
            onResult(false)
        } else {
            dialogContainer.viewTreeObserver.addOnGlobalLayoutListener(
                    OneShotLayoutListener(
                            onResult,
                            dialogContainer
                    )
            )
        }
    }

    override fun getContainerStyle(): Int = 0

    /**
     * Returns null when not attached to an activity; then all three fields stay null and
     * addToContainer adds nothing. Children are added bottom to top: image, dim view, dialog.
     */
    override fun createExtraView(): View? {
        val context = activity ?: return null
        val container = FrameLayout(context).apply {
            layoutParams = ViewGroup.LayoutParams(
                    ViewGroup.LayoutParams.MATCH_PARENT,
                    ViewGroup.LayoutParams.MATCH_PARENT
            )
        }
        val image = AppCompatImageView(context).apply {
            layoutParams = ViewGroup.LayoutParams(
                    ViewGroup.LayoutParams.MATCH_PARENT,
                    ViewGroup.LayoutParams.WRAP_CONTENT
            )
            scaleType = ImageView.ScaleType.MATRIX
        }
        container.addView(image)
        backgroundImage = image
        val dimView = View(context).apply {
            layoutParams = ViewGroup.LayoutParams(
                    ViewGroup.LayoutParams.MATCH_PARENT,
                    ViewGroup.LayoutParams.MATCH_PARENT
            )
        }
        container.addView(dimView)
        this.dimView = dimView
        val dialogContainer = QMUIRelativeLayout(context).apply {
            layoutParams = ViewGroup.LayoutParams(
                    ViewGroup.LayoutParams.MATCH_PARENT,
                    ViewGroup.LayoutParams.MATCH_PARENT
            )
            // INVISIBLE rather than GONE keeps it measured and laid out before it is shown at fade
            // start.
            visibility = View.INVISIBLE
            setRadius(dip(16), 3)
        }.also {
            container.addView(it)
        }
        this.dialogContainer = dialogContainer
        return container
    }

    override fun onContainerReady(container: View) {
        val context =
            ActivityTracker
                .get()
                .getPreviousActivity(requireActivity())
        if (context != null) {
            val view = context.findViewById<ViewGroup>(android.R.id.content)?.getChildAt(0)
            if (view != null) {
                // The bitmap takes the previous view's size and is scaled by screen width over
                // bitmap width; for example, a 1080 px screen and a 540 px bitmap give 2.0 on both
                // axes.
                val bitmap = Bitmap.createBitmap(view.width, view.height, Bitmap.Config.ARGB_8888)
                view.draw(Canvas(bitmap))
                backgroundImage?.setImageBitmap(bitmap)
                backgroundImage?.apply {
                    imageMatrix = Matrix().apply {
                        val scale = DisplayUtils.getScreenWidth(requireActivity()).toFloat() / bitmap.width
                        postScale(scale, scale)
                    }
                }
                backgroundImage?.visibility = View.VISIBLE
            }
        }
        val dimView = this.dimView
        if (dimView != null) {
            // Alpha 0 to 1 over 250 ms, started immediately; the animator is kept so onBackPressed
            // can reverse it.
            val fadeAnimator = ObjectAnimator
                .ofFloat(dimView, "alpha", 0f, 1f)
                .setDuration(250)
                .apply {
                    addListener(object : Animator.AnimatorListener {
                        // Also fires when reverse() starts, so the same listener performs the
                        // slide-out.
                        override fun onAnimationStart(animation: Animator) {
                            if (shouldAnimateOut) {
                                dialogContainer?.startAnimation(slideInAnimation)
                                dialogContainer?.visibility = View.VISIBLE
                            } else {
                                dialogContainer?.startAnimation(slideOutAnimation)
                            }
                        }

                        // Calls the superclass back press so this override's guard is bypassed and
                        // no second reversal starts.
                        override fun onAnimationEnd(animation: Animator) {
                            if (shouldAnimateOut) {
                                onFadeInFinished()
                            } else {
                                dialogContainer?.visibility = View.GONE
                                super@TransparentDialogDirectorFragment.onBackPressed()
                            }
                        }

                        override fun onAnimationCancel(animation: Animator) {
                        }

                        override fun onAnimationRepeat(animation: Animator) {
                        }
                    })
                    start()
                }
            this.fadeAnimator = fadeAnimator
            // The colour pair is registered and applied immediately with the current actionFlag.
            val startColor = ViewExtensions.withAlpha(0, 0.5)
            val endColor = ViewExtensions.withAlpha(0, 0.75)
            val bgColor = Pair(startColor, endColor)
            addPendingAction(ViewBackgroundColor(dimView, bgColor), true)
        }
        dialogContainer?.also {
            addPendingAction(ViewBackgroundColor(it, 15), true)
        }
    }

    /**
     * Hook run once the forward fade has ended.
     */
    open fun onFadeInFinished() {}

    /**
     * Content is placed inside the dialog so it slides with it; it is dropped when dialogContainer
     * is null.
     */
    override fun addToContainer(view: View) {
        dialogContainer?.addView(view)
    }

    /**
     * Only the first press acts; later presses are ignored once shouldAnimateOut is false. Without
     * an animator the press goes straight to the superclass.
     */
    override fun onBackPressed() {
        if (shouldAnimateOut) {
            shouldAnimateOut = false
            val fadeAnimator = this.fadeAnimator
            if (fadeAnimator != null) {
                fadeAnimator.reverse()
            } else {
                super.onBackPressed()
            }
        }
    }

    /**
     * Passes 0 for every transition animation, leaving the entrance and exit to the slide and fade
     * above.
     */
    override fun onFetchTransitionConfig(): TransitionConfig = TransitionConfig(
            0,
            0,
            0,
            0,
            0,
            0
    )
}
