/*
 * Shows the playback timer's state at the top of a sheet, switching between a countdown, a
 * stop-after-current-track notice and an idle title. A LiveData shared per connection feeds the
 * timer value to an observer that is registered on attach and removed on detach. Each value goes
 * to one runnable, which picks the child to show. While a future deadline stands, that runnable
 * reposts itself each animation frame to refresh the remaining time. It also sets the background:
 * a fixed color while a timer is set, and the skin-driven background when idle.
 */
package com.tencent.wehear.business.album

import android.content.Context
import android.content.res.Resources
import android.graphics.Canvas
import android.os.SystemClock
import android.view.View
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.lifecycle.Observer
import com.qmuiteam.qmui.layout.QMUIConstraintLayout
import com.tencent.wehear.audio.service.AudioServiceConnection
import androidx.core.content.ContextCompat
import androidx.lifecycle.LiveData
import androidx.lifecycle.asLiveData
import kotlinx.coroutines.flow.map
import app.cache.getAppScope
import com.qmuiteam.qmui.kotlin.alignParent4
import com.qmuiteam.qmui.kotlin.dip
import com.qmuiteam.qmui.skin.IQMUISkinApplyListener
import com.qmuiteam.qmui.skin.QMUISkinHelper
import timeformat.TimeFormatter
import com.tencent.wehear.ui.SkinBackgroundDrawer

class AlbumTimedOffHeaderView(context: Context) : QMUIConstraintLayout(context) {

    private val skinHandler = SkinBackgroundDrawer(context)
    /**
     * One shared instance, so removeCallbacks(this) finds the earlier post and the observer and
     * the frame loop never run two copies.
     */
    private val timedOffRunnable = TimedOffRunnable()

    val timedOffView = TimedOffView(context).apply {
        visibility = GONE
    }

    private val timeOffIdleView = TimeOffIdleView(context)

    /**
     * Kept in a field because observeForever is not tied to a lifecycle; the same instance must
     * reach removeObserver on detach, or the view stays registered.
     */
    private val timedOffObserver = object : Observer<Long?> {
        override fun onChanged(value: Long?) {
            // -1 means no timed off is set
            timedOffRunnable.applyTimedOff(value ?: -1L)
        }
    }

    /**
     * Both children fill the parent, and timedOffView is added last so it draws above;
     * applyTimedOff shows one and hides the other.
     */
    init {
        val timeOffIdleLP = ConstraintLayout.LayoutParams(0, 0)
        timeOffIdleLP.alignParent4()
        addView(timeOffIdleView, timeOffIdleLP)
        val timedOffLP = ConstraintLayout.LayoutParams(0, 0)
        timedOffLP.alignParent4()
        addView(timedOffView, timedOffLP)
    }

    /**
     * The skin background is painted after the children, so it lands on top of them.
     */
    override fun dispatchDraw(canvas: Canvas) {
        super.dispatchDraw(canvas)
        skinHandler.onDraw(canvas)
    }

    override fun onAttachedToWindow() {
        super.onAttachedToWindow()
        // A LiveData that already holds a value delivers it to a new observer, so attaching runs
        // applyTimedOff at once.
        getAppScope().get<AudioServiceConnection>().timedOff.observeForever(timedOffObserver)
    }

    override fun onDetachedFromWindow() {
        super.onDetachedFromWindow()
        getAppScope().get<AudioServiceConnection>().timedOff.removeObserver(timedOffObserver)
        // Drops a pending frame post; run also checks attachment, so a post that slips through
        // does nothing.
        removeCallbacks(timedOffRunnable)
    }

    /**
     * The height is fixed at 72dp whatever the parent asks, while the width spec passes through.
     */
    override fun onMeasure(widthMeasureSpec: Int, heightMeasureSpec: Int) {
        super.onMeasure(
            widthMeasureSpec,
            MeasureSpec.makeMeasureSpec(dip(72), MeasureSpec.EXACTLY)
        )
    }

    private inner class TimedOffRunnable : Runnable {

        override fun run() {
            if (!isAttachedToWindow) {
                return
            }
            // Reads the latest value on each frame instead of keeping one, so a change to the
            // timer shows on the next frame.
            val timedOff =
                getAppScope().get<AudioServiceConnection>().timedOff.value ?: -1L
            applyTimedOff(timedOff)
        }

        fun applyTimedOff(timedOff: Long) {
            // Clears any pending post first, so calls from both the observer and run never leave
            // two loops going.
            removeCallbacks(this)
            val now = SystemClock.elapsedRealtime()
            // Only a deadline on the elapsedRealtime clock can exceed now; -1, -2 and a passed
            // deadline fall through. For timedOff = now + 65000, the text formats 65000 ms.
            if (timedOff > now) {
                timedOffView.visibility = VISIBLE
                timeOffIdleView.visibility = GONE
                timedOffView.timedOffTv.text = TimeFormatter.format(timedOff - now)
                timedOffView.timedOffTv.visibility = VISIBLE
                timedOffView.stopTipTv.visibility = VISIBLE
                timedOffView.stopWhenCurrentFinishedTv.visibility = GONE
                // Redraws the countdown on the next frame. At the first frame where now reaches
                // timedOff, the idle branch runs and nothing is reposted, which ends the loop.
                postOnAnimation(this)
                // Clearing the skin listener keeps a skin change from replacing the fixed color
                // set next.
                QMUISkinHelper.setSkinApplyListener(
                    this@AlbumTimedOffHeaderView,
                    null
                )
                skinHandler.bg(ContextCompat.getColor(context, 2131099864))
            } else {
                // -2 means stop when the current track finishes
                if (timedOff == -2L) {
                    // Nothing counts down in this state, so no frame is posted.
                    timedOffView.visibility = VISIBLE
                    timeOffIdleView.visibility = GONE
                    timedOffView.timedOffTv.visibility = GONE
                    timedOffView.stopTipTv.visibility = GONE
                    timedOffView.stopWhenCurrentFinishedTv.visibility = VISIBLE
                    QMUISkinHelper.setSkinApplyListener(
                        this@AlbumTimedOffHeaderView,
                        null
                    )
                    skinHandler.bg(ContextCompat.getColor(context, 2131099864))
                } else {
                    timedOffView.visibility = GONE
                    timeOffIdleView.visibility = VISIBLE
                    // The listener re-applies the themed background on later skin changes, and
                    // refreshViewSkin applies the current skin right away.
                    QMUISkinHelper.setSkinApplyListener(
                        this@AlbumTimedOffHeaderView,
                        object : IQMUISkinApplyListener {
                            override fun onApply(
                                view: View?,
                                skinId: Int,
                                theme: Resources.Theme
                            ) {
                                skinHandler.bg(skinId, theme)
                                invalidate()
                            }
                        }
                    )
                    QMUISkinHelper.refreshViewSkin(this@AlbumTimedOffHeaderView)
                }
            }
        }
    }
}

/**
 * The timer as one LiveData per connection: the deadline on the elapsedRealtime clock, or -1 (no
 * timer) and -2 (stop after the current track) as set.
 */
private val timedOffLiveData = java.util.WeakHashMap<AudioServiceConnection, LiveData<Long?>>()

/**
 * The weak map caches one LiveData per connection, so every view shares it; asLiveData starts
 * collecting timedOffState once the LiveData gains an active observer.
 */
private val AudioServiceConnection.timedOff: LiveData<Long?>
    get() = timedOffLiveData.getOrPut(this) { timedOffState.map<_, Long?> { it.computeEnd() }.asLiveData() }

