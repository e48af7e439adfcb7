/*
 * Builds a block with a bold serif title and a full-width subscribe button below it, laid out in a
 * constraint layout with equal horizontal padding.
 */
package com.tencent.wehear.business.album

import android.annotation.SuppressLint
import android.content.Context
import android.view.View
import androidx.appcompat.widget.AppCompatTextView
import androidx.constraintlayout.widget.ConstraintLayout
import com.qmuiteam.qmui.layout.QMUIConstraintLayout
import com.tencent.wehear.R
import com.tencent.wehear.business.album.view.TrackSttSubscribeButton
import com.tencent.wehear.module.font.FontRepo
import com.qmuiteam.qmui.kotlin.alignParentHor
import com.qmuiteam.qmui.kotlin.dimen
import com.qmuiteam.qmui.kotlin.dip
import com.qmuiteam.qmui.kotlin.matchParent
import com.qmuiteam.qmui.kotlin.skin
import com.qmuiteam.qmui.kotlin.wrapContent

@SuppressLint("ViewConstructor")
class TrackSttSubscribeView(context: Context): QMUIConstraintLayout(context) {
    /**
     * The same padding goes on both sides, so the match-parent button is inset by this amount at
     * each edge.
     */
    val spaceHor = dimen(2131165286)
    val readerTips: AppCompatTextView
    val subscribeButton: TrackSttSubscribeButton

    init {
        readerTips = AppCompatTextView(context).apply {
            // Generated ids let the button's constraint point at the title view.
            id = View.generateViewId()
            text = "未完待续"
            typeface = FontRepo.sourceHanSerifBoldTypeface
            // Turning off font padding makes the 16dp gap below start at the text box rather than
            // at extra font padding.
            includeFontPadding = false
            textSize = 18f
            // Setting the color through skin lets it follow skin changes.
            skin {
                textColor(R.attr.testCommonTitleTextFontStyle83)
            }
        }

        subscribeButton = TrackSttSubscribeButton(context).apply {
            id = View.generateViewId()
        }

        setPadding(spaceHor, 0 , spaceHor , 0)
        val tipLayout = ConstraintLayout.LayoutParams(wrapContent, wrapContent).apply {
            // Constraining the title to both horizontal parent edges centers the wrap-content
            // text.
            alignParentHor()
        }
        addView(readerTips, tipLayout)

        // The button's width comes from match-parent within the padding, its height from a
        // dimension resource, and its position from the title's bottom plus 16dp.
        val subscribeButtonLayout = ConstraintLayout.LayoutParams(matchParent, dimen(2131165276)).apply {
            topToBottom = readerTips.id
            topMargin = dip(16)
            startToStart = ConstraintLayout.LayoutParams.PARENT_ID
        }
        addView(subscribeButton, subscribeButtonLayout)
    }
}
