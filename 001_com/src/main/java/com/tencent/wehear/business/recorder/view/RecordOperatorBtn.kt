/*
 * A round recording-control button that stacks several centred child views and shows one at a time
 * according to an integer state. Setting state walks a SparseArray of ViewBindings keyed by state.
 * It shows the matching view, hides the rest, and applies that entry's alpha and its background
 * drawable or solid colour to the whole button. An entry flagged loading also shows loadingIcon
 * and spins it in an endless chain of one-second turns. The rotating flag tracks that chain so
 * detach and attach can stop and resume it.
 */
package com.tencent.wehear.business.recorder.view

import android.content.Context
import android.content.res.Resources
import android.graphics.Color
import android.graphics.drawable.GradientDrawable
import android.util.SparseArray
import android.view.Gravity
import android.view.View
import androidx.appcompat.widget.AppCompatImageView
import anim.Interpolators
import com.qmuiteam.qmui.layout.QMUIFrameLayout
import com.qmuiteam.qmui.qqface.QMUIQQFaceView
import com.tencent.wehear.R
import com.tencent.wehear.module.font.FontRepo
import model.ViewBindings
import com.qmuiteam.qmui.skin.IQMUISkinDispatchInterceptor
import com.qmuiteam.qmui.kotlin.dip

class RecordOperatorBtn(context: Context) : QMUIFrameLayout(context), IQMUISkinDispatchInterceptor {

    val loadingIcon: AppCompatImageView
    /**
     * Public and mutable so callers can set its text; it is the view shown for state 1.
     */
    var prepareCountTv: QMUIQQFaceView
    /**
     * Stays true across detach, so onAttachedToWindow knows to restart the spin.
     */
    private var rotating = false

    var state = STATE_NONE
        set(value) {
            // Reassigning the current state does nothing, so the spin is not restarted. A value
            // with no key in stateViews hides every bound view and leaves alpha and background as
            // they were.
            if (field != value) {
                field = value
                // show only the view bound to the new state and apply its look
                for (i in 0 until stateViews.size()) {
                    val idx = stateViews.keyAt(i)
                    if (idx == value) {
                        val bindings = stateViews.valueAt(i)
                        val view = bindings.view
                        view.visibility = View.VISIBLE
                        // Alpha goes on the whole button, not on the child view.
                        alpha = bindings.alpha
                        // setBackgroundColor replaces any drawable, so a binding holding both
                        // would end with the colour.
                        bindings.background?.let { drawable ->
                            background = drawable
                        }
                        bindings.color?.let { color ->
                            setBackgroundColor(color)
                        }
                        if (bindings.loading) {
                            loadingIcon.visibility = View.VISIBLE
                            startLoadingRotation()
                        } else {
                            loadingIcon.visibility = View.GONE
                            // Cancelling ends the chain because ViewPropertyAnimator runs the end
                            // action only when an animation finishes normally.
                            if (rotating) {
                                loadingIcon.animate().cancel()
                                rotating = false
                            }
                        }
                    } else {
                        stateViews.valueAt(i).view.visibility = View.GONE
                    }
                }
            }
        }

    /**
     * Filled in init, keyed by state values 0 to 3.
     */
    private val stateViews: SparseArray<ViewBindings>

    private fun startLoadingRotation() {
        rotating = true
        // rotationBy adds 360 degrees to the current rotation, so each pass continues where the
        // last ended. The end action queues the next pass, giving a steady turn per second.
        loadingIcon.animate().rotationBy(360f).setDuration(1000).setInterpolator(Interpolators.LINEAR).withEndAction {
            startLoadingRotation()
        }.start()
    }

    override fun onAttachedToWindow() {
        super.onAttachedToWindow()
        if (rotating) {
            startLoadingRotation()
        }
    }

    override fun onDetachedFromWindow() {
        super.onDetachedFromWindow()
        if (rotating) {
            // Only the animator is cancelled; rotating stays true so reattaching resumes the spin.
            loadingIcon.animate().cancel()
        }
    }

    override fun intercept(skinIndex: Int, theme: Resources.Theme): Boolean {
        // Returns true for every skin index and theme, so skin dispatch is intercepted at this
        // view.
        return true
    }

    init {
        val gradientBg = GradientDrawable().apply {
            orientation = GradientDrawable.Orientation.TOP_BOTTOM
            colors = intArrayOf(-38599, -61058)
        }
        val startOperateIcon = AppCompatImageView(context).apply {
            id = View.generateViewId()
            setImageResource(R.drawable.icon_recorder_start)
        }
        val continueOperateIcon = AppCompatImageView(context).apply {
            id = View.generateViewId()
            setImageResource(R.drawable.icon_recorder_continue)
            visibility = View.GONE
        }
        val pauseIcon = AppCompatImageView(context).apply {
            id = View.generateViewId()
            setImageResource(R.drawable.icon_recorder_pause)
            visibility = View.GONE
        }
        prepareCountTv = QMUIQQFaceView(context).apply {
            id = View.generateViewId()
            setTextSize(dip(24))
            setTextColor(Color.WHITE)
            setTypeface(FontRepo.getDinBoldTypeface())
            setIncludeFontPadding(false)
            visibility = View.GONE
        }
        loadingIcon = AppCompatImageView(context).apply {
            id = View.generateViewId()
            setImageResource(R.mipmap.icon_recorder_loading)
            visibility = View.GONE
        }
        // States 0 and 1 share one gradient drawable instance; states 2 and 3 use a solid colour
        // instead.
        stateViews = SparseArray<ViewBindings>().apply {
            put(
                STATE_NONE,
                ViewBindings(view = startOperateIcon, background = gradientBg, color = null)
            )
            put(
                1,
                ViewBindings(view = prepareCountTv, background = gradientBg, color = null, loading = true)
            )
            put(
                2,
                ViewBindings(view = pauseIcon, background = null, color = -5138)
            )
            put(
                3,
                ViewBindings(view = continueOperateIcon, background = null, color = -5138)
            )
        }
        radius = -1
        // The STATE_NONE look is applied here because the state setter does not run for the
        // property's initial value. For the same reason, startOperateIcon is the only child not
        // created GONE.
        background = gradientBg
        var params =
            LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT).apply { gravity = Gravity.CENTER }
        // Children draw in add order, so loadingIcon sits above prepareCountTv when both show for
        // state 1.
        addView(startOperateIcon, params)
        params = LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT)
            .apply { gravity = Gravity.CENTER }
        addView(continueOperateIcon, params)
        params = LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT).apply { gravity = Gravity.CENTER }
        addView(prepareCountTv, params)
        params =
            LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT).apply { gravity = Gravity.CENTER }
        addView(loadingIcon, params)
        params = LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT).apply { gravity = Gravity.CENTER }
        addView(pauseIcon, params)
    }

    companion object {
        const val STATE_NONE = 0
    }
}
