/*
 * Builds a fixed-layout tile with a rounded avatar image, a hidden RippleView sized to overlap it,
 * and a bold caption beneath it. The three children are created first so each one has a generated
 * id, then they are added in the order icon, checkedView, title. The later layout params refer to
 * icon.id. Because checkedView is added after icon, it draws above the icon whenever it is made
 * visible.
 */
package com.tencent.wehear.ui.dialog

import app.theme.borderColor
import android.content.Context
import android.graphics.Typeface
import android.view.View
import android.widget.ImageView
import androidx.appcompat.widget.AppCompatTextView
import androidx.compose.foundation.lazy.grid.q_2
import androidx.constraintlayout.widget.ConstraintLayout
import dimen.DimenUtils.dpToPx
import com.qmuiteam.qmui.widget.QMUIRadiusImageView2
import com.tencent.wehear.R
import views.applySkin
import app.topbar.setPressAlphaOptional

class ItemView(context: Context) : ConstraintLayout(context) {
    /**
     * Starts as GONE, so nothing covers the icon until its visibility is changed.
     */
    val checkedView: RippleView
    val icon: QMUIRadiusImageView2
    val title: AppCompatTextView

    init {
        this.checkedView = RippleView(context).apply {
            id = generateViewId()
            // Clipping is turned off here and on the tile itself, so a child that draws past its
            // bounds is not cut off by either parent.
            clipChildren = false
            visibility = View.GONE
        }

        this.icon = QMUIRadiusImageView2(context).apply {
            id = generateViewId()
            setImageResource(R.drawable.icon_me_user_avatar)
            scaleType = ImageView.ScaleType.CENTER_CROP
            setBorderWidth(1)
            setShowBorderOnlyBeforeL(false)
            applySkin {
                borderColor(R.attr.wh_skin_support_color_border)
            }
            // A 20dp radius is half of the 40dp icon size set below, so the image renders as a
            // circle.
            radius = dpToPx(this,20)
        }

        this.title = AppCompatTextView(context).apply {
            id = generateViewId()
            textSize = 10f
            typeface = Typeface.DEFAULT_BOLD
            applySkin {
                textColor(R.attr.wh_skin_support_color_00)
            }
        }

        clipChildren = false
        setPressAlphaOptional()
        // The icon is a 40x40dp square placed 20dp below the tile's top edge.
        ConstraintLayout.LayoutParams( dpToPx(this, 40), dpToPx(this, 40)).apply {
            q_2.d(this)
            topToTop = ConstraintLayout.LayoutParams.PARENT_ID
            topMargin =  dpToPx(this@ItemView, 20)
        }.also {
            addView(icon, it)
        }

        // The box is 42dp with its top and bottom tied to the icon's top and bottom. That centres
        // it vertically on the 40dp icon, overhanging it by 1dp above and below.
        ConstraintLayout.LayoutParams(dpToPx(this, 42), dpToPx(this, 42)).apply {
            q_2.d(this);
            this.topToTop = icon.id
            this.bottomToBottom = icon.id
        }.also {
            addView(checkedView, it)
        }

        // The caption sits 11dp under the icon and keeps a 16dp gap to the tile's bottom. A
        // wrap-content tile is therefore about 20 + 40 + 11 + text height + 16 dp tall.
        ConstraintLayout.LayoutParams(ConstraintLayout.LayoutParams.WRAP_CONTENT, ConstraintLayout.LayoutParams.WRAP_CONTENT).apply {
            q_2.d(this);
            this.topToBottom = icon.id
            this.bottomToBottom = ConstraintLayout.LayoutParams.PARENT_ID
            this.bottomMargin = dpToPx(this@ItemView, 16)
            this.topMargin = dpToPx(this@ItemView, 11)
        }.also {
            addView(title, it)
        }
    }
}
