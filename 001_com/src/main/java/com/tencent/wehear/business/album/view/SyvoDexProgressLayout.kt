/*
 * Shows the time wallet as a ring progress bar with the formatted remaining time and a caption,
 * redrawn on every animation frame. While attached, it observes the LiveData with observeForever.
 * Each non-null TimeWalletState cancels the current TickRunnable and posts a new one, which calls
 * render and reposts itself. Detaching removes both the observer and the runnable, which ends the
 * loop. firstUpdate is raised at construction and whenever the window becomes visible, so the next
 * render passes false as setProgress's second argument.
 */
package com.tencent.wehear.business.album.view

import android.content.Context
import android.view.View
import androidx.compose.foundation.lazy.grid.q_2
import androidx.lifecycle.LiveData
import androidx.lifecycle.Observer
import com.qmuiteam.qmui.layout.QMUIConstraintLayout
import com.qmuiteam.qmui.qqface.QMUIQQFaceView
import com.tencent.wehear.R
import com.tencent.wehear.combo.view.ProgressBar
import com.tencent.wehear.module.font.FontRepo
import com.tencent.wehear.service.MineService
import app.util2.CommonUtils
import dimen.DimenUtils
import timeformat.TimeFormatter
import layout.LayoutParamsFactory
import org.koin.core.component.KoinComponent
import com.qmuiteam.qmui.kotlin.skin
import mine.TimeWalletState

/**
 * Circular progress of the remaining free listening time, with the remaining time as text and a
 * caption under it. It follows mineService.syvoDexLiveData only while attached to a window.
 */
class SyvoDexProgressLayout(context: Context) : QMUIConstraintLayout(context), KoinComponent {

    // Refreshes the progress on every animation frame until removed
    inner class TickRunnable(
        private val timer: TimeWalletState,
    ) : Runnable {
        /**
         * Reposts itself on every frame. The loop ends only when it is removed through
         * tickRunnable.
         */
        override fun run() {
            render(timer)
            postOnAnimation(this)
        }
    }

    /**
     * A lazy Koin injection from the app scope. Because syvoDexLiveData reads it in its
     * initializer, it is resolved during construction.
     */
    private val mineService: MineService by CommonUtils.getAppScope().inject()

    private val syvoDexLiveData: LiveData<TimeWalletState?> = mineService.syvoDexLiveData

    /**
     * Null states are ignored and any running ticker keeps going. A new state removes the old
     * runnable before posting its replacement, so only one frame loop is pending at a time.
     */
    private val syvoDexObserver = Observer<TimeWalletState?> { timer ->
        timer ?: return@Observer
        tickRunnable?.let {
            removeCallbacks(it)
        }
        val ticker = TickRunnable(timer)
        tickRunnable = ticker
        postOnAnimation(ticker)
    }

    val progressBar = ProgressBar(context).apply {
        id = View.generateViewId()
        val strokeWidth = DimenUtils.dp(this@SyvoDexProgressLayout, 16)
        setStrokeWidth(strokeWidth.toFloat())
        // A background alpha of 25 out of 255 (about 10%) leaves the track faint while the
        // progress arc stays opaque. Both use the same gradient attributes below.
        bgPaint.alpha = 25
        progressPaint.alpha = 255
        invalidate()

        setBgColorAttrs(
            R.attr.combo_skin_support_round_button_gradient_left,
            R.attr.combo_skin_support_round_button_gradient_right
        )
        setProgressColorAttrs(
            R.attr.combo_skin_support_round_button_gradient_left,
            R.attr.combo_skin_support_round_button_gradient_right
        )
    }

    val remainTimeTv = QMUIQQFaceView(context).apply {
        id = View.generateViewId()
        setIncludeFontPadding(false)
        setTextSize(DimenUtils.sp(this, 38f))
        setTypeface(FontRepo.getDinBoldTypeface())

        skin {
            textColor(R.attr.wh_skin_support_color_00)
        }
    }

    /**
     * When true, the next render passes false as the second argument to setProgress.
     */
    private var firstUpdate = false

    init {
        val remainTimeTipTv = QMUIQQFaceView(context).apply {
            id = View.generateViewId()

            setTextSize(DimenUtils.sp(this, 12f))
            setTypeface(FontRepo.getSystemDefaultTypeface())
            setText("剩余免费时长")

            skin {
                textColor(R.attr.wh_skin_support_color_07)
            }
        }

        progressBar.run {
            addView(this, LayoutParams(
                LayoutParams.MATCH_PARENT,
                LayoutParams.MATCH_PARENT,
            ).apply {
                q_2.c(this)
            })
        }

        remainTimeTv.run {
            addView(this, LayoutParamsFactory.create(
                LayoutParams.WRAP_CONTENT,
                LayoutParams.WRAP_CONTENT,
            ).apply {
                topToTop = LayoutParams.PARENT_ID
                bottomToTop = remainTimeTipTv.id
                topMargin = DimenUtils.dp(this@SyvoDexProgressLayout, 6)
                verticalChainStyle = LayoutParams.CHAIN_PACKED
            })
        }

        remainTimeTipTv.run {
            addView(this, LayoutParams(
                LayoutParams.WRAP_CONTENT,
                LayoutParams.WRAP_CONTENT,
            ).apply {
                q_2.d(this)
                topToBottom = remainTimeTv.id
                bottomToBottom = LayoutParams.PARENT_ID
                topMargin = DimenUtils.dp(this@SyvoDexProgressLayout, 3)
            })
        }

        firstUpdate = true
    }

    fun render(timer: TimeWalletState) {
        // remainTime() is divided by 1000, so it is in milliseconds. The total adds today's
        // listened seconds to remainSec. Example: 600 s listened and 1800 s remaining give a total
        // of 2400 and progress 1 - 1800/2400 = 0.25.
        val remainSec = timer.remainTime() / 1000
        val totalSec = timer.todayListenSec + timer.remainSec

        remainTimeTv.setText(TimeFormatter.format(timer.remainTime()))
        // With no time left the ring is drawn full. This branch also keeps the division away from
        // a total that is zero when nothing has been listened yet either.
        if (timer.remainSec <= 0) {
            progressBar.setProgress(1f, false)
        } else {
            progressBar.setProgress(1f - remainSec.toFloat() / totalSec, !firstUpdate)
        }
        // Cleared after each render, so only the first frame after a reset differs.
        firstUpdate = false
    }

    override fun onAttachedToWindow() {
        super.onAttachedToWindow()

        // observeForever ignores lifecycle, so only the removeObserver call in
        // onDetachedFromWindow unregisters this view.
        syvoDexLiveData.observeForever(syvoDexObserver)
    }

    override fun onDetachedFromWindow() {
        super.onDetachedFromWindow()

        syvoDexLiveData.removeObserver(syvoDexObserver)

        tickRunnable?.let {
            removeCallbacks(it)
        }
        // Nulling the field leaves no stale reference for the next observer callback to remove.
        tickRunnable = null
    }

    var tickRunnable: Runnable? = null

    override fun onWindowVisibilityChanged(visibility: Int) {
        super.onWindowVisibilityChanged(visibility)
        // Becoming visible again resets firstUpdate, so the next frame's render treats the value
        // as a first update.
        if (visibility == View.VISIBLE) {
            firstUpdate = true
        }
    }
}
