/*
 * Shows a bottom sheet with a header and a slider for picking playback speed. Slider positions are
 * indexes that PlaySpeedConfig converts to and from speeds, both for the tick label and for the
 * value passed to callback. While the thumb moves, callback gets each speed with isOver false, and
 * on release it gets the final speed with isOver true.
 */
package com.tencent.wehear.ui.dialog

import com.qmuiteam.qmui.kotlin.dimen
import com.qmuiteam.qmui.kotlin.dip
import com.qmuiteam.qmui.kotlin.matchParent
import com.qmuiteam.qmui.kotlin.skin
import com.qmuiteam.qmui.kotlin.wrapContent
import com.qmuiteam.qmui.skin.QMUISkinHelper
import com.qmuiteam.qmui.skin.QMUISkinValueBuilder
import android.content.Context
import com.qmuiteam.qmui.layout.QMUIPriorityLinearLayout
import com.qmuiteam.qmui.qqface.QMUIQQFaceView
import com.qmuiteam.qmui.widget.QMUISlider
import app.pagepanel.SchemeStackViewModel
import com.tencent.wehear.core.central.SchemeParts
import app.service.coroutine.PlaySpeedConfig
import com.tencent.wehear.ui.HighSeekBar

class SpeedBottomSheet(context: Context,
                       val currentSpeed: Float,
                       schemeFrameViewModel: SchemeStackViewModel,
                       schemeParts: SchemeParts,
                       val callback: (dialog: SpeedBottomSheet, speed: Float, isOver: Boolean) -> Unit) :
        BaseBottomSheet(context, schemeFrameViewModel, schemeParts), QMUISlider.Callback {

    override fun onStartMoving(slider: QMUISlider?, progress: Int, tickCount: Int) {

    }

    override fun onTouchDown(slider: QMUISlider?, progress: Int, tickCount: Int, hitThumb: Boolean) {
    }

    override fun onStopMoving(slider: QMUISlider?, progress: Int, tickCount: Int) {

    }

    override fun onTouchUp(slider: QMUISlider?, progress: Int, tickCount: Int) {
        // The position at release is passed with isOver true, which marks the choice as final.
        val speed = PlaySpeedConfig.indexToSpeed(progress)
        callback(this, speed, true)
    }

    override fun onProgressChange(slider: QMUISlider?, progress: Int, tickCount: Int, fromUser: Boolean) {
        // fromUser is not checked, so any progress change after registration reaches callback with
        // isOver false.
        val speed = PlaySpeedConfig.indexToSpeed(progress)
        callback(this, speed, false)
    }

    override fun onLongTouch(slider: QMUISlider?, progress: Int, tickCount: Int) {
    }

    private val spaceHor = context.dimen(2131165287)

    private val headerView = BottomSheetSingleHeader(context)
        .apply {
            titleTv.text = "语速设置"
            // Draws a 1-pixel bottom divider with no side insets, and its color is read once from
            // the current skin.
            onlyShowBottomDivider(0, 0, 1, QMUISkinHelper.getSkinColor(this, 2130970015))
            // HeaderStyle binds the separator to the same skin attribute, so a skin change
            // recolors it.
            skin(true, HeaderStyle)
        }

    private object HeaderStyle : Function1<QMUISkinValueBuilder, Unit> {
        override fun invoke(builder: QMUISkinValueBuilder) {
            builder.bottomSeparator(2130970015)
        }
    }

    private val seekBar = HighSeekBar(context, format = TickLabelFormatter)
        .apply {
            setStartLabel("慢")
            setEndLabel("快")
            drawTick = false
            // One tick fewer than speedCount gives positions 0 through speedCount - 1, one for
            // each speed.
            setTickCount(PlaySpeedConfig.speedCount - 1)
            setBarHeight(context.dip(52))
            // The starting position is set before this sheet registers as the callback, so only
            // later changes reach callback.
            setCurrentProgress(PlaySpeedConfig.speedToIndex(currentSpeed))
            setCallback(this@SpeedBottomSheet)
        }

    private object TickLabelFormatter : Function3<QMUIQQFaceView, Int, Int, Unit> {
        override fun invoke(tv: QMUIQQFaceView, progress: Int, tickCount: Int) {
            // Shows one decimal place, so a speed of 1.5 shows as 1.5x and a speed of 2 shows as
            // 2.0x.
            tv.text = "%.1fx".format(PlaySpeedConfig.indexToSpeed(progress))
        }
    }

    init {
        // The properties above are initialized before this block runs, and the header is added
        // before the slider.
        getRootView().apply {
            addView(headerView)
            addView(seekBar, QMUIPriorityLinearLayout.LayoutParams(matchParent, wrapContent).apply {
                rightMargin = spaceHor
                leftMargin = spaceHor
                topMargin = context.dip(20)
                bottomMargin = context.dip(32)
            })
        }
    }

}
