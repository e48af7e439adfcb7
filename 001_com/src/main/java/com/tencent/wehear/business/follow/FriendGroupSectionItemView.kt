/*
 * Lays out a friend row with the avatar at the left, followed by the name and the support icon as
 * a packed horizontal chain pushed left.
 */
package com.tencent.wehear.business.follow

import android.content.Context
import androidx.constraintlayout.widget.ConstraintLayout
import com.tencent.wehear.business.follow.view.FriendItemBaseView
import com.qmuiteam.qmui.kotlin.alignParentVer
import com.qmuiteam.qmui.kotlin.dip
import com.qmuiteam.qmui.kotlin.alignViewVer
import com.qmuiteam.qmui.kotlin.constraintParentId
import com.qmuiteam.qmui.kotlin.wrapContent

class FriendGroupSectionItemView(context: Context) : FriendItemBaseView(context) {
    init {
        addView(avatarView, ConstraintLayout.LayoutParams(avatarSize, avatarSize).apply {
            leftMargin = paddingHor
            topMargin = paddingVer
            bottomMargin = paddingVer
            alignParentVer()
            leftToLeft = constraintParentId
        })

        addView(nameTV,
            ConstraintLayout.LayoutParams(wrapContent, wrapContent).apply {
                alignParentVer()
                leftToRight = avatarView.id
                leftMargin = this@FriendGroupSectionItemView.dip(14)
                // Name and icon point at each other, which forms a chain. Packed style with zero
                // bias keeps them together next to the avatar, and constrainedWidth makes a long
                // name shrink instead of pushing the icon past the right edge.
                rightToLeft = supportUserIcon.id
                constrainedWidth = true
                horizontalChainStyle = ConstraintLayout.LayoutParams.CHAIN_PACKED
                horizontalBias = 0f
                // This margin applies when the icon is GONE, so the name then keeps paddingHor
                // from the right.
                goneRightMargin = paddingHor
            })

        addView(supportUserIcon,
            ConstraintLayout.LayoutParams(wrapContent, wrapContent).apply {
                alignViewVer(nameTV.id)
                leftToRight = nameTV.id
                rightToRight = constraintParentId
                leftMargin = this@FriendGroupSectionItemView.dip(3)
                rightMargin = paddingHor
            })
    }
}
