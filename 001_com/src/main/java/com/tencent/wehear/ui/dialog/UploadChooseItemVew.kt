/*
 * Builds one row with an icon 20dp from the left edge, a bold button 20dp from the right, and a
 * title stacked above an info line in the space between them. Each child gets a generated id when
 * its property is initialized, because the init block ties ConstraintLayout constraints between
 * the children by those ids before every child has been added.
 */
package com.tencent.wehear.ui.dialog

import android.content.Context
import android.graphics.Typeface
import android.util.TypedValue
import android.view.View
import android.widget.ImageView
import androidx.appcompat.widget.AppCompatImageView
import androidx.appcompat.widget.AppCompatTextView
import androidx.compose.foundation.lazy.grid.q_2
import com.qmuiteam.qmui.layout.QMUIButton
import com.qmuiteam.qmui.layout.QMUIConstraintLayout
import com.tencent.wehear.R
import app.topbar.ViewInsetsUtils.clearMinSize
import com.qmuiteam.qmui.kotlin.dip
import com.qmuiteam.qmui.kotlin.skin

class UploadChooseItemVew(context: Context)
    : QMUIConstraintLayout(context) {

    val icon = AppCompatImageView(context).apply {
        id = View.generateViewId()
        scaleType = ImageView.ScaleType.CENTER_INSIDE
        skin{
            tintColor(R.attr.wh_skin_support_color_00)
        }
    }

    val rightBtn = QMUIButton(context).apply {
        id = View.generateViewId()
        clearMinSize(this)
        setRadius(-1)
        setTextSize(TypedValue.COMPLEX_UNIT_SP, 12f)
        typeface = Typeface.DEFAULT_BOLD
        setPadding(dip(18), 0, dip(18), 0)
        setChangeAlphaWhenPress(true)
        setChangeAlphaWhenDisable(true)
        skin{
            background(R.attr.wh_skin_support_color_button)
            textColor(R.attr.wh_skin_support_color_04)
        }
    }

    val titleView = AppCompatTextView(context).apply {
        id = View.generateViewId()
        textSize =  15f
        typeface = Typeface.DEFAULT_BOLD
        skin{
            textColor(R.attr.wh_skin_support_color_00)
        }
    }

    val infoView = AppCompatTextView(context).apply {
        // This id must exist here in the property initializer, since the title's constraints in
        // init read infoView.id before infoView itself is added.
        id = View.generateViewId()
        textSize = 12f
        skin{
            textColor(R.attr.wh_skin_support_color_08)
        }
    }

    init {
        // Only top and bottom padding of 16dp is set; the horizontal insets come from the
        // children's own 20dp margins.
        setPadding(0, dip(16), 0, dip(16))

        val iconLp = LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT).apply {
            q_2.f(this)
            this.leftToLeft = LayoutParams.PARENT_ID
        }
        iconLp.leftMargin= dip(20)
        addView(icon, iconLp)

        // The button is a fixed 24dp tall, and its width wraps its text plus the 18dp side padding
        // set above.
        val btnLp = LayoutParams(LayoutParams.WRAP_CONTENT, dip(24)).apply {
            q_2.f(this)
            this.rightToRight = LayoutParams.PARENT_ID
        }
        btnLp.rightMargin= dip(20)
        addView(rightBtn, btnLp)

        // MATCH_CONSTRAINT width stretches the title from 12dp right of the icon to 20dp left of
        // the button, so a wider button text shrinks the title.
        val title = LayoutParams(LayoutParams.MATCH_CONSTRAINT, LayoutParams.WRAP_CONTENT)
            .apply {
                this.leftToRight = icon.id
                this.leftMargin = dip(12)
                this.rightToLeft = rightBtn.id
                this.rightMargin = dip(20)
                this.topToTop = LayoutParams.PARENT_ID
                this.bottomToTop = infoView.id
                // The title heads a vertical chain with infoView, and CHAIN_PACKED keeps the two
                // texts together as one block between parent top and bottom instead of spreading
                // them apart.
                this.verticalChainStyle = LayoutParams.CHAIN_PACKED

            }
        addView(titleView, title)

        val info = LayoutParams(LayoutParams.MATCH_CONSTRAINT, LayoutParams.WRAP_CONTENT).apply {
            q_2.g(this, titleView.id)
            this.topToBottom = titleView.id
            this.bottomToBottom = LayoutParams.PARENT_ID
            // This 3dp gap sits inside the packed chain, so it stays fixed wherever the pair ends
            // up vertically.
            this.topMargin = dip(3)
        }
        addView(infoView, info)

        skin{
            bottomSeparator(R.attr.wh_skin_support_color_separator)
        }
    }

}
