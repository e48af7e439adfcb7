/*
 * Exposes LineTypeView to React Native as WHText, configured entirely from one viewData map. Text,
 * line limit and end ellipsis are set first. Size, font, color and line height follow, with sizes
 * converted to pixels by DimenUtils.
 */
package com.tencent.wehear.reactnative.view

import android.graphics.Color
import android.text.TextUtils
import dimen.DimenUtils
import com.facebook.react.bridge.ReadableMap
import com.facebook.react.uimanager.SimpleViewManager
import com.facebook.react.uimanager.ThemedReactContext
import com.facebook.react.uimanager.annotations.ReactProp
import com.qmuiteam.qmui.type.view.LineTypeView
import com.tencent.wehear.module.font.FontRepo
import com.tencent.wehear.reactnative.ext.getIntSafe
import com.tencent.wehear.reactnative.ext.getStringSafe

class WHTextViewManager : SimpleViewManager<LineTypeView>() {

    @ReactProp(name = "viewData")
    fun setViewData(view: LineTypeView, value: ReadableMap?) {
        if (value != null) {
            val text = value.getString("text")
            val ellipse = value.getIntSafe("ellipse")
            val maxLine = value.getIntSafe("maxLine")

            view.text = text
            view.lineLayout.maxLines = maxLine
            // Only ellipse == 1 turns on end truncation; any other value clears it.
            view.ellipsized = if (ellipse == 1) TextUtils.TruncateAt.END else null

            val fontSize = value.getIntSafe("fontSize")
            val fontFamily = value.getString("fontFamily")
            val lineHeight = value.getIntSafe("lineHeight")
            // Black is the fallback when color is missing or Color.parseColor rejects it.
            var color = Color.BLACK

            try {
                color = Color.parseColor(value.getStringSafe("color"))
            } catch (_: Throwable) {
            }

            view.setTextSize(DimenUtils.toPx(view, fontSize).toFloat())
            // fontFamily is looked up in FontRepo.fontFileNames. An unknown or missing name passes
            // a null typeface to the view.
            view.setTypeface(FontRepo.fontFileNames[fontFamily]?.let { f ->
                FontRepo.loadTypeface(f)
            })
            view.setTextColor(color)
            view.setLineHeight(DimenUtils.toPx(view, lineHeight))
        }
    }

    override fun createViewInstance(reactContext: ThemedReactContext): LineTypeView {
        return LineTypeView(reactContext)
    }

    override fun getName(): String = "WHText"

}
