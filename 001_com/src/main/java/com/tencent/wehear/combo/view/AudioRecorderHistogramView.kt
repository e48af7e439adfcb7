/*
 * Draws a scrollable bar-chart histogram of recording volumes, with a fixed anchor line at the
 * view's centre and a millisecond ruler below it. While recording, addVolumeSample turns timed
 * samples into fixed-width cells, and FrameTicker slides the chart smoothly between cells. When
 * not recording, touch drags and FlingRunnable move the anchor through the cells via applyScroll,
 * and notifyAnchorIndexChanged reports the anchor's time. All positioning rests on two shared
 * values: currentIndex, the number of cells left of the anchor, and scrollOffset, the sub-cell
 * pixel shift.
 */
package com.tencent.wehear.combo.view

import android.annotation.SuppressLint
import android.content.Context
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.Paint
import android.os.SystemClock
import android.util.Log
import android.view.MotionEvent
import android.view.VelocityTracker
import android.view.View
import android.view.ViewConfiguration
import android.widget.OverScroller
import anim.Interpolators
import dimen.DimenUtils
import timeformat.TimeFormatter
import kotlin.math.abs
import kotlin.math.min

class AudioRecorderHistogramView(context: Context) : View(context) {

    /**
     * Turns an OverScroller fling into applyScroll steps on each animation frame, stopping early
     * when the scroll hits either end of the data.
     */
    inner class FlingRunnable(context: Context) : Runnable {
        private val scroller = OverScroller(context, Interpolators.FLING)
        private var lastFlingX = 0
        fun stop() {
            removeCallbacks(this)
            scroller.abortAnimation()
        }

        fun fling(velocity: Int) {
            removeCallbacks(this)
            lastFlingX = 0
            scroller.fling(0, 0, velocity , 0, Integer.MIN_VALUE , Integer.MAX_VALUE,
                Integer.MIN_VALUE,
                Integer.MAX_VALUE
            )
            postOnAnimation(this)
        }

        override fun run() {
            if (scroller.computeScrollOffset()) {
                val currX = scroller.currX
                // Reversed sign, so a positive (rightward) finger velocity moves back in time, as
                // dragging does with lastX - event.x.
                val diff = lastFlingX - currX
                lastFlingX = currX

                if (applyScroll(diff.toFloat())) {
                    scroller.abortAnimation()
                    invalidate()
                    notifyAnchorIndexChanged()
                } else {
                    invalidate()
                    postOnAnimation(this)
                }
            } else {
                // The fling ended on its own, so the final anchor time is reported once here.
                notifyAnchorIndexChanged()
            }
        }
    }

    inner class FrameTicker : Runnable {
        override fun run() {
            // Converts the time since the last cell was added into pixels, for example 18 ms with
            // 36 ms cells of 4 px gives 2 px.
            val recordScrolledPixel = (SystemClock.elapsedRealtime() - lastUpdateRealtime) * 1f * (lineWidth + gapWidth) / cellDurationMs
            // Stops reposting after one full cell width and waits for the next addVolumeSample to
            // restart it.
            if (recordScrolledPixel < lineWidth + gapWidth) {
                scrollOffset = recordScrolledPixel
                postInvalidateOnAnimation()
                postOnAnimation(this)
            }
        }
    }

    // 所有音量
    private val volumes = ArrayList<Int>()

    // 还未合并成格子的音量采样
    private val pendingVolumes = ArrayList<Int>()

    // 是否正在录音
    private var recording = false

    // 当{recording}为true的时候，表示正在录制的index值，即当前时间对象的格子index
    private var selectedIndex = -1

    /**
     * Average volume of the previous finished cell, used as the starting point for interpolating
     * the next cells.
     */
    private var baseVolume = 0

    // 一个格子代表多少ms
    var cellDurationMs = 36
        set(value) {
            if (field != value) {
                field = value
                invalidate()
            }
        }
    /**
     * Recording time in ms at which the cell now being filled began; a cell completes once a
     * sample reaches cellStartMs + cellDurationMs.
     */
    private var cellStartMs = 0L

    // 当前格子的偏移，如果格子刚画完，这个值就变成0了；格子刚开始画的时候，也是0，不过{currentIndex}已经多+1了
    private var scrollOffset = 0f

    // 最近一次新增格子时的系统时间，用于计算当前格子的偏移
    private var lastUpdateRealtime = 0L

    // 当前应该画到第多少个格子了
    private var currentIndex = 0

    // 手动
    private var downX = 0f
    private var lastX = 0f
    private var isDragging: Boolean = false
    private var velocityTracker: VelocityTracker? = null

