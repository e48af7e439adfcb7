/*
 * Pill-shaped subscribe button whose label is spanned text that pairs an add icon with the
 * subscribe string. Init sets no colours. applySkin resolves the background and text colours from
 * the given theme, then hands that theme to every skin-handling span in the text so the icon is
 * recoloured along with them.
 */
package com.tencent.wehear.ui.btn

import android.content.Context
import android.content.res.Resources
import android.graphics.Typeface
import android.text.Spanned
import androidx.core.content.ContextCompat
import skin.SkinAware
import com.qmuiteam.qmui.skin.QMUISkinManager
import com.qmuiteam.qmui.skin.IQMUISkinHandlerSpan
import com.qmuiteam.qmui.kotlin.dip
import com.qmuiteam.qmui.layout.QMUIButton
import com.tencent.wehear.R
import app.topbar.ViewInsetsUtils
import util.AttrResolver
import com.qmuiteam.qmui.util.QMUISpanHelper.generateSideIconText
import androidx.collection.SimpleArrayMap

class SubscribeBtn(context: Context) : QMUIButton(context), SkinAware {
    init {
        setPadding(0, 0, 0, 0)
        ViewInsetsUtils.clearMinSize(this)
        setRadius(-1)
        setChangeAlphaWhenPress(true)
        setChangeAlphaWhenDisable(true)
        setTextSize(13f)
        setTypeface(Typeface.DEFAULT_BOLD);
        // A 4dp gap separates icon and string; the attribute passed after the drawable ties the
        // icon's colour to the same value as the text colour.
        val iconTextSpacing = dip(4)
        text = generateSideIconText(true,
            iconTextSpacing, context.getString(R.string.subscribe_add),
            ContextCompat.getDrawable(context, R.drawable.icon_follow_add), R.attr.wh_skin_support_color_17, this)
    }

    override fun applySkin(
        skinManager: QMUISkinManager,
        priority: Int,
        theme: Resources.Theme,
        attrMap: SimpleArrayMap<String, Int>?
    ) {
        // Colours are resolved from the theme passed in, so every skin switch reapplies them
        // rather than keeping values from init.
        setBackgroundColor(AttrResolver.resolveColor(theme, R.attr.wh_skin_support_color_17_with_alpha_01))
        setTextColor(AttrResolver.resolveColor(theme, R.attr.wh_skin_support_color_17))
        // Only Spanned text can carry skin spans; if the text was replaced with a plain string,
        // the span loop and the redraw are skipped.
        val ct = text
        if (ct is Spanned) {
            val spans = ct.getSpans(0, ct.length, IQMUISkinHandlerSpan::class.java)
            spans?.forEach {
                it.handle(this, skinManager, priority, theme)
            }
            // Recolouring spans in place leaves the text unchanged, so an explicit redraw is
            // needed to show the new icon colour.
            invalidate()
        }
    }
}
