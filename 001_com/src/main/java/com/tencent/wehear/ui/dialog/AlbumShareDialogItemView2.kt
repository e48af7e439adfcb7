/*
 * Stacks a cover image, a bold title and an info line top to bottom, centred horizontally, with
 * the cover 100dp below the top edge. The content views are public for the caller to fill, and
 * their text colors come from skin attributes through the two builder objects. A clickable empty
 * view is added last, so it lies over the block from the cover's top to the info line's bottom and
 * takes taps there.
 */
package com.tencent.wehear.ui.dialog

import android.content.Context
import android.graphics.Typeface
import android.view.Gravity
import android.view.View
import androidx.appcompat.widget.AppCompatTextView
import androidx.constraintlayout.widget.ConstraintLayout
import com.qmuiteam.qmui.layout.QMUIConstraintLayout
import com.tencent.wehear.module.font.FontRepo
import com.tencent.wehear.ui.cover.BasicCoverView
import app.text2.IconSize
import com.qmuiteam.qmui.kotlin.alignParentHor
import com.qmuiteam.qmui.kotlin.constraintParentId
import com.qmuiteam.qmui.kotlin.dip
import com.qmuiteam.qmui.kotlin.skin
import com.qmuiteam.qmui.kotlin.wrapContent
import com.qmuiteam.qmui.skin.QMUISkinValueBuilder

class AlbumShareDialogItemView2(context: Context) : QMUIConstraintLayout(context) {

    /**
     * A generated id is needed because the title and the mask are constrained against the cover by
     * id.
     */
    val coverView: BasicCoverView = BasicCoverView(context, IconSize.Size200)
            .apply { id = View.generateViewId() }

    val titleView: AppCompatTextView = AppCompatTextView(context).apply {
        id = View.generateViewId()
        includeFontPadding = false
        // Falls back to the platform bold typeface when the font repo returns null.
        typeface = FontRepo.getSourceHanSerifBoldTypeface() ?: Typeface.DEFAULT_BOLD
        textSize = 22F
        // Adds 3dp of extra spacing between lines and leaves the multiplier at 1.
        setLineSpacing(dip(3).toFloat(), 1F)
        gravity = Gravity.CENTER_HORIZONTAL
        skin(false, TitleStyle)
    }

    val infoView: AppCompatTextView = AppCompatTextView(context).apply {
        id = View.generateViewId()
        textSize = 13F
        gravity = Gravity.CENTER_HORIZONTAL
        skin(false, InfoStyle)
    }

    val maskView: View = View(context).apply {
        isClickable = true
    }

    init {
        val space = dip(40)
        addView(coverView, ConstraintLayout.LayoutParams(wrapContent, wrapContent).apply {
            alignParentHor()
            topToTop = constraintParentId
            topMargin = dip(100)
        })
        // Width 0 means match constraints, so the title spans the parent width less 40dp on each
        // side and wraps its text within that.
        addView(titleView, ConstraintLayout.LayoutParams(0, wrapContent).apply {
            alignParentHor()
            topToBottom = coverView.id
            leftMargin = space
            rightMargin = space
            topMargin = dip(20)
        })
        addView(infoView, ConstraintLayout.LayoutParams(0, wrapContent).apply {
            alignParentHor()
            topToBottom = titleView.id
            leftMargin = space
            rightMargin = space
            topMargin = dip(8)
        })
        // Both sizes are 0, so the mask stretches between its constraints: across to the same 40dp
        // margins, and down from the cover's top to the info line's bottom.
        addView(maskView, ConstraintLayout.LayoutParams(0, 0).apply {
            alignParentHor()
            leftMargin = space
            rightMargin = space
            topToTop = coverView.id
            bottomToBottom = infoView.id
        })
    }

    private object TitleStyle : Function1<QMUISkinValueBuilder, Unit> {
        override fun invoke(builder: QMUISkinValueBuilder) {
            builder.textColor(2130969954)
        }
    }

    private object InfoStyle : Function1<QMUISkinValueBuilder, Unit> {
        override fun invoke(builder: QMUISkinValueBuilder) {
            builder.textColor(2130969965)
        }
    }

}
