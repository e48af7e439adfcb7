/*
 * Stores a skin-apply listener under the tag key the QMUI skin system reads. On each skin
 * application it resolves two skin attributes into color resources, applies them to the background
 * and the text content color, and then requests a layout pass.
 */
package com.tencent.wehear.ui

import android.content.Context

import com.qmuiteam.qmui.skin.IQMUISkinApplyListener
import com.qmuiteam.qmui.type.view.LineTypeView
import com.tencent.wehear.R

import skin.SkinUtils

class SkinLineTypeView(context: Context) : LineTypeView(context) {

    companion object {
        @JvmField
        val TAG_INDEX = 0
    }

    init {
        setTag(R.id.qmui_skin_apply_listener, IQMUISkinApplyListener { _, _, _ ->
            setBackgroundColor(
                context.resources.getColor(
                    SkinUtils.getAttrValue(context, R.attr.wh_skin_base_color_3)
                )
            )
            textContentColor = context.resources.getColor(SkinUtils.getAttrValue(
                context,
                R.attr.wh_skin_support_color_2
            ))
            requestLayout()
        })
    }
}
