/*
 * Lays out a rounded, skinned entry row: an icon on the left, an arrow on the right, and a title
 * with an info line stacked between them. Title and info form a packed vertical chain between the
 * parent's top and bottom, so together they are centered inside the 18dp vertical padding. The
 * four child views are public and carry no content except the arrow image, so callers set the icon
 * and texts.
 */
package com.tencent.wehear.business.recorder

import android.content.Context
import android.graphics.Typeface
import android.util.TypedValue
import android.widget.ImageView
import androidx.appcompat.widget.AppCompatImageView
import androidx.constraintlayout.widget.ConstraintLayout
import com.qmuiteam.qmui.layout.QMUIConstraintLayout
import com.qmuiteam.qmui.widget.textview.QMUISpanTouchFixTextView
import com.qmuiteam.qmui.kotlin.alignParentVer
import com.qmuiteam.qmui.kotlin.alignViewHor
import com.qmuiteam.qmui.kotlin.constraintParentId
import com.qmuiteam.qmui.kotlin.dimen
import com.qmuiteam.qmui.kotlin.dip
import com.qmuiteam.qmui.kotlin.skin
import com.qmuiteam.qmui.kotlin.wrapContent
import com.qmuiteam.qmui.skin.QMUISkinValueBuilder

class RecorderEntranceItemView(context: Context) : QMUIConstraintLayout(context) {

    /**
     * Computed once and used for both width and height of the icon.
     */
    val iconSize = this.dip(36)
    val iconIv = AppCompatImageView(context).apply {
        id = generateViewId()
        // CENTER_INSIDE shrinks larger images to fit the 36dp square without cropping and leaves
        // smaller ones at their own size.
        scaleType = ImageView.ScaleType.CENTER_INSIDE
    }
    val titleTv = QMUISpanTouchFixTextView(context).apply {
        id = generateViewId()
        // Sized in dip rather than sp, so this text does not grow with the system font scale.
        setTextSize(TypedValue.COMPLEX_UNIT_DIP, 16f)
        typeface = Typeface.DEFAULT_BOLD
        skin(false, TitleTextStyler)
    }
    private object TitleTextStyler: (QMUISkinValueBuilder) -> Unit {
        override fun invoke(p1: QMUISkinValueBuilder) {
            p1.textColor(2130969958)
        }
    }

    val infoTv = QMUISpanTouchFixTextView(context).apply {
        id = generateViewId()
        setTextSize(TypedValue.COMPLEX_UNIT_DIP, 12f)
        skin(false, InfoTextStyler)
    }
    private object InfoTextStyler: (QMUISkinValueBuilder) -> Unit {
        override fun invoke(p1: QMUISkinValueBuilder) {
            p1.textColor(2130969978)
        }
    }

    val arrowIv = AppCompatImageView(context).apply {
        setImageResource(2131231829)
        id = generateViewId()
        skin(false, ArrowIconStyler)
    }
    private object ArrowIconStyler: (QMUISkinValueBuilder) -> Unit {
        override fun invoke(p1: QMUISkinValueBuilder) {
            p1.tintColor(2130969979)
        }
    }

    init {
        radius = this.dimen(2131165378)
        // Vertical padding sets the row's height around the text chain; horizontal insets come
        // from the children's 16dp margins instead.
        setPadding(0, this.dip(18), 0, this.dip(18))
        skin(false, RootStyler)

        addView(iconIv, ConstraintLayout.LayoutParams(iconSize, iconSize).apply {
            alignParentVer()
            leftToLeft = constraintParentId
            leftMargin = this@RecorderEntranceItemView.dip(16)
        })

        addView(arrowIv, ConstraintLayout.LayoutParams(wrapContent, wrapContent).apply {
            alignParentVer()
            rightToRight = constraintParentId
            rightMargin = this@RecorderEntranceItemView.dip(16)
        })

        // Width 0 between the icon and the arrow fills the space left between them minus 12dp on
        // each side; infoTv.id is already set by its field initializer although infoTv is added
        // later.
        addView(titleTv, ConstraintLayout.LayoutParams(0, wrapContent).apply {
            leftToRight = iconIv.id
            rightToLeft = arrowIv.id
            topToTop = constraintParentId
            bottomToTop = infoTv.id
            // Chain style is read from the head of the chain, the title; packed keeps title and
            // info together and centers them, where the default spread style would push them
            // apart.
            verticalChainStyle = ConstraintLayout.LayoutParams.CHAIN_PACKED
            leftMargin = this@RecorderEntranceItemView.dip(12)
            rightMargin = this@RecorderEntranceItemView.dip(12)
        })

        // The info line sits 4dp below the title and is aligned horizontally to the title, closing
        // the chain at the parent bottom.
        addView(infoTv, ConstraintLayout.LayoutParams(0, wrapContent).apply {
            topMargin = this@RecorderEntranceItemView.dip(4)
            topToBottom = titleTv.id
            alignViewHor(titleTv.id)
            bottomToBottom = constraintParentId
        })
    }
    private object RootStyler: (QMUISkinValueBuilder) -> Unit {
        override fun invoke(p1: QMUISkinValueBuilder) {
            p1.background(2130970000)
        }
    }
}