    // 格子宽度，格子之间的空白
    var lineWidth: Int = DimenUtils.dp(this, 1)
        set(value) {
            if (field != value) {
                field = value
                invalidate()
            }
        }
    var gapWidth: Int = DimenUtils.dp(this, 3)
        set(value) {
            if (field != value) {
                field = value
                invalidate()
            }
        }
    val anchorLineWidth: Int = DimenUtils.dp(this, 1)

    // 选中区域背景色
    var bgHighlightColor = Color.DKGRAY
        set(value) {
            if (field != value) {
                field = value
                invalidate()
            }
        }

    // 毫秒细格刻度尺，刻度间隔ms
    var miniRulerGapMsOneSecond = 250

    // 毫秒细格刻度尺，高度px
    var rulerHeight: Int = DimenUtils.dp(this, 20)

    // 背景色
    private var backgroundColor = Color.GRAY

    // 手动拖动的回调，移动到的位置，毫秒时间点
    var onAnchorIndexChangedByDrag: ((Long)->Unit)? = null


    private val paint = Paint().apply {
        isAntiAlias = false
        style = Paint.Style.FILL
        textSize = DimenUtils.dp(this@AudioRecorderHistogramView, 9).toFloat()
    }

    private val flinger = FlingRunnable(context)
    private val tickRunnable = FrameTicker()


    private val viewConfiguration = ViewConfiguration.get(context)
    private val maxFlingVelocity = viewConfiguration.scaledMaximumFlingVelocity.toFloat()
    private val minFlingVelocity = viewConfiguration.scaledMinimumFlingVelocity.toFloat()
    private val touchSlop = viewConfiguration.scaledTouchSlop.toFloat()

    @SuppressLint("Recycle")
    private fun addVelocityMovement(event: MotionEvent) {
        // Lazily obtains a tracker; resetVelocityTracker recycles it at the end of each gesture.
        val tracker = velocityTracker ?: VelocityTracker.obtain().also {
            velocityTracker = it
        }
        tracker.addMovement(event)
    }

    /**
     * Adds dx pixels to scrollOffset, then normalises it into one cell width by moving
     * currentIndex. Returns true only when clamped at index 0 or volumes.size, where the offset is
     * zeroed. Example with 4 px cells, currentIndex 10 and dx -9: the offset goes -9, then -5 at
     * index 9, then -1 at index 8, and the loop stops there, returning false.
     */
    private fun applyScroll(dx: Float): Boolean {
        scrollOffset += dx
        if (scrollOffset < 0) {
            do {
                if (lineWidth + scrollOffset + gapWidth >= 0) {
                    break
                }
                scrollOffset += (lineWidth + gapWidth)
                currentIndex -= 1
            } while (currentIndex > 0)
            // At index 0 any remaining negative offset snaps to zero, so the anchor cannot move
            // before the first cell.
            if (currentIndex <= 0) {
                currentIndex = 0
                scrollOffset = 0f
                return true
            }
            return false
        }
        else if (scrollOffset > 0) {
            do {
                if (scrollOffset - lineWidth - gapWidth <= 0) {
                    break
                }
                scrollOffset -= (lineWidth + gapWidth)
                currentIndex += 1
            } while (currentIndex < volumes.size)
            // Likewise, the anchor cannot go past the end of the data.
            if (currentIndex >= volumes.size) {
                currentIndex = volumes.size
                scrollOffset = 0f
                return true
            }
            return false
        }
        return false
    }

    private fun notifyAnchorIndexChanged() {
        // Reports -1 at the end of the data, 0 at the start, and otherwise the anchor's time in
        // ms.
        if (currentIndex == volumes.size) {
            onAnchorIndexChangedByDrag?.invoke(-1)
        }
        else if (currentIndex == 0) {
            onAnchorIndexChangedByDrag?.invoke(0)
        }
        else {
            // Example: currentIndex 10, scrollOffset 2, 4 px cells of 36 ms gives (40 + 2) * 9 =
            // 378 ms.
            val timeOffset = (currentIndex * (lineWidth + gapWidth) + scrollOffset) * (cellDurationMs * 1f / (lineWidth + gapWidth))
            onAnchorIndexChangedByDrag?.invoke(timeOffset.toLong())
        }
    }

    private fun resetVelocityTracker() {
        velocityTracker?.clear()
        velocityTracker?.recycle()
        velocityTracker = null
    }

    fun reset() {
        removeCallbacks(tickRunnable)
        volumes.clear()
        scrollOffset = 0f
        selectedIndex = -1
        currentIndex = 0
        invalidate()
    }

