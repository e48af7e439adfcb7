/*
 * Builds a fixed "invite" cell: a circular bordered icon of avatarSize above a single-line bold
 * caption, with 21dp bottom padding. The icon and caption are local to init, so nothing outside
 * can change them after construction.
 */
package com.tencent.wehear.business.recorder.view

import android.content.Context
import android.graphics.Typeface
import android.text.TextUtils
import android.view.Gravity
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.LinearLayout
import com.qmuiteam.qmui.qqface.QMUIQQFaceView
import com.qmuiteam.qmui.widget.QMUIRadiusImageView2
import com.tencent.wehear.R
import com.qmuiteam.qmui.kotlin.dip
import com.qmuiteam.qmui.kotlin.skin

class InviteItemView(context: Context, val avatarSize: Int): LinearLayout(context) {

    init {
        val icon = QMUIRadiusImageView2(context).apply {
            // The icon's border and tint come from skin attributes, so they follow skin changes.
            setImageResource(R.drawable.icon_continue_invite)
            scaleType = ImageView.ScaleType.CENTER_INSIDE
            radius = -1
            setBorderWidth(1)
            skin {
                border(R.attr.wh_skin_support_color_00_with_alpha_04)
                tintColor(R.attr.wh_skin_support_color_10)
            }
        }
        val nameTv = QMUIQQFaceView(context).apply {
            id = View.generateViewId()
            // The caption stays on one line and is cut off with an ellipsis at the end when it is
            // too long.
            setSingleLine(true)
            text = "邀请录制"
            setTextSize(dip(12))
            setTypeface(Typeface.DEFAULT_BOLD)
            gravity = Gravity.CENTER
            setEllipsize(TextUtils.TruncateAt.END)
            skin {
                textColor(R.attr.wh_skin_support_color_00)
            }
        }
        orientation = VERTICAL
        gravity = Gravity.CENTER_HORIZONTAL
        // The icon is a square avatarSize on each side, sized by the caller.
        addView(icon, LayoutParams(avatarSize, avatarSize))
        addView(nameTv, LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT).apply {
            topMargin = dip(8)
        })
        // The bottom padding adds space below the caption inside the cell's measured height.
        setPadding(0,0, 0, dip(21))
    }

}
