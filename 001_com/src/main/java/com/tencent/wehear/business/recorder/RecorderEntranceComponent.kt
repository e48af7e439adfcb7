/*
 * Builds a recording entry screen on top of a simple layout component: a time readout, a histogram
 * view beneath it, and two stacked 240x52dp buttons anchored to the bottom of the content area.
 * All views are created in field initializers with generated ids, so the init block can chain
 * constraints between them before every view has been added. Skin stylers are stateless singleton
 * function objects passed to skin(false, ...), so each only names which skin attributes drive a
 * view's colors or background.
 */
package com.tencent.wehear.business.recorder

import android.content.Context
import android.graphics.Color
import android.graphics.Typeface
import android.graphics.drawable.GradientDrawable
import android.view.Gravity
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.core.content.ContextCompat
import com.qmuiteam.qmui.layout.QMUIButton
import com.qmuiteam.qmui.qqface.QMUIQQFaceView
import com.tencent.wehear.business.recorder.view.AnchorSimpleHistogramView
import com.tencent.wehear.combo.component.SimpleLayoutComponent
import com.tencent.wehear.kotlin.toButtonBackground
import com.tencent.wehear.module.font.FontRepo
import com.tencent.wehear.ui.ext.button
import com.tencent.wehear.ui.ext.transparent
import com.qmuiteam.qmui.kotlin.alignParentHor
import com.qmuiteam.qmui.kotlin.constraintParentId
import com.qmuiteam.qmui.kotlin.dip
import com.qmuiteam.qmui.kotlin.skin
import com.qmuiteam.qmui.kotlin.sp
import com.qmuiteam.qmui.kotlin.wrapContent
import com.qmuiteam.qmui.skin.QMUISkinValueBuilder
import com.qmuiteam.qmui.util.QMUISpanHelper

class RecorderEntranceComponent(context: Context): SimpleLayoutComponent(context) {
    /**
     * Side icon, 8dp gap and label are merged into one spanned text; colors and background are set
     * directly and no skin styler is attached to this button.
     */
    val singeRecordEntrance = QMUIButton(context).apply {
        radius = dip(12)
        id = generateViewId()
        val len = dip(8)
        text = QMUISpanHelper.generateSideIconText(true, len, "开始录制", ContextCompat.getDrawable(context, 2131231690))
        textSize = 16f
        typeface = Typeface.DEFAULT_BOLD
        button()
        gravity = Gravity.CENTER
        background = GradientDrawable().apply { toButtonBackground() }
        setTextColor(Color.WHITE)
    }
    val mutiRecordEntrance = QMUIButton(context).apply {
        radius = dip(12)
        id = generateViewId()
        val len = dip(8)
        text = QMUISpanHelper.generateSideIconText(true, len, "多人录制", ContextCompat.getDrawable(context, 2131231689), 2130969988, this)
        textSize = 16f
        typeface = Typeface.DEFAULT_BOLD
        button()
        gravity = Gravity.CENTER
        background = GradientDrawable().apply { toButtonBackground() }
        setTextColor(Color.WHITE)
        // The GradientDrawable and white text above are the values in place before any skin is
        // applied; MultiRecordStyler maps background and text color to skin attributes.
        skin(false, MultiRecordStyler)
    }

    /**
     * Being a singleton with no state, one instance serves every call; it only lists the
     * attributes to bind.
     */
    private object MultiRecordStyler: (QMUISkinValueBuilder) -> Unit {
        override fun invoke(p1: QMUISkinValueBuilder) {
            p1.background(2130969989)
            p1.textColor(2130969988)
        }
    }

    val recordTimeTv = QMUIQQFaceView(context).apply {
        id = generateViewId()
        textSize = sp(34)
        // Falls back to the bold default typeface whenever the font repository returns null.
        setTypeface(FontRepo.getDinMediumTypeface() ?: Typeface.DEFAULT_BOLD)
        setIncludeFontPadding(false)
        // Placeholder readout shown until the text is replaced from outside this class.
        text = "00:00"
        skin(false, TimeTextStyler)
    }
    private object TimeTextStyler: (QMUISkinValueBuilder) -> Unit {
        override fun invoke(p1: QMUISkinValueBuilder) {
            p1.textColor(2130969958)
        }
    }

    val histogramView = AnchorSimpleHistogramView(context).apply {
        id = generateViewId()
    }

    init {
        emptyView.reset()

        contentLayout.addView(
            recordTimeTv,
            ConstraintLayout.LayoutParams(wrapContent, wrapContent).apply {
                alignParentHor()
                topToTop = constraintParentId
                topMargin = dip(24)
            }
        )
        contentLayout.addView(
            histogramView,
            ConstraintLayout.LayoutParams(0, dip(100)).apply {
                alignParentHor()
                topToBottom = recordTimeTv.id
                topMargin = dip(40)
            }
        )
        // The multi-person button is pinned 64dp above the parent bottom; the other button is then
        // constrained 16dp above it by id, so changing this margin moves both.
        contentLayout.addView(
            mutiRecordEntrance,
            ConstraintLayout.LayoutParams(dip(240), dip(52)).apply {
                alignParentHor()
                bottomToBottom = constraintParentId
                bottomMargin = dip(64)
            }
        )
        contentLayout.addView(
            singeRecordEntrance,
            ConstraintLayout.LayoutParams(dip(240), dip(52)).apply {
                alignParentHor()
                bottomToTop = mutiRecordEntrance.id
                bottomMargin = dip(16)
            }
        )
        topBar.transparent(0f, false)

        // The content background follows the skin rather than a fixed color.
        contentLayout.skin(false, ContentStyler)
    }
    private object ContentStyler: (QMUISkinValueBuilder) -> Unit {
        override fun invoke(p1: QMUISkinValueBuilder) {
            p1.background(2130969999)
        }
    }
}
