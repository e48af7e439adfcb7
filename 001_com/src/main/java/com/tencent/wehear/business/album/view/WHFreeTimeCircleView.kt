/*
 * Shows a ring progress bar with the remaining listening time centred inside it. While the view is
 * attached, it observes a LiveData of TimeWalletState. Each non-null value starts a TickRunnable
 * that re-renders on every animation frame. render turns the state into a minutes or seconds label
 * padded to a fixed width, and into the fraction of today's time already used. Detaching removes
 * the observer and stops the frame loop.
 */
package com.tencent.wehear.business.album.view

import android.content.Context
import android.view.Gravity
import android.view.View

import androidx.compose.foundation.lazy.grid.q_2
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.lifecycle.LiveData
import androidx.lifecycle.Observer

import app.cache.getAppScope

import com.qmuiteam.qmui.kotlin.dip

import com.qmuiteam.qmui.layout.QMUIConstraintLayout
import com.qmuiteam.qmui.qqface.QMUIQQFaceView
import com.tencent.wehear.R
import com.tencent.wehear.combo.view.ProgressBar
import com.tencent.wehear.service.MineService

import com.qmuiteam.qmui.kotlin.skin

import mine.TimeWalletState
import org.koin.core.component.KoinComponent

/**
 * Circular ring and remaining-time text, driven by mineService.syvoDexLiveData while the view
 * is attached.
 */
class WHFreeTimeCircleView(context: Context) : QMUIConstraintLayout(context), KoinComponent {
    /**
     * This must stay declared above remainTimeLiveData: that initializer reads mineService during
     * construction, so the lazy lookup actually runs when the view is created.
     */
    private val mineServiceLazy = getAppScope().let { scope ->
        lazy(LazyThreadSafetyMode.SYNCHRONIZED) {
            scope.get<MineService>()
        }
    }

    private val mineService get() = mineServiceLazy.value

    private val remainTimeLiveData: LiveData<TimeWalletState?> = mineService.syvoDexLiveData
    /**
     * Holds the one runnable currently posted, so it can be removed before being replaced or on
     * detach.
     */
    var tickRunnable: Runnable? = null

    inner class TickRunnable(private val remainTime: TimeWalletState) :
        Runnable {
        /**
         * Every frame renders the same captured state object, so any change between frames comes
         * from its remainTime(). The runnable reposts itself until removeCallbacks stops it.
         */
        override fun run() {
            render(remainTime)
            postOnAnimation(this)
        }
    }

    private val strokeWidth = dip(4.18f)

    val progressBar = ProgressBar(context).apply {
        id = View.generateViewId()
        setStrokeWidth(strokeWidth.toFloat())
        // A faint background ring (25 of 255) under a fully opaque progress arc.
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
        setTextSize(dip(18f))
        setTypeface(com.tencent.wehear.module.font.FontRepo.getDinBoldTypeface())
        gravity = Gravity.CENTER
        skin {
            textColor(R.attr.wh_skin_support_color_17)
        }
    }

    /**
     * True at creation and whenever the window becomes visible. The render that follows passes
     * false as setProgress's second argument, and later renders pass true.
     */
    private var needsUpdate = true

    /**
     * Each new value replaces the running refresh loop, so only one TickRunnable ticks for this
     * view.
     */
    private val remainTimeObserver = Observer<TimeWalletState?> { remainTime ->
        remainTime ?: return@Observer
        tickRunnable?.let {
            // Without this removal, each new value would add another self-reposting loop.
            removeCallbacks(it)
        }
        tickRunnable = TickRunnable(remainTime).also {
            postOnAnimation(it)
        }
    }

    init {

        addView(
            progressBar,
            ConstraintLayout.LayoutParams(
                ConstraintLayout.LayoutParams.MATCH_PARENT,
                ConstraintLayout.LayoutParams.MATCH_PARENT
            ).apply {
                q_2.c(this)
            }
        )
        addView(
            remainTimeTv,
            ConstraintLayout.LayoutParams(dip(42f), ConstraintLayout.LayoutParams.WRAP_CONTENT).apply {
                q_2.c(this)
                leftMargin = this@WHFreeTimeCircleView.dip(1)
                bottomMargin = this@WHFreeTimeCircleView.dip(1)
            }
        )
    }

    override fun onAttachedToWindow() {
        super.onAttachedToWindow()
        // observeForever is not tied to a lifecycle, hence the explicit removal on detach. If the
        // LiveData already holds a value, the observer receives it straight away and rendering
        // starts.
        remainTimeLiveData.observeForever(remainTimeObserver)
    }

    override fun onDetachedFromWindow() {
        super.onDetachedFromWindow()
        remainTimeLiveData.removeObserver(remainTimeObserver)
        tickRunnable?.let {
            removeCallbacks(it)
        }
        // Cleared so a later attach starts a fresh loop from the LiveData's current value.
        tickRunnable = null
    }

    override fun onWindowVisibilityChanged(visibility: Int) {
        super.onWindowVisibilityChanged(visibility)
        if (visibility == View.VISIBLE) {
            needsUpdate = true
        }
    }

    fun render(
        countdownTimer: TimeWalletState,
    ) {
        // Integer division of remainTime() by 1000 gives the count the label splits into minutes
        // (time / 60) and seconds (time % 60).
        val time = countdownTimer.remainTime() / 1000
        val total = countdownTimer.remainSec + countdownTimer.todayListenSec
        remainTimeTv.text = StringBuilder().apply {
            val m = time / 60
            // Example: time 125 gives m = 2, so "02'". Minutes are capped at 999, so time 70000
            // shows "999'".
            if (m > 0) {
                if (m < 10) {
                    append("0")
                }
                append(m.coerceAtMost(999))
                append("'")
            } else {
                val s = time % 60
                // Seconds 1 to 9 get a leading zero, as 5 becomes 5". Any other value gets three
                // leading spaces: 30 gives three spaces then 30", and 0 gives three spaces, "0",
                // then three more spaces.
                if (s in 1..9) {
                    append("0")
                } else {
                    append("   ")
                }
                append(s)
                if (s > 0) {
                    append("\"")
                } else {
                    append("   ")
                }
            }
        }.toString().let {
            // Widens 2- and 3-character labels to 6 characters: "02'" becomes two spaces, "02'",
            // then one space. Longer labels pass through unchanged.
            when(it.length) {
                2 -> "  $it  "
                3 -> "  $it "
                else -> it
            }
        }
        // With no remaining seconds, the ring is drawn full.
        if (countdownTimer.remainSec <= 0) {
            progressBar.setProgress(1f, false)
        } else {
            // The ring shows the used share of today's total. For example, remainSec 600 and
            // todayListenSec 300 give total 900; with time 600, progress is 1 - 600/900 ≈ 0.33.
            progressBar.setProgress(1 - time * 1f / total, !needsUpdate)
        }
        needsUpdate = false
    }
}
