/*
 * Builds a friend-list row for inviting audience members: avatar on the left, an invite button on
 * the right, and the name plus a supporter icon chained between them. The children and their sizes
 * and paddings come from the inherited base view and are placed with ConstraintLayout params. The
 * button is disabled and not clickable, so touches are left to inviteClickWrapper, whose padding
 * enlarges the touch area and which changes alpha on press or disable.
 */
package com.tencent.wehear.business.recorder

import android.content.Context
import android.graphics.Typeface
import android.view.View
import android.widget.FrameLayout
import androidx.constraintlayout.widget.ConstraintLayout
import com.qmuiteam.qmui.layout.QMUIButton
import com.qmuiteam.qmui.layout.QMUIFrameLayout
import com.tencent.wehear.business.follow.view.FriendItemBaseView
import com.qmuiteam.qmui.kotlin.alignParentVer
import com.qmuiteam.qmui.kotlin.alignViewVer
import com.qmuiteam.qmui.kotlin.constraintParentId
import com.qmuiteam.qmui.kotlin.dimen
import com.qmuiteam.qmui.kotlin.dip
import com.qmuiteam.qmui.kotlin.skin
import com.qmuiteam.qmui.kotlin.wrapContent

class AudienceInviteItemView(context: Context): FriendItemBaseView(context) {
    val inviteBtn = QMUIButton(context).apply {
        id = View.generateViewId()
        val horizontalPadding = dip(10)
        setPadding(horizontalPadding, 0, horizontalPadding, 0)
        // View and TextView minimums are both zeroed so the button's size comes only from its
        // padding and text.
        minimumWidth = 0
        minimumHeight = 0
        minWidth = 0
        minHeight = 0
        textSize = 12f
        typeface = Typeface.DEFAULT_BOLD
        radius = -1
        isClickable = false
        isEnabled = false
        skin {
            background(2130969959)
            textColor(2130969977)
        }
    }

    val inviteClickWrapper = QMUIFrameLayout(context).apply {
        // The id is needed because supportUserIcon's rightToLeft constraint refers to this
        // wrapper.
        id = View.generateViewId()
        setPadding(paddingHor, paddingVer, paddingHor, paddingVer)
        // The width wraps the text while the height comes from a fixed dimension resource.
        addView(inviteBtn, FrameLayout.LayoutParams(wrapContent, dimen(2131165272)))
        setChangeAlphaWhenPress(true)
        setChangeAlphaWhenDisable(true)
    }


    init {
        addView(avatarView, ConstraintLayout.LayoutParams(avatarSize, avatarSize).apply {
            leftMargin = paddingHor
            topMargin = paddingVer
            bottomMargin = paddingVer
            alignParentVer()
            leftToLeft = constraintParentId
        })
        // Only vertical and right constraints are set; the wrapper's own padding supplies the gap
        // from the edge.
        addView(inviteClickWrapper, ConstraintLayout.LayoutParams(wrapContent, wrapContent).apply {
            alignParentVer()
            rightToRight = constraintParentId
        })
        addView(nameTV, ConstraintLayout.LayoutParams(wrapContent, wrapContent).apply {
            alignParentVer()
            leftToRight = avatarView.id
            // The qualifier is needed because inside apply the receiver is the LayoutParams, while
            // dip is called on the view.
            leftMargin = this@AudienceInviteItemView.dip(14)
            // Name and icon form a packed chain biased to the start, so they sit together just
            // after the avatar. constrainedWidth lets a long name shrink instead of pushing the
            // icon under the button.
            rightToLeft = supportUserIcon.id
            constrainedWidth = true
            horizontalChainStyle = ConstraintLayout.LayoutParams.CHAIN_PACKED
            horizontalBias = 0f
        })
        // The icon is added after nameTV even though nameTV already refers to its id; constraints
        // are resolved at layout, so this order works.
        addView(supportUserIcon, ConstraintLayout.LayoutParams(wrapContent, wrapContent).apply {
            alignViewVer(nameTV.id)
            leftToRight = nameTV.id
            rightToLeft = inviteClickWrapper.id
            leftMargin = this@AudienceInviteItemView.dip(3)
        })
    }
}
