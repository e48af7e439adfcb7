/*
 * Lays out one horizontal row of three fixed stat captions for a track: listen count,
 * subscriptions after listening and completion rate. The constructor adds them in that order with
 * 24dp after the first two, and the skin attribute gives all three the same muted text color.
 */
package com.tencent.wehear.business.album

import android.content.Context
import android.view.View
import android.view.ViewGroup
import android.widget.LinearLayout
import androidx.appcompat.widget.AppCompatTextView
import com.qmuiteam.qmui.layout.QMUILinearLayout
import com.tencent.wehear.R
import com.qmuiteam.qmui.kotlin.dimen
import com.qmuiteam.qmui.kotlin.dip
import com.qmuiteam.qmui.kotlin.skin

class TrackListenView: QMUILinearLayout {
    /**
     * The same side padding dimension as the track header, so this row's text lines up with the
     * header's columns.
     */
    val spaceHor = dimen(R.dimen.common_space_hor_36)

    val listenCountTv = AppCompatTextView(context).apply {
        this.id = View.generateViewId()
        textSize = 12f
        text = "收听次数"
        skin {
            textColor(R.attr.wh_skin_support_color_09)
        }
    }
    val subscribeTv = AppCompatTextView(context).apply {
        this.id = View.generateViewId()
        textSize = 12f
        text = "收听后订阅"
        skin {
            textColor(R.attr.wh_skin_support_color_09)
        }
    }
    val listenRate = AppCompatTextView(context).apply {
        this.id = View.generateViewId()
        textSize = 12f
        text = "完播率"
        skin {
            textColor(R.attr.wh_skin_support_color_09)
        }
    }

    constructor(context: Context): super(context) {
        // Side padding matches spaceHor; the 7dp bottom padding is the only vertical spacing the
        // row adds.
        setPadding(spaceHor,
            0,
            spaceHor,
            dip(7)
        )
        orientation = HORIZONTAL
        addView(listenCountTv, LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT).apply {
            rightMargin = dip(24)
        })
        addView(subscribeTv, LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT).apply {
            rightMargin = dip(24)
        })
        // The last caption has no right margin, so the row ends flush with its text.
        addView(listenRate, LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT))

    }
}
