/*
 * Base for a bar chart of audio volumes in which one bar plus its gap stands for cellDurationMs of
 * audio, so pixel positions and milliseconds convert through timePerPixel. Subclasses supply the
 * cell duration and the volume lists. This class holds the bar geometry, a clip range in
 * milliseconds, and an anchor given as a bar index plus a pixel offset. The clip bounds change
 * only through updateClipStartTime and updateClipEndTime, which clamp each new value against the
 * other bound and can report the change to onClipRangeChanged. resampleVolumes converts a volume
 * list sampled at one interval into averages at another.
 */
package com.tencent.wehear.combo.view.audio

import android.content.Context
import android.graphics.Color
import android.graphics.Paint
import android.view.View
import app.webview.WebHelper
import dimen.DimenUtils

abstract class AudioHistogramView(context: Context): View(context) {

    abstract var cellDurationMs: Int

    abstract var showVolumeList: List<Int>

    abstract val volumeData: Pair<List<Int>, Int>

    var editMode = 0

    var editStartIndex = -1

    /**
     * Writable only through updateClipStartTime and updateClipEndTime, so every change passes
     * through their clamping.
     */
    var clipStartTime = 0L
        private set

    var clipEndTime = 0L
        private set

    var clipTouched = 0

    var recordAnchorIndex = 0

    var anchorOffset = 0F

    /**
     * These setters redraw only on a real change; lineWidth plus gapWidth is the pixel width of
     * one cell and feeds timePerPixel, totalDurationMs and currentAnchorTime.
     */
    var lineWidth = DimenUtils.dpToPx(this, 1)
        set(value) {
            if (field != value) {
                field = value
                invalidate()
            }
        }

    var gapWidth = DimenUtils.dpToPx(this, 3)
        set(value) {
            if (field != value) {
                field = value
                invalidate()
            }
        }

    var anchorLineWidth = DimenUtils.dpToPx(this, 1)
    var clipAreaColor = WebHelper.withAlpha(Color.YELLOW, 0.3f)
    var clipBarColor = Color.YELLOW
    var clipBarWidth = DimenUtils.dpToPx(this, 2)

    val paint = Paint().apply {
        isAntiAlias = true
        style = Paint.Style.FILL
        textSize = DimenUtils.dpToPx(this@AudioHistogramView, 12).toFloat()
    }

    fun updateClipEndTime(endMs: Long, notify: Boolean) {
        // Clamped up to clipStartTime and then down to totalDurationMs, so the cap wins when the
        // total is below the start. Example: start 200, total 1000, endMs 1500 gives 1000, and
        // endMs 100 gives 200.
        val newClipTo = this.clipStartTime.coerceAtLeast(endMs).coerceAtMost(totalDurationMs)
        if (newClipTo != clipEndTime) {
            clipEndTime = newClipTo
            if (notify) {
                onClipRangeChanged?.invoke(clipStartTime, clipEndTime)
            }
            invalidate()
        }
    }

    fun updateClipStartTime(startMs: Long, notify: Boolean) {
        // Clamped down to clipEndTime and then up to 0, so a startMs of -50 becomes 0.
        val newClipFrom = this.clipEndTime.coerceAtMost(startMs).coerceAtLeast(0L)
        if (newClipFrom != clipStartTime) {
            clipStartTime = newClipFrom
            if (notify) {
                onClipRangeChanged?.invoke(clipStartTime, clipEndTime)
            }
            invalidate()
        }
    }

    /**
     * Example with srcSample 50 and dstSample 100: source [a,b,c,d,e,f] gives [a, avg(b,c),
     * avg(d,e), f]. Each later output averages, with integer division, the samples whose running
     * time reaches the next dstSample step. When srcSample is at least dstSample, each source
     * sample becomes its own output.
     */
    fun resampleVolumes(dst: MutableList<Int>, dstSample: Int, srcVolumeList: List<Int>, srcSample: Int) {
        dst.clear()
        val volumeData = srcVolumeList
        if (volumeData.isEmpty()) {
            return
        }

        // 直接取第一个数据作为波形的起点
        dst.add(volumeData[0])
        // tmpVolumes is a reused scratch buffer; it is cleared here and after every average, so
        // samples left from an earlier call never mix in.
        tmpVolumes.clear()

        var sameDurationTime = dstSample
        var currentTime = 0
        volumeData.forEachIndexed { index, volume ->
            if (index != 0) {
                // 增加一个，合并一个
                tmpVolumes.add(volume)
                currentTime += srcSample
                if (currentTime >= sameDurationTime) {
                    sameDurationTime += dstSample
                    // 将之前的数据，做平均，放入
                    val tmp = tmpVolumes
                    val avg = tmp.sum() / tmp.size
                    tmpVolumes.clear()
                    dst.add(avg)
                }
            }
        }
        // Samples after the last full step still produce one averaged output.
        if (tmpVolumes.size > 0) {
            // 还有数据未做平均
            val avg = tmpVolumes.sum() / tmpVolumes.size
            tmpVolumes.clear()
            dst.add(avg)
        }
    }

    private val tmpVolumes = ArrayList<Int>()

    val totalDurationMs: Long get() {
        if (showVolumeList.isEmpty()) return 0L
        // Equals (size - 1) * cellDurationMs up to float rounding, so the first bar sits at 0 ms.
        // Example: 11 bars, 2 px lines, 6 px gaps and 100 ms cells give 8 * 10 * 12.5 = 1000 ms.
        val totalTime = ((lineWidth + gapWidth) * (showVolumeList.size - 1)) * timePerPixel
        return totalTime.toLong()
    }

    override fun onAttachedToWindow() {
        super.onAttachedToWindow()
    }

    /**
     * Invoked with the new start and end only when an update changed a value and was called with
     * notify = true.
     */
    var onClipRangeChanged: ((Long, Long) -> Unit)? = null

    val currentAnchorTime: Long get() {
        // Example: index 3, offset 4 px, 8 px cells and 12.5 ms per pixel give 28 px, which is 350
        // ms.
        val anchorXPosition = (lineWidth + gapWidth) * recordAnchorIndex + anchorOffset
        return (anchorXPosition * timePerPixel).toLong()
    }

    /**
     * For example, 100 ms cells over 2 + 6 px give 12.5 ms per pixel.
     */
    val timePerPixel get() = cellDurationMs.toFloat() / (lineWidth + gapWidth)
}
