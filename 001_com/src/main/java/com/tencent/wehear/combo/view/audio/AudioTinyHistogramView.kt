/*
 * Fits the whole recording into the view's width. onMeasure picks a cell duration for
 * totalDurationMs and resamples the recorded data into editVolumes. onDraw then draws every bar
 * from the left edge, with the anchor line and clip range at their content positions. Touch only
 * moves clip handles; there is no scrolling or zoom.
 */
package com.tencent.wehear.combo.view.audio

import android.content.Context
import android.graphics.Canvas
import android.graphics.Color
import android.view.MotionEvent
import android.view.View
import dimen.DimenUtils

class AudioTinyHistogramView(
    context: Context,
) : AudioHistogramView(context) {
    var lastTouchX = 0f
    private var touchMode = 0
    private val recordedVolumes = mutableListOf<Int>()
    private val editVolumes = mutableListOf<Int>()

    override var showVolumeList: List<Int> = editVolumes
    override var cellDurationMs = 36
    /**
     * Returns the recorded data with dataCellDurationMs, the resolution editVolumes are resampled
     * from.
     */
    override val volumeData: Pair<List<Int>, Int>
        get() {
            ArrayList<Int>().addAll(recordedVolumes)
            return Pair(recordedVolumes, dataCellDurationMs)
        }
    private var dataCellDurationMs = cellDurationMs

    override fun onDraw(canvas: Canvas) {
        val timePerPixel = this.timePerPixel
        paint.color = Color.WHITE
        var x = 0f
        // There is no scroll offset: bar i starts i × cell width from the left.
        for (i in 0 until showVolumeList.size) {
            val barHeight = showVolumeList[i] * height / 100f
            val y = (height - barHeight) / 2
            canvas.drawRect(x, y, x + lineWidth, y + barHeight, paint)
            x += lineWidth + gapWidth
        }

        // Drawn at the anchor's content pixel, since nothing scrolls.
        val anchorOffsetPixel = recordAnchorIndex * (lineWidth + gapWidth) + anchorOffset
        paint.color = Color.BLUE
        canvas.drawRect(anchorOffsetPixel, 0f, (anchorOffsetPixel + anchorLineWidth), height.toFloat(), paint)

        if (editMode == 1) {
            // Clip times map straight to view pixels with no screen offset.
            val startPx = clipStartTime / timePerPixel
            val endPx = clipEndTime / timePerPixel
            paint.color = clipAreaColor
            canvas.drawRect(startPx, 0f, endPx, height.toFloat(), paint)
            paint.color = clipBarColor
            canvas.drawRect(startPx - clipBarWidth, 0f, startPx, height.toFloat(), paint)
            canvas.drawRect(endPx, 0f, endPx + clipBarWidth, height.toFloat(), paint)
        }
    }

    override fun onMeasure(widthMeasureSpec: Int, heightMeasureSpec: Int) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec)
        // The total duration is divided by the number of cells that fit. For example, 36000 ms
        // over 1000 px with 10 px cells gives 100 cells of 360 ms. If that is smaller than
        // dataCellDurationMs, it is raised to dataCellDurationMs.
        var cellDurationMs = (totalDurationMs / (View.MeasureSpec.getSize(widthMeasureSpec) / (lineWidth + gapWidth))).toInt()
        if (dataCellDurationMs >= cellDurationMs) {
            cellDurationMs = dataCellDurationMs
        }
        // Resamples only when the duration changes. The anchor's time is mapped onto the new cells
        // and clamped to the list end, and an anchor at the end carries no offset.
        if (cellDurationMs != this.cellDurationMs) {
            // Read on the old scale, before the cell duration changes it.
            val currentMs = currentAnchorTime
            this.cellDurationMs = cellDurationMs
            resampleVolumes(editVolumes, this.cellDurationMs, recordedVolumes, dataCellDurationMs)
            val newCurrentPx = currentMs / timePerPixel
            recordAnchorIndex = (newCurrentPx / (lineWidth + gapWidth)).toInt()
            if (recordAnchorIndex > showVolumeList.size) {
                recordAnchorIndex = showVolumeList.size
            }
            anchorOffset = newCurrentPx % (lineWidth + gapWidth)
            if (anchorOffset > 0 && recordAnchorIndex == showVolumeList.size) {
                anchorOffset = 0f
            }
            invalidate()
            showVolumeList.size
        }
    }

    override fun onTouchEvent(event: MotionEvent): Boolean {
        return when (event.actionMasked) {
            MotionEvent.ACTION_DOWN -> {
                lastTouchX = event.x
                // Uses the same 5dp handle hit test as the recorder view, testing the start handle
                // first. Outside edit mode 1, touchMode keeps its previous value.
                if (editMode == 1) {
                    val timePerPixel = this.timePerPixel
                    val startPx = clipStartTime / timePerPixel
                    if (event.y >= 0 && event.y <= height &&
                        event.x >= startPx - clipBarWidth - DimenUtils.dp(this, 5) && event.x <= startPx + DimenUtils.dp(this, 5)) {
                        clipTouched = 1
                        touchMode = 1
                    } else {
                        val endPx = clipEndTime / this.timePerPixel
                        if (event.y >= 0 && event.y <= height &&
                            event.x >= endPx - DimenUtils.dp(this, 5) && event.x <= endPx + clipBarWidth + DimenUtils.dp(this, 5)) {
                            clipTouched = 2
                            touchMode = 1
                        } else {
                            touchMode = 0
                        }
                    }
                }
                true
            }
            MotionEvent.ACTION_CANCEL,
            MotionEvent.ACTION_UP -> {
                touchMode = 0
                clipTouched = 0
                true
            }
            MotionEvent.ACTION_MOVE -> {
                // Pixels moved since lastTouchX become milliseconds added to the grabbed handle.
                // Every event returns true, so the gesture keeps coming to this view.
                if (touchMode == 1) {
                    val dx = event.x - lastTouchX
                    val dxMs = (timePerPixel * dx).toLong()
                    when (clipTouched) {
                        1 -> updateClipStartTime(clipStartTime + dxMs, true)
                        2 -> updateClipEndTime(clipEndTime + dxMs, true)
                    }
                    lastTouchX = event.x
                }
                true
            }
            else -> true
        }
    }
}
