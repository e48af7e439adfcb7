/*
 * Shows a volume histogram that scrolls and zooms around a fixed anchor line in the middle of the
 * view. A time ruler runs along the bottom, and in edit mode 1 a clip range is drawn with
 * draggable handles. Position is kept as recordAnchorIndex plus a sub-cell pixel anchorOffset.
 * Finger drags and the HistogramFlinger fling both move that pair through scrollByDelta, and
 * reportAnchorIndex turns it into milliseconds for onAnchorIndexChangedByDrag once motion stops. A
 * pinch rescales cellDurationMs and points showVolumeList at editVolumes, which are resampled from
 * the recorded data; onDraw renders whichever list showVolumeList holds.
 */
package com.tencent.wehear.combo.view.audio

import android.content.Context
import android.graphics.Canvas
import android.graphics.Color
import android.view.MotionEvent
import android.view.VelocityTracker
import android.view.ViewConfiguration
import android.widget.OverScroller
import dimen.DimenUtils
import anim.Interpolators
import kotlin.math.abs
import timeformat.TimeFormatter

open class AudioRecorderHistogramView(
    context: Context,
    private val minCellDurationMs: Int,
    private val microTicksPerMajor: Int,
    private val maxMicroTimelineGapMs: Int,
) : AudioHistogramView(context) {

    /**
     * Gesture state: 0 idle, 1 drag scroll, 2 pinch zoom, 3 clip handle drag. It is reset to 0 on
     * up, on cancel and when a second finger lifts.
     */
    private var touchMode = 0
    /**
     * Captured on ACTION_POINTER_DOWN together with the two values below. Every pinch move scales
     * from this snapshot rather than from the previous move, so zoom steps do not compound frame
     * after frame.
     */
    private var pinchStartDistance = 0f
    private var pinchStartCellDurationMs = 0
    private var pinchStartMicroTimelineGapMs = 0

    // --- 拖拽 ---
    private var downX = 0f
    private var lastX = 0f
    /**
     * Stays false until the finger has moved touchSlop away from downX, so small jitter during a
     * tap never scrolls.
     */
    private var isDragging = false
    private val touchSlop: Float

    // --- 速度跟踪 ---
    private var velocityTracker: VelocityTracker? = null
    private var maxFlingVelocity: Float = 0f
    private var minFlingVelocity: Float = 0f

    // --- Fling 惯性滑翔 ---
    private inner class HistogramFlinger(context: Context) : Runnable {
        /**
         * Each fling starts at x = 0 with unbounded limits; the ends of the data are enforced by
         * scrollByDelta, not by the scroller.
         */
        val scroller = OverScroller(context, Interpolators.FLING)
        var lastFlingX = 0

        /**
         * Negates the scroller's per-frame change (lastFlingX - currX) to match the drag
         * convention lastX - event.x, so content keeps moving the way it was flung. Hitting either
         * end stops the fling at once and reports the position; otherwise the runnable reposts
         * itself for the next frame.
         */
        override fun run() {
            if (scroller.computeScrollOffset()) {
                val currX = scroller.currX
                val dx = lastFlingX - currX
                lastFlingX = currX
                if (scrollByDelta(dx.toFloat())) {
                    scroller.abortAnimation()
                    invalidate()
                    reportAnchorIndex()
                    return
                }
                invalidate()
                postOnAnimation(this)
            } else {
                invalidate()
                reportAnchorIndex()
            }
        }
    }
    private val flinger = HistogramFlinger(context)

    // --- 两层数据 ---
    private val recordedVolumes = mutableListOf<Int>() // 录制态数据（minCellDuration 分辨率）
    /**
     * Filled only by resampleVolumes during a pinch.
     */
    private val editVolumes = mutableListOf<Int>() // 编辑态数据（按当前缩放重采样）

    /**
     * Returns recordedVolumes at minCellDurationMs resolution, whatever the current zoom level or
     * the contents of editVolumes.
     */
    override val volumeData: Pair<List<Int>, Int>
        get() {
            ArrayList<Int>().addAll(recordedVolumes)
            return Pair(recordedVolumes, minCellDurationMs)
        }

    // --- 缩放状态 ---
    override var cellDurationMs = minCellDurationMs
    /**
     * Spacing of the minor ruler ticks. A pinch scales it together with cellDurationMs and never
     * lets it fall below maxMicroTimelineGapMs.
     */
    var microTimelineGapMs = maxMicroTimelineGapMs

    // --- 可配置外观 ---
    private var bgColor = Color.GRAY
    var bgHighlightColor = Color.DKGRAY
        set(value) {
            if (field != value) {
                field = value
                invalidate()
            }
        }
    var lineColor = Color.WHITE
    var overrideColor = Color.RED
    var anchorLineColor = Color.BLUE
    var timeRulerColor = Color.LTGRAY
    var timeTextColor = Color.LTGRAY
    var timeLineHeight = DimenUtils.dp(this, 10).toFloat()
    var timeLineMicroHeight = DimenUtils.dp(this, 6).toFloat()
    /**
     * Starts as recordedVolumes. The first pinch that changes scale points it at editVolumes, and
     * nothing in this class points it back.
     */
    override var showVolumeList: List<Int> = recordedVolumes
    /**
     * Negative, so onDraw measures the timeline start 20dp left of the view. When that point falls
     * before time zero, the start moves right to where zero lands.
     */
    private var edgeInset: Float = -DimenUtils.dp(this, 20).toFloat()

    /** 拖拽结束后通知锚点时间（毫秒），锚点位于末尾时为 -1 */
    var onAnchorIndexChangedByDrag: ((Long) -> Unit)? = null

    init {
        val config = ViewConfiguration.get(context)
        maxFlingVelocity = config.scaledMaximumFlingVelocity.toFloat()
        minFlingVelocity = config.scaledMinimumFlingVelocity.toFloat()
        touchSlop = config.scaledTouchSlop.toFloat()
    }

    /**
     * 滚动 delta 像素。返回 true 表示到达边界。
     */
    private fun scrollByDelta(deltaX: Float): Boolean {
        // A positive delta moves toward later cells. Whole cells move from anchorOffset into
        // recordAnchorIndex. Reaching index 0 or showVolumeList.size clamps the offset to 0 and
        // returns true. Example with cell width 10: offset 0 and delta 25 go 25 → 15 → 5, with the
        // index up by 2. A delta of -25 leaves -5, with the index down by 2.
        anchorOffset += deltaX
        if (anchorOffset < 0) {
            while (anchorOffset + lineWidth + gapWidth < 0) {
                anchorOffset += lineWidth + gapWidth
                recordAnchorIndex--
                if (recordAnchorIndex <= 0) break
            }
            if (recordAnchorIndex <= 0) {
                recordAnchorIndex = 0
                anchorOffset = 0f
                return true
            }
            return false
        } else if (anchorOffset > 0) {
            while (anchorOffset - lineWidth - gapWidth > 0) {
                anchorOffset -= lineWidth + gapWidth
                recordAnchorIndex++
                if (recordAnchorIndex >= showVolumeList.size) break
            }
            if (recordAnchorIndex >= showVolumeList.size) {
                recordAnchorIndex = showVolumeList.size
                anchorOffset = 0f
                return true
            }
            return false
        }
        return false
    }

    /**
     * Used only in pinch mode, while at least two pointers are down.
     */
    private fun pointerSpacing(event: MotionEvent): Float {
        val x = event.getX(1) - event.getX(0)
        val y = event.getY(1) - event.getY(0)
        return kotlin.math.sqrt(x * x + y * y)
    }

    /**
     * Converts pixels to time as cellDurationMs per cell width. With width 10, index 5, offset 4
     * and 100 ms cells, it reports (50 + 4) × 10 = 540. The end reports -1 and index 0 reports 0,
     * both ignoring anchorOffset.
     */
    private fun reportAnchorIndex() {
        val index = if (recordAnchorIndex == showVolumeList.size) {
            -1L
        } else if (recordAnchorIndex == 0) {
            0L
        } else {
            ((recordAnchorIndex * (lineWidth + gapWidth) + anchorOffset) * (cellDurationMs * 1f / (lineWidth + gapWidth))).toLong()
        }
        onAnchorIndexChangedByDrag?.invoke(index)
    }

    /**
     * 绘制
     */
    override fun onDraw(canvas: Canvas) {
        // Cell i starts at content pixel i × (lineWidth + gapWidth). anchorX is the screen x of
        // cell recordAnchorIndex. screenStart and screenEnd are the content pixels at the view's
        // edges and later place the clip overlay.
        val timePerPixel = this.timePerPixel
        val anchorPos = width / 2
        val anchorCenter = anchorPos.toFloat()
        var anchorX = anchorCenter - anchorOffset
        val anchorTime = (lineWidth + gapWidth) * recordAnchorIndex * timePerPixel
        val screenStart = (anchorTime - anchorX * timePerPixel) / timePerPixel
        val screenEnd = ((width - anchorX) * timePerPixel + anchorTime) / timePerPixel

        // 时间线起点在屏幕上的位置及其对应时间
        var startPx = edgeInset
        // This is the time at startPx. If it is negative, the ruler and highlight start where time
        // zero falls; otherwise the tick labels count from this time.
        val startTime = (anchorTime - (anchorX - startPx) * timePerPixel).toLong()
        var timeMarkOffsetMs = 0L
        if (startTime < 0L) {
            startPx += -startTime / timePerPixel
        } else {
            timeMarkOffsetMs = startTime
        }

        val totalTime = (lineWidth + gapWidth) * showVolumeList.size * timePerPixel
        // Screen x where the last cell ends. The highlight is cut off at the view width.
        val endPx = (totalTime - timeMarkOffsetMs) / timePerPixel + startPx

        paint.color = bgColor
        canvas.drawRect(0f, 0f, width.toFloat(), height.toFloat(), paint)
        // 从时间线起点（数据开始位置）铺到录制态数据应铺满的结尾（总行宽）
        paint.color = bgHighlightColor
        canvas.drawRect(startPx, 0f, width.toFloat().coerceAtMost(endPx), height.toFloat(), paint)

        val viewHeight = this.height.toFloat()
        if (showVolumeList.isNotEmpty()) {
            // 左半：锚点左侧从右向左遍历
            var x = anchorX - lineWidth - gapWidth
            for (i in recordAnchorIndex - 1 downTo 0) {
                if (x + lineWidth < 0) break
                val editStart = editStartIndex
                // Uses overrideColor when editStartIndex is non-negative and not past this cell.
                // The right half always uses lineColor.
                val isInOverrideRange = editStart in 0..i
                if (isInOverrideRange) {
                    paint.color = overrideColor
                } else {
                    paint.color = lineColor
                }
                // Volumes act as a percentage of view height and are centred: 50 in a 200 px view
                // draws from 50 to 150.
                val barHeight = showVolumeList[i].toFloat() * viewHeight / 100f
                val top = (viewHeight - barHeight) / 2f
                canvas.drawRect(x, top, x + lineWidth, top + barHeight, paint)
                x -= (lineWidth + gapWidth)
            }

            // 右半：锚点右侧从左向右遍历
            paint.color = lineColor
            // anchorX is advanced in place because nothing after this loop reads it.
            for (i in recordAnchorIndex until showVolumeList.size) {
                if (anchorX > width) break
                val barHeight = showVolumeList[i].toFloat() * viewHeight / 100f
                val top = (viewHeight - barHeight) / 2f
                canvas.drawRect(anchorX, top, anchorX + lineWidth, top + barHeight, paint)
                anchorX += (lineWidth + gapWidth)
            }
        }

        // 锚点线
        paint.color = anchorLineColor
        canvas.drawRect(anchorCenter, 0f, (anchorLineWidth + anchorPos).toFloat(), height.toFloat(), paint)

        // 时间标记
        val gapMs = microTimelineGapMs
        // Moves the first tick up to the next multiple of the gap. With a 500 ms gap and a 1200 ms
        // start, the remainder is 200, so the tick moves 300 ms right to 1500.
        val remainder = timeMarkOffsetMs % gapMs
        if (remainder > 0L) {
            startPx += (gapMs - remainder) / timePerPixel
            timeMarkOffsetMs = gapMs - remainder + timeMarkOffsetMs
        }

        // A labelled major tick falls on each multiple of gap × microTicksPerMajor. With a 500 ms
        // gap and 4 ticks per major, labels appear at 2000 and 4000, with short ticks between
        // them.
        val majorTimelineGapMs = gapMs * microTicksPerMajor
        while (startPx < width) {
            if (timeMarkOffsetMs % majorTimelineGapMs == 0L) {
                paint.color = timeRulerColor
                canvas.drawRect(startPx, height - timeLineHeight, startPx + DimenUtils.dp(this, 1), height.toFloat(), paint)
                paint.color = timeTextColor
                val text = TimeFormatter.formatDuration(timeMarkOffsetMs)
                canvas.drawText(
                    text,
                    DimenUtils.dp(this, 3) + startPx,
                    height - timeLineHeight - DimenUtils.dp(this, 2) - paint.descent(),
                    paint
                )
            } else {
                paint.color = timeRulerColor
                canvas.drawRect(startPx, height - timeLineMicroHeight, startPx + DimenUtils.dp(this, 1), height.toFloat(), paint)
            }
            startPx += microTimelineGapMs / timePerPixel
            timeMarkOffsetMs += microTimelineGapMs
        }

        // 裁剪区域
        if (editMode == 1) {
            // Clip times become content pixels, then screen x by subtracting screenStart. The
            // shaded area is drawn only when it overlaps the visible span, and is clamped to it.
            val clipStartPx = clipStartTime / timePerPixel
            val clipEndPx = clipEndTime / timePerPixel
            if (clipEndPx > screenStart && clipStartPx < screenEnd) {
                paint.color = clipAreaColor
                canvas.drawRect(
                    clipStartPx.coerceAtLeast(screenStart) - screenStart,
                    0f,
                    clipEndPx.coerceAtMost(screenEnd) - screenStart,
                    height.toFloat(),
                    paint
                )
            }
            // The handles sit outside the range: the start handle ends at clipStartPx and the end
            // handle begins at clipEndPx. Each is drawn only if its own screen-span check passes.
            paint.color = clipBarColor
            if (clipStartPx > screenStart && clipStartPx < clipBarWidth + screenEnd) {
                canvas.drawRect(clipStartPx - clipBarWidth - screenStart, 0f, clipStartPx - screenStart, height.toFloat(), paint)
            }
            if (clipEndPx < screenEnd && clipEndPx > screenStart - clipEndPx) {
                canvas.drawRect(clipEndPx - screenStart, 0f, clipEndPx + clipBarWidth - screenStart, height.toFloat(), paint)
            }
        }
    }

    /**
     * Keeps the colour for onDraw's own full-view fill and invalidates only when it changes.
     */
    override fun setBackgroundColor(color: Int) {
        if (bgColor != color) {
            bgColor = color
            invalidate()
        }
    }

    // --- 手势处理 ---

    override fun onTouchEvent(event: MotionEvent): Boolean {
        val action = event.actionMasked
        // Created on the first event of a gesture and recycled on up or cancel, so each gesture
        // measures its own velocity.
        if (velocityTracker == null) {
            velocityTracker = VelocityTracker.obtain()
        }
        velocityTracker!!.addMovement(event)

        when (action) {
            MotionEvent.ACTION_DOWN -> {
                // A new touch stops any running fling so content does not move under the finger.
                removeCallbacks(flinger)
                flinger.scroller.abortAnimation()

                downX = event.x
                lastX = event.x

                // In edit mode 1, a touch within 5dp of a handle grabs it, using the same screen
                // mapping as onDraw. The start handle is tested first, so it wins when the two
                // overlap; any other touch scrolls.
                if (editMode == 1) {
                    val timePerPixel = this.timePerPixel
                    val anchorX = width / 2 - anchorOffset
                    val screenStartPx = ((lineWidth + gapWidth) * recordAnchorIndex * timePerPixel - anchorX * timePerPixel) / timePerPixel
                    val startPx = clipStartTime / timePerPixel - screenStartPx

                    if (event.y >= 0 && event.y <= height && event.x >= startPx - clipBarWidth - DimenUtils.dp(this, 5) && event.x <= startPx + DimenUtils.dp(this, 5)) {
                        clipTouched = 1
                        touchMode = 3
                    } else {
                        val timePerPixel = this.timePerPixel
                        val anchorX = width / 2 - anchorOffset
                        val screenStartPx = ((lineWidth + gapWidth) * recordAnchorIndex * timePerPixel - anchorX * timePerPixel) / timePerPixel
                        val endPx = clipEndTime / timePerPixel - screenStartPx

                        if (event.y >= 0 && event.y <= height && event.x >= endPx - DimenUtils.dp(this, 5) && event.x <= endPx + clipBarWidth + DimenUtils.dp(this, 5)) {
                            clipTouched = 2
                            touchMode = 3
                        } else {
                            touchMode = 1
                        }
                    }
                } else {
                    touchMode = 1
                }
            }

            MotionEvent.ACTION_POINTER_DOWN -> {
                // A second finger starts a pinch only if more than one value is recorded and no
                // clip handle is being dragged.
                if (recordedVolumes.size > 1 && touchMode != 3) {
                    touchMode = 2
                    pinchStartDistance = pointerSpacing(event)
                    pinchStartCellDurationMs = cellDurationMs
                    pinchStartMicroTimelineGapMs = microTimelineGapMs
                }
            }

            MotionEvent.ACTION_MOVE -> {
                if (touchMode == 2) {
                    val start = pinchStartDistance
                    val end = pointerSpacing(event)

                    // s = (start - end) / (2 × larger spacing) + 1, which stays within 0.5..1.5
                    // for positive spacings. Spreading from 100 to 200 px gives 0.75, so each cell
                    // covers less time; pinching from 200 to 100 px gives 1.25.
                    val s = 0f.coerceAtLeast((start - end) / (start.coerceAtLeast(end) * 2) + 1f).coerceAtMost(8f)
                    if (s != 1f) {
                        // 旧值转时间比例
                        val scaledCellDurationMs = pinchStartCellDurationMs.toFloat() * s
                        val timelineGapMs = pinchStartMicroTimelineGapMs.toFloat() * s
                        // The anchor's time is read before cellDurationMs is reassigned, then
                        // mapped back to pixels afterwards so the same moment stays under the
                        // anchor.
                        val oldAnchorX = recordAnchorIndex * (lineWidth + gapWidth) + anchorOffset
                        val oldAnchorMs = timePerPixel * oldAnchorX
                        // Each value is floored: cell duration at minCellDurationMs and the tick
                        // gap at maxMicroTimelineGapMs.
                        this.cellDurationMs = if (minCellDurationMs < scaledCellDurationMs.toInt()) scaledCellDurationMs.toInt() else minCellDurationMs
                        microTimelineGapMs = if (maxMicroTimelineGapMs < timelineGapMs.toInt()) timelineGapMs.toInt() else maxMicroTimelineGapMs
                        this.showVolumeList = editVolumes
                        resampleVolumes(editVolumes, this.cellDurationMs, recordedVolumes, minCellDurationMs)
                        val newX = oldAnchorMs / timePerPixel
                        recordAnchorIndex = (newX / (lineWidth + gapWidth)).toInt()
                        anchorOffset = newX % (lineWidth + gapWidth)
                        if (recordAnchorIndex > editVolumes.size) {
                            recordAnchorIndex = editVolumes.size
                            anchorOffset = 0f
                        }
                        invalidate()
                    }
                    return true
                }

                if (touchMode == 3) {
                    // Finger movement since lastX is converted to milliseconds and added to the
                    // grabbed edge. The event is consumed, so no scrolling happens.
                    val dxMs = (timePerPixel * (event.x - lastX)).toLong()
                    when (clipTouched) {
                        1 -> updateClipStartTime(
                            clipStartTime + dxMs,
                            true
                        )
                        2 -> updateClipEndTime(
                            clipEndTime + dxMs,
                            true
                        )
                    }
                    lastX = event.x
                    return true
                }

                // References reset to the current x here, so crossing the slop does not make the
                // content jump by the slop distance.
                if (!isDragging && abs(downX - event.x) >= touchSlop) {
                    downX = event.x
                    lastX = event.x
                    isDragging = true
                }
                if (isDragging) {
                    // Moving left gives a positive delta and later cells. The boundary result is
                    // ignored because scrollByDelta has already clamped.
                    scrollByDelta(lastX - event.x)
                    lastX = event.x
                    invalidate()
                }
            }

            MotionEvent.ACTION_UP, MotionEvent.ACTION_CANCEL -> {
                touchMode = 0
                clipTouched = 0

                if (isDragging) {
                    isDragging = false
                    // Velocity is in px/s, capped at the system maximum. Anything below the
                    // minimum counts as no fling and is reported at once; otherwise the flinger
                    // reports when it ends.
                    velocityTracker!!.computeCurrentVelocity(1000, maxFlingVelocity)
                    var velX = velocityTracker!!.xVelocity
                    if (abs(velX) < minFlingVelocity) velX = 0f
                    if (velX == 0f) {
                        reportAnchorIndex()
                    } else {
                        removeCallbacks(flinger)
                        flinger.lastFlingX = 0
                        flinger.scroller.fling(
                            0, 0, velX.toInt(), 0,
                            Int.MIN_VALUE, Int.MAX_VALUE, Int.MIN_VALUE, Int.MAX_VALUE
                        )
                        postOnAnimation(flinger)
                    }
                }

                velocityTracker?.clear()
                velocityTracker?.recycle()
                velocityTracker = null
            }

            MotionEvent.ACTION_POINTER_UP -> {
                touchMode = 0
                // Assumes two pointers: the finger that stays down becomes the new reference, so
                // later moves continue through the slop and drag path without a jump.
                val remaining = if (event.actionIndex == 0) 1 else 0
                lastX = event.getX(remaining)
                downX = lastX
            }
        }
        return true
    }
}
