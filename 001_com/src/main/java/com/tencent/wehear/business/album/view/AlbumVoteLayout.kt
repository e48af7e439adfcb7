/*
 * Builds a horizontal QMUI bar with rounded corners, a shadow and a border. It shows a like
 * percentage above a label, a thin separator, and three icon-and-text vote buttons. The child
 * views are created in field initializers and arranged in the constructor. likePercent's text is
 * left for callers to set.
 */
package com.tencent.wehear.business.album.view

import android.content.Context
import android.graphics.Typeface
import android.view.Gravity
import android.view.View
import android.widget.LinearLayout

import androidx.appcompat.widget.AppCompatTextView

import com.qmuiteam.qmui.layout.QMUILinearLayout
import touch.applyPressAlpha

import com.qmuiteam.qmui.kotlin.dip
import com.qmuiteam.qmui.kotlin.skin
import com.qmuiteam.qmui.kotlin.matchParent
import com.qmuiteam.qmui.kotlin.wrapContent

class AlbumVoteLayout : QMUILinearLayout {

    val likePercentGroup = QMUILinearLayout(context).apply {
        orientation = LinearLayout.VERTICAL
        gravity = Gravity.CENTER_VERTICAL
    }
    val likePercent = AppCompatTextView(context).apply {
        textSize = 18f
        skin {
            textColor(2130969800)
        }
    }
    val likeText = AppCompatTextView(context).apply {
        textSize = 10f
        typeface = Typeface.DEFAULT_BOLD
        text = "好听率"
        skin {
            textColor(2130969786)
        }
    }
    val actionViewGroup = LinearLayout(context).apply {
        orientation = LinearLayout.HORIZONTAL
    }
    /**
     * These run as field initializers after the superclass constructor, so context is already
     * available. createItemView gives each item its icon, its label and press alpha.
     */
    val likeAction = createItemView(2131231843, "好 听")
    val sosoActioin = createItemView(2131231844, "一般般")
    val dislikeAction = createItemView(2131231842, "不喜欢")
    val separatorView = View(context).apply {
        skin {
            background(2130969821)
        }
    }

    private fun createItemView(iconResId: Int, sequence: CharSequence): ItemView {
        return ItemView(context).apply {
            icon.setImageResource(iconResId)
            textView.text = sequence
            applyPressAlpha()
        }
    }

    /**
     * Every child has a fixed or wrap width, so the content comes to 8 + 7 + 84 + 3×64 + 7 + 8 =
     * 306dp of padding, margins and children, plus the 1px separator.
     */
    constructor(context: Context) : super(context) {

        setRadiusAndShadow(
            -1,
            dip(16),
            0.2f,
        )
        setBorderWidth(1)
        setShowBorderOnlyBeforeL(false)
        setPadding(dip(8), 0, dip(8), 0)
        orientation = LinearLayout.HORIZONTAL
        skin {
            background(2130969776)
        }
        likePercentGroup.addView(likePercent, LinearLayout.LayoutParams(wrapContent, wrapContent).apply {
            gravity = Gravity.CENTER_HORIZONTAL
        })
        likePercentGroup.addView(likeText, LinearLayout.LayoutParams(wrapContent, wrapContent).apply {
            gravity = Gravity.CENTER_HORIZONTAL
            topMargin = dip(1)
        })
        addView(likePercentGroup, LinearLayout.LayoutParams(dip(84), matchParent).apply {
            leftMargin = dip(7)
        })
        // The divider is 1px wide and 24dp tall, centred vertically between the percentage block
        // and the vote buttons.
        addView(separatorView, LinearLayout.LayoutParams(1, dip(24)).apply {
            gravity = Gravity.CENTER_VERTICAL
        })
        actionViewGroup.addView(likeAction, LinearLayout.LayoutParams(dip(64), matchParent))
        actionViewGroup.addView(sosoActioin, LinearLayout.LayoutParams(dip(64), matchParent))
        actionViewGroup.addView(dislikeAction, LinearLayout.LayoutParams(dip(64), matchParent))
        addView(actionViewGroup, LinearLayout.LayoutParams(wrapContent, matchParent).apply {
            rightMargin = dip(7)
        })
    }
}
