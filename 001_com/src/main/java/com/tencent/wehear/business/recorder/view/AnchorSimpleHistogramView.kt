/*
 * A scrolling volume histogram with a fixed vertical anchor line at the view's center. Bars are
 * drawn leftward from that line, newest first, and each bar stands for one cell of cellDurationMs.
 * setData loads a whole AudioPacket and places anchorTime. addVolumeSample feeds live volumes that
 * are averaged into cells. onDraw slides the bars by the time elapsed since lastUpdateTime. While
 * highlight is on, onDraw also appends a new cell each time a full cell has passed. The pending
 * sum and count are shared by all three methods. An optional time ruler runs along the bottom, and
 * handle recolors everything from the skin.
 */
package com.tencent.wehear.business.recorder.view

import android.content.Context
import android.content.res.Resources
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.Paint
import android.os.SystemClock
import android.view.View
import android.view.animation.Interpolator
import skin.SkinAware
import com.qmuiteam.qmui.skin.QMUISkinManager
import com.qmuiteam.qmui.kotlin.dip
import com.tencent.wehear.R
import com.tencent.wehear.module.font.FontRepo
import timeformat.TimeFormatter
import util.AttrResolver
import anim.Interpolators
import app.voip.roomscope.AudioPacket
import androidx.collection.SimpleArrayMap
import java.util.LinkedList

/**
 * Labelled ruler ticks fall every rulerIntervalMs * barCount ms, with short ticks every
 * rulerIntervalMs in between. With the defaults that is a label every 2000 ms and a tick every 500
 * ms.
 */