    /**
     * If the anchor sits inside existing data, recording restarts from that cell and overwrites
     * the cells after it; selectedIndex marks where the red, re-recorded bars begin.
     */
    fun startRecording() {
        flinger.stop()
        recording = true
        if (currentIndex < volumes.size) {
            selectedIndex = currentIndex
            cellStartMs = (selectedIndex * cellDurationMs).toLong()
        }
        else {
            cellStartMs = (volumes.size * cellDurationMs).toLong()
        }
        lastUpdateRealtime = SystemClock.elapsedRealtime()

        // 起始格子的音量为5
        if (currentIndex < volumes.size) {
            // Sets a small visible bar so that the start of recording shows at once.
            volumes[currentIndex] = 5
        }
        else {
            volumes.add(5)
        }
        currentIndex += 1
        scrollOffset = 0f
        invalidate()
    }

    fun stopRecording() {
        recording = false
        removeCallbacks(tickRunnable)
        pendingVolumes.clear()
        baseVolume = 0
        selectedIndex = -1
        scrollOffset = 0f
        invalidate()
    }

    fun addVolumeSample(volume: Int, presentTimeMs: Long) {
        Log.i("cgine", "updateVolume: volume= $volume; presentTimeMs = $presentTimeMs")
        // Samples are buffered until their timestamps cover a whole cell.
        pendingVolumes.add(volume)
        if (cellStartMs + cellDurationMs <= presentTimeMs) {
            // 格子时间到了，可以画了
            val avg = pendingVolumes.sum() / pendingVolumes.size
            pendingVolumes.clear()
            // Number of whole cells elapsed since cellStartMs. The new cells are linearly
            // interpolated from baseVolume toward the average. Example: base 20, avg 50,
            // cellStartMs 0, presentTimeMs 108 and 36 ms cells give 3 cells of 30, 40 and 50.
            var drawWidth = ((presentTimeMs - cellStartMs) / cellDurationMs).toInt()
            val step = (avg - baseVolume) / drawWidth
            var drawVolume = baseVolume + step
            while (drawWidth > 0) {
                // Cells already present at the anchor are overwritten, and new ones are appended
                // past the end.
                if (currentIndex < volumes.size) {
                    volumes[currentIndex] = drawVolume
                }
                else {
                    volumes.add(drawVolume)
                }
                currentIndex += 1
                cellStartMs += cellDurationMs
                lastUpdateRealtime = SystemClock.elapsedRealtime()
                drawVolume += step
                drawWidth -= 1
            }

            // Restarts the smooth slide for the next cell from offset 0.
            removeCallbacks(tickRunnable)
            postOnAnimation(tickRunnable)
            baseVolume = avg
            scrollOffset = 0f
            postInvalidateOnAnimation()
        }
    }


