/*
 * Sets up the shared audio recorder histogram for this app: dp-based line, anchor and gap widths,
 * and the typeface FontRepo supplies, or bold default if it returns null. Colors are re-resolved
 * from the theme each time the skin is applied.
 */
package com.tencent.wehear.business.recorder.view

import android.content.Context
import android.content.res.Resources
import android.graphics.Typeface
import androidx.collection.SimpleArrayMap
import com.tencent.wehear.R
import com.tencent.wehear.combo.view.audio.AudioRecorderHistogramView
import com.tencent.wehear.module.font.FontRepo
import com.qmuiteam.qmui.kotlin.dip
import util.AttrResolver
import skin.SkinAware
import com.qmuiteam.qmui.skin.QMUISkinManager

class WHAudioRecorderHistogramView(context: Context)
    : AudioRecorderHistogramView(context, 44, 5, 250), SkinAware {
    init {
        lineWidth = dip(1)
        anchorLineWidth = dip(2)
        paint.typeface = FontRepo.getDinMediumTypeface() ?: Typeface.DEFAULT_BOLD
        gapWidth = dip(4)
    }

    /**
     * Each call reads every color from the given theme instead of caching them, so a skin switch
     * recolors the background, bars, anchor, override and time ruler together; invalidate then
     * requests a redraw with the new colors.
     */
    override fun applySkin(
        skinManager: QMUISkinManager,
        appearance: Int,
        theme: Resources.Theme,
        attrMap: SimpleArrayMap<String, Int>?
    ) {
        setBackgroundColor(AttrResolver.resolveColor(theme, R.attr.wh_skin_support_color_bg_02))
        bgHighlightColor = AttrResolver.resolveColor(theme, R.attr.wh_skin_support_color_13)
        lineColor = AttrResolver.resolveColor(theme, R.attr.wh_skin_support_color_06)
        anchorLineColor = AttrResolver.resolveColor(theme, R.attr.wh_skin_support_color_17)
        overrideColor = AttrResolver.resolveColor(theme, R.attr.wh_skin_support_color_17)
        timeRulerColor = AttrResolver.resolveColor(theme, R.attr.wh_skin_support_color_00_with_alpha_03)
        timeTextColor = AttrResolver.resolveColor(theme, R.attr.wh_skin_support_color_11)
        invalidate()
    }
}