class AnchorSimpleHistogramView(
    context: Context,
    val showRule: Boolean = false,
    val bottomBlankHeightIfNoRule: Int = 0,
    val cellDurationMs : Int = 60,
    private val barCount: Int = 4,
    private val rulerIntervalMs : Int = 500
) : View(context), SkinAware {

    private val interpolator: Interpolator = Interpolators.DEFAULT

    private val paint = Paint(Paint.ANTI_ALIAS_FLAG).also {
        it.style = Paint.Style.FILL
        it.textSize = dip(12).toFloat()
        it.typeface = FontRepo.getDinRegularTypeface()
    }

    val miniVolumeHeight = dip(2)

    var normalLineColor = Color.WHITE

    var highlightLineColor = Color.WHITE

    var backgroundAttr = R.attr.wh_skin_support_color_bg_02

    var anchorLineColor = Color.BLUE

    var timeRulerColor = Color.LTGRAY

    var timeTextColor = Color.LTGRAY

    /**
     * One bar plus its gap spans one cell. For example, if dip(1) is 3px, a 1dp line and a 3dp gap
     * make 12px, so 60 ms / 12 px = 5 ms per pixel.
     */
    private val timePerPixel
        get() = cellDurationMs.toFloat() / (lineWidth + gapWidth)

    var lineWidth = dip(1)
        set(value) {
            if (field != value) {
                field = value
                invalidate()
            }
        }

    var gapWidth: Int = dip(3)
        set(value) {
            if (field != value) {
                field = value
                invalidate()
            }
        }

    var anchorLineWidth = dip(2)

    /**
     * The bound is negative, so bars and ticks slightly past the left edge are still drawn. A bar
     * is only dropped once it is more than 20dp off screen.
     */
    private var visibleLeftBound = -dip(20).toFloat()

    private var rulerBottomOffset = dip(10).toFloat()

    private var noRuleBottomOffset = dip(6).toFloat()


    /**
     * Holds one value per cell, oldest at the head and newest at the tail. Each value is the
     * volume divided by 100 and passed through the interpolator.
     */
    private val volumes = LinkedList<Float>()

    // 当前帧，格式为以 cellDurationMs 大小为一格
    var anchorTime : Long = 0
        private set

    // 因为不足一格而需要缓存的
    private var pendingVolumeSum = 0
    /**
     * Partial-cell accumulation is shared by setData, addVolumeSample and onDraw. Each of them
     * resets the sum and count when it closes a cell.
     */
    private var pendingVolumeCount = 0

    // 高亮 & 动画
    private var lastUpdateTime = 0L

    /**
     * onDraw only appends cells on its own while this is true. Otherwise the bars stop after
     * sliding one cell.
     */
    var highlight : Boolean = false
        set(value) {
            if (field != value) {
                field = value
                invalidate()
            }
        }

    /**
     * A time that is a multiple of interval gets a tall tick, rulerBottomOffset high, with a label
     * 3dp to its right above the tick. Any other time gets a short tick, noRuleBottomOffset high.
     */
    private fun drawTimeRuler(canvas: Canvas, time: Long, interval: Int, x: Float) {
        if (time % interval == 0L) {
            // 需要画成矩形
            paint.color = timeRulerColor
            canvas.drawRect(x, height - rulerBottomOffset, x + dip(1), height.toFloat(), paint)

            paint.color = timeTextColor
            val text = TimeFormatter.format(time)
            canvas.drawText(text, x + dip(3), height - rulerBottomOffset - dip(2) - paint.descent(), paint)
        } else {
            paint.color = timeRulerColor
            canvas.drawRect(x, height - noRuleBottomOffset, x + dip(1), height.toFloat(), paint)
        }
    }

    /**
     * backgroundAttr is read here, so a changed attribute only takes effect the next time the skin
     * is applied.
     */
    override fun handle(manager: QMUISkinManager, index: Int, theme: Resources.Theme, attrMap: SimpleArrayMap<String, Int>?) {
        setBackgroundColor(AttrResolver.getAttrColor(theme, backgroundAttr))
        normalLineColor = AttrResolver.getAttrColor(theme, R.attr.wh_skin_support_color_06)
        highlightLineColor = AttrResolver.getAttrColor(theme, R.attr.wh_skin_support_color_17)
        anchorLineColor = AttrResolver.getAttrColor(theme, R.attr.wh_skin_support_color_17)
        timeRulerColor = AttrResolver.getAttrColor(theme, R.attr.wh_skin_support_color_00_with_alpha_03)
        timeTextColor = AttrResolver.getAttrColor(theme, R.attr.wh_skin_support_color_11)
        invalidate()
    }

    override fun onDraw(canvas: Canvas) {
        val timePerPixel =  this.timePerPixel
        var x = width / 2
        val viewCenter = width / 2

        // 获取当前绘制时间
        var currentDrawTime = 0L

        var needUpdate = 0

        if (volumes.size > 0) {
            // Elapsed time is capped at one cell. Past that, needUpdate triggers an append at the
            // end of this frame. Until then, another frame is scheduled. For example, 30 ms into a
            // 60 ms cell at 5 ms/px, the bars shift 6px left.
            var diff = (SystemClock.elapsedRealtime() - lastUpdateTime).toInt()
            if (diff > cellDurationMs) {
                needUpdate ++
                diff = cellDurationMs
            } else {
                postInvalidateOnAnimation()
            }

            x -= (diff / timePerPixel).toInt()

            var drawPosition = x

            // Rounds the anchor down to a labelled tick. For example, 4260 with a 2000 ms period
            // gives 4000. x is then pulled left by the remaining 260 ms, so ruler ticks line up
            // with bar times.
            currentDrawTime = anchorTime - anchorTime % (rulerIntervalMs * barCount)  // 获取一个整间隔

            // 计算得到正确的偏移量
            x = (x - (anchorTime % (rulerIntervalMs * barCount)) / timePerPixel).toInt()

            // Walks from newest to oldest. Because positions only decrease, once a bar passes the
            // left bound, every older bar is removed too, which keeps the list bounded by the view
            // width.
            val iterator = volumes.descendingIterator()
            paint.color = if (highlight) {
                highlightLineColor
            } else {
                normalLineColor
            }
            while (iterator.hasNext()) {
                val volume = iterator.next()

                if (drawPosition < visibleLeftBound) {
                    iterator.remove()
                    continue
                }

                // Bars are centered in a band of this depth and are at least miniVolumeHeight
                // tall. For example, depth 100 and volume 0.5 give a bar from y = 25 to y = 75.
                val depth = if (showRule) {
                    height - rulerBottomOffset.toInt() - dip(20)
                } else {
                    height - bottomBlankHeightIfNoRule
                }
                val volumeHeight = (depth * volume).toInt().let {
                    miniVolumeHeight.coerceAtLeast(it)
                }.toFloat()
                canvas.drawRect(
                    drawPosition.toFloat(),
                    (depth - volumeHeight) / 2f,
                    (drawPosition + lineWidth).toFloat(),
                    (depth - volumeHeight) / 2f + volumeHeight,
                    paint
                )
                drawPosition -= lineWidth + gapWidth
            }
        }

        // The first loop walks left from the aligned tick, one interval at a time, stopping at the
        // left bound or before negative time. The second loop starts one interval to the right and
        // runs to the right edge.
        if (showRule) {
            // 绘制时间刻度
            val offset = rulerIntervalMs / timePerPixel
            var start = x.toFloat()
            var t = currentDrawTime
            while (start >= visibleLeftBound && t >= 0) {
                drawTimeRuler(canvas, t, rulerIntervalMs * barCount, start)
                t -= rulerIntervalMs
                start -= offset
            }

            t = currentDrawTime + rulerIntervalMs
            start = x + offset

            while(start < width) {
                drawTimeRuler(canvas, t, rulerIntervalMs * barCount, start)
                t += rulerIntervalMs
                start += offset
            }
        }

        // The anchor line is drawn last so that it stays on top of the bars and ticks.
        paint.color = anchorLineColor
        canvas.drawRect(
            viewCenter.toFloat(),
            0f,
            (viewCenter + anchorLineWidth).toFloat(),
            height.toFloat(),
            paint
        )

        // A full cell is closed with the pending average if samples arrived, or by repeating the
        // last bar if none did. Either way, anchorTime advances one cell and lastUpdateTime
        // restarts the slide from zero.
        if (needUpdate > 0 && highlight) {
            if (pendingVolumeCount > 0) {
                val average = pendingVolumeSum / pendingVolumeCount
                pendingVolumeSum = 0
                pendingVolumeCount = 0
                volumes.add(interpolator.getInterpolation(average / 100F))

                anchorTime += cellDurationMs
                lastUpdateTime = SystemClock.elapsedRealtime()
                postInvalidateOnAnimation()
            } else {
                if (volumes.size > 0) {
                    val last  = volumes.last
                    volumes.add(last)

                    anchorTime += cellDurationMs
                    lastUpdateTime = SystemClock.elapsedRealtime()
                    postInvalidateOnAnimation()
                }
            }
        }
    }

    /**
     * Replaces all bars. If frameSize equals cellDurationMs, each sample becomes one bar.
     * Otherwise samples are averaged until their duration reaches a cell. For example, 20 ms
     * frames in a 60 ms cell average every three samples, using integer division.
     */
    fun setData(volumeListInfo: AudioPacket) {
        volumes.clear()
        if (volumeListInfo.frameSize == cellDurationMs) {
            volumes.addAll(volumeListInfo.samples.map { b ->
                interpolator.getInterpolation(b.toInt() / 100F)
            })
        } else {
            // 需要做一次缓存处理
            pendingVolumeSum = 0
            pendingVolumeCount = 0

            var packetDuration = 0
            for (i in volumeListInfo.samples.indices) {
                packetDuration += volumeListInfo.frameSize
                pendingVolumeSum += volumeListInfo.samples[i].toInt()
                pendingVolumeCount ++
                if (packetDuration >= cellDurationMs) {
                    volumes.add(interpolator.getInterpolation((pendingVolumeSum / pendingVolumeCount) / 100F))
                    pendingVolumeSum = 0
                    pendingVolumeCount = 0
                    packetDuration = 0
                }
            }
        }



        // 从 AudioPacket 得到逐帧信息，生成当前时间点
        // 对于没有数据的地方，在第一个实际数据点之前生成一些噪声数据
        val data = volumeListInfo.timestamp / cellDurationMs
        // timestamp / cellDurationMs is the number of cells the timeline should already hold. For
        // example, 6000 / 60 = 100. Missing cells are prepended at the head as random values in
        // [0, 0.6).
        if (volumeListInfo.timestamp > 0 && volumes.size < data) {
            // 如果存在缺失数据，那么在总绘制点之前生成伪造的数据
            while (volumes.size < data) {
                volumes.addFirst(Math.random().toFloat() * 0.6F)
            }
        }
        // Floors the timestamp to a cell boundary, so 6030 becomes 6000.
        anchorTime = volumeListInfo.timestamp - (volumeListInfo.timestamp % cellDurationMs)
        // 触发动画
        lastUpdateTime = SystemClock.elapsedRealtime()
        invalidate()
    }

    /**
     * For example, with 60 ms cells and anchorTime 600: a sample at 630 is only cached. A sample
     * at 690 closes the cell with the average, including itself, and moves the anchor to 660. A
     * sample at 800 (200 ahead) or at 550 (behind) drops the cache, adds itself alone and
     * re-anchors to the floor of its own time.
     */
    fun addVolumeSample(volume: Int, time: Long) {

        // 记录样本
        pendingVolumeSum += volume
        // The sum and count are copied before any reset below, so the average still includes this
        // sample.
        val cachedSum = pendingVolumeSum
        pendingVolumeCount ++
        val cachedCount = pendingVolumeCount

        // 计算样本时间和锚点时间的偏差，偏差小于 cellDurationMs 时继续缓存
        val forwardTime = time - anchorTime
        if (forwardTime < 0 || forwardTime >= cellDurationMs) {

            // 偏差为负或大于 2 倍的 frame 时间，此时直接按当前样本重置锚点
            if (forwardTime < 0 || forwardTime > cellDurationMs * 2) {
                pendingVolumeSum = 0
                pendingVolumeCount = 0
                volumes.add(interpolator.getInterpolation(volume / 100F))
                anchorTime = time - (time % cellDurationMs)
                lastUpdateTime = SystemClock.elapsedRealtime()
                invalidate()
            } else {
                // 直接构造一个新的 Sample
                val average = cachedSum / cachedCount
                pendingVolumeSum = 0
                pendingVolumeCount = 0
                volumes.add(interpolator.getInterpolation(average / 100F))
                // 更新时间戳
                anchorTime += cellDurationMs

                // 表现动画，等待下一周期
                lastUpdateTime = SystemClock.elapsedRealtime()
                invalidate()
            }
        }
    }
}