    override fun onDraw(canvas: Canvas) {
        // Milliseconds per pixel; the default 36 ms over 1 + 3 px gives 9.
        val sampleTimeMsPerPixel = cellDurationMs * 1f / (lineWidth + gapWidth)
        val x = width / 2
        // Pixel x of the boundary between the cells left and right of the anchor; a positive
        // scrollOffset shifts all content left.
        val rightBound = x - scrollOffset
        val height = height - rulerHeight.toFloat()
        // 视图最左侧对应的时间点
        var highlightStartSampleTime = (currentIndex * (lineWidth + gapWidth) * sampleTimeMsPerPixel - rightBound * sampleTimeMsPerPixel).toLong()
        var highlightStartX = 0f
        if (highlightStartSampleTime < 0L) {
            highlightStartX += -highlightStartSampleTime / sampleTimeMsPerPixel
            highlightStartSampleTime = 0L
        }

        // Pixel x where the last cell ends, used as the right edge of the highlighted data range.
        val highlightEndX = highlightStartX + (volumes.size * (lineWidth + gapWidth) * sampleTimeMsPerPixel - highlightStartSampleTime) / sampleTimeMsPerPixel
        paint.color = backgroundColor

        // 背景画布
        canvas.drawRect(0f, 0f, width.toFloat(), height, paint)

        // 选择背景
        if (!recording) {
            paint.color = bgHighlightColor
            canvas.drawRect(highlightStartX, 0f, min(width.toFloat(), highlightEndX), height, paint)
        }

        // Draws leftward from the anchor over the cells before currentIndex, then rightward over
        // the rest, stopping once bars leave the view.
        if (volumes.isNotEmpty()) {
            var pixelRight = rightBound - lineWidth - gapWidth
            var index = currentIndex - 1
            while (index >= 0 && pixelRight + lineWidth >= 0) {
                // Cells from selectedIndex up to the anchor are the ones re-recorded in this
                // session.
                paint.color = if (selectedIndex < 0 || index < selectedIndex) Color.WHITE else Color.RED
                val volume = volumes[index]
                // Volume is treated as a percentage of the chart height, centred vertically.
                val vh = height * volume.toFloat() / 100
                val startY = (height - vh) / 2
                canvas.drawRect(pixelRight, startY, pixelRight + lineWidth, startY + vh, paint)
                pixelRight -= (lineWidth + gapWidth)
                index -= 1
            }

            paint.color = Color.WHITE
            index = currentIndex
            var pixelLeft = rightBound
            while (index < volumes.size && pixelLeft <= width) {
                val volume = volumes[index]
                val vh = height * volume.toFloat() / 100
                val startY = (height - vh) / 2
                canvas.drawRect(pixelLeft, startY, pixelLeft + lineWidth, startY + vh, paint)
                pixelLeft += (lineWidth + gapWidth)
                index += 1
            }
        }

        // 游标
        paint.color = Color.BLUE
        canvas.drawRect(x.toFloat(), 0f, (x + anchorLineWidth).toFloat(), height, paint)

        // 刻度尺
        paint.color = Color.WHITE
        val step = miniRulerGapMsOneSecond
        var rulerTimePosition = highlightStartSampleTime
        var rulerPixelPosition = highlightStartX
        // Rounds the first tick up to the next multiple of the step, moving its pixel position by
        // the same time.
        if (rulerTimePosition % step > 0) {
            rulerPixelPosition += (step - rulerTimePosition % step) / sampleTimeMsPerPixel
            rulerTimePosition += step - rulerTimePosition % step
        }
        while (rulerPixelPosition < width) {
            // Whole-second ticks are taller and labelled with the formatted time.
            if (rulerTimePosition % 1000 == 0L) {
                // 整秒，多绘制一次秒数
                canvas.drawRect(
                    rulerPixelPosition,
                    height,
                    rulerPixelPosition + DimenUtils.dp(this, 1),
                    height + DimenUtils.dp(this, 6),
                    paint
                )
                canvas.drawText(TimeFormatter.format(rulerTimePosition), rulerPixelPosition, height + DimenUtils.dp(this, 16), paint)
            } else {
                canvas.drawRect(
                    rulerPixelPosition,
                    height,
                    rulerPixelPosition + DimenUtils.dp(this, 1),
                    height + DimenUtils.dp(this, 3),
                    paint
                )
            }
            rulerPixelPosition += step / sampleTimeMsPerPixel
            rulerTimePosition += step
        }
    }

    // 手动拖动
    override fun onTouchEvent(event: MotionEvent): Boolean {
        // Touch is consumed but ignored during recording, because the ticker owns scrolling then.
        if (recording) {
            return true
        }
        val action = event.action
        addVelocityMovement(event)
        when (action) {
            MotionEvent.ACTION_DOWN -> {
                flinger.stop()
                downX = event.x
                lastX = event.x
            }
            MotionEvent.ACTION_MOVE -> {
                // Once the finger passes the touch slop, both positions are re-based so that the
                // first drag step does not jump by the slop distance.
                if (!isDragging && abs(downX - event.x) >= touchSlop) {
                    downX = event.x
                    lastX = event.x
                    isDragging = true
                }
                if (isDragging) {
                    applyScroll(lastX - event.x)
                    lastX = event.x
                    invalidate()
                }
            }
            MotionEvent.ACTION_CANCEL, MotionEvent.ACTION_UP -> {
                if (isDragging) {
                    isDragging = false
                    // The tracker is non-null here because addVelocityMovement ran for this event;
                    // velocity is in px per second, capped at the system maximum.
                    velocityTracker!!.computeCurrentVelocity(1000, maxFlingVelocity)
                    var velocity = velocityTracker!!.xVelocity
                    // Too slow to fling, so the position is reported at once instead of after a
                    // fling.
                    if (abs(velocity) < minFlingVelocity) {
                        velocity = 0f
                    }
                    if (velocity == 0f) {
                        notifyAnchorIndexChanged()
                    } else {
                        flinger.fling(velocity.toInt())
                    }
                }
                resetVelocityTracker()
            }
        }
        return true
    }

    /**
     * Keeps the color for onDraw's own background rectangle instead of setting a View background.
     */
    override fun setBackgroundColor(color: Int) {
        if (backgroundColor != color) {
            backgroundColor = color
            invalidate()
        }
    }
}
