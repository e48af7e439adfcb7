/*
 * A friend row for a list, which adds a follow button to the avatar, name and badge that the base
 * view provides. The button sits inside a padded frame that takes the taps and fades when pressed
 * or disabled. `isFollowing` holds the state the caller last reported. `updateFollowState` records
 * that state and restyles the button, while `setFollow` only records it.
 */
package com.tencent.wehear.business.follow

import android.content.Context
import android.graphics.Typeface
import android.util.TypedValue
import android.view.View
import android.widget.FrameLayout

import androidx.constraintlayout.widget.ConstraintLayout

import com.qmuiteam.qmui.kotlin.alignParentVer
import com.qmuiteam.qmui.kotlin.alignViewVer
import com.qmuiteam.qmui.kotlin.constraintParentId
import com.qmuiteam.qmui.kotlin.dimen
import com.qmuiteam.qmui.kotlin.dip
import com.qmuiteam.qmui.kotlin.skin
import com.qmuiteam.qmui.kotlin.wrapContent
import com.qmuiteam.qmui.layout.QMUIButton
import com.qmuiteam.qmui.layout.QMUIFrameLayout
import com.tencent.wehear.business.follow.view.FriendItemBaseView
import com.tencent.wehear.kotlin.applyFollowState

class FriendItemView(context: Context) : FriendItemBaseView(context) {

    /**
     * Zeroing all four minimum sizes lets the button shrink to its 10dp side padding plus its text
     * instead of a default minimum size.
     */
    val followBtn = QMUIButton(context).apply {
        id = View.generateViewId()
        dip(10).let { setPadding(it, 0, it, 0) }
        minimumWidth = 0
        minimumHeight = 0
        minWidth = 0
        minHeight = 0
        setTextSize(TypedValue.COMPLEX_UNIT_DIP, 12f)
        setTypeface(Typeface.DEFAULT_BOLD)
        setRadius(-1)
        // The button takes no touches itself, so taps land on `followClickWrapper`, which gives
        // the press feedback.
        isClickable = false
        skin {
            textColor(2130969955)
            background(2130969973)
        }
    }

    val followClickWrapper = QMUIFrameLayout(context).apply {
        // The padding makes the tap area larger than the visible button by `paddingHor` on each
        // side and `paddingVer` above and below.
        setPadding(paddingHor, paddingVer, paddingHor, paddingVer)
        addView(followBtn, FrameLayout.LayoutParams(wrapContent, dimen(2131165272)))
        setChangeAlphaWhenPress(true)
        setChangeAlphaWhenDisable(true)
    }

    /**
     * Readable from outside but changed only by `updateFollowState` and `setFollow`, so it may not
     * match what the button shows.
     */
    var isFollowing = false
        private set

    fun updateFollowState(follow: Boolean, animate: Boolean) {
        isFollowing = follow
        followBtn.applyFollowState(follow, animate)
    }

    /**
     * Records the state without restyling the button; call `updateFollowState` when the look must
     * change too.
     */
    fun setFollow(follow: Boolean) {
        isFollowing = follow
    }

    fun setFollowBy(follow: Boolean) {
        // No-op: this item does not show the follow-by state.
    }

    init {
        val wholeLayout = this
        wholeLayout.addView(avatarView, ConstraintLayout.LayoutParams(avatarSize, avatarSize).apply {
            leftMargin = paddingHor
            topMargin = paddingVer
            bottomMargin = paddingVer
            alignParentVer()
            startToStart = constraintParentId
        })
        wholeLayout.addView(followClickWrapper,
            ConstraintLayout.LayoutParams(wrapContent, wrapContent).apply {
            alignParentVer()
            endToEnd = constraintParentId
        })
        wholeLayout.addView(nameTV, ConstraintLayout.LayoutParams(wrapContent, wrapContent).apply {
            alignParentVer()
            startToEnd = avatarView.id
            endToEnd = constraintParentId
            leftMargin = dip(14)
            // The 145dp right margin keeps the name clear of the follow button on the right, and
            // `constrainedWidth` makes a long name shrink within that space instead of running
            // under the button.
            rightMargin = dip(145)
            constrainedWidth = true
            verticalChainStyle = ConstraintLayout.LayoutParams.CHAIN_PACKED
            verticalBias = 0f
        })

        wholeLayout.addView(supportUserIcon, ConstraintLayout.LayoutParams(wrapContent, wrapContent).apply {
            // The badge is vertically aligned with the name and sits 3dp after it, so it follows
            // the name's actual width.
            alignViewVer(nameTV.id)
            startToEnd = nameTV.id
            leftMargin = dip(3)
        })

    }
}
