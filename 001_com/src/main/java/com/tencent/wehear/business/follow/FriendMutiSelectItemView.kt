/*
 * A friend row for multi-select screens, with a checkbox on the right in place of a follow button.
 * The avatar, name and badge come from the base view. The name, badge and checkbox are linked end
 * to start, so a long name shrinks before it can push the badge over the checkbox.
 */
package com.tencent.wehear.business.follow

import android.content.Context
import android.view.View

import androidx.constraintlayout.widget.ConstraintLayout

import com.qmuiteam.qmui.kotlin.alignParentVer
import com.qmuiteam.qmui.kotlin.alignViewVer
import com.qmuiteam.qmui.kotlin.constraintParentId
import com.qmuiteam.qmui.kotlin.dip
import com.qmuiteam.qmui.kotlin.wrapContent
import com.tencent.wehear.business.follow.view.FriendItemBaseView
import com.tencent.wehear.ui.WHCommonCheckBox

class FriendMutiSelectItemView(context: Context) : FriendItemBaseView(context) {

    val checkBox: WHCommonCheckBox = WHCommonCheckBox(context).apply {
        id = View.generateViewId()
    }

    init {
        addView(avatarView, ConstraintLayout.LayoutParams(avatarSize, avatarSize).apply {
            leftMargin = paddingHor
            topMargin = paddingVer
            bottomMargin = paddingVer
            alignParentVer()
            startToStart = constraintParentId
        })
        addView(checkBox, ConstraintLayout.LayoutParams(wrapContent, wrapContent).apply {
            rightMargin = paddingHor
            alignParentVer()
            endToEnd = constraintParentId
        })
        addView(nameTV, ConstraintLayout.LayoutParams(wrapContent, wrapContent).apply {
            alignParentVer()
            startToEnd = avatarView.id
            leftMargin = dip(14)
            // Bounding the name by the badge, and the badge by the checkbox, together with
            // `constrainedWidth`, makes the name give up width first.
            endToStart = supportUserIcon.id
            constrainedWidth = true
            verticalChainStyle = ConstraintLayout.LayoutParams.CHAIN_PACKED
            verticalBias = 0f
        })
        addView(supportUserIcon, ConstraintLayout.LayoutParams(wrapContent, wrapContent).apply {
            alignViewVer(nameTV.id)
            startToEnd = nameTV.id
            endToStart = checkBox.id
            leftMargin = dip(3)
            // The 8dp margin keeps a gap between the badge and the checkbox.
            rightMargin = dip(8)
        })

    }
}
