package com.tencent.wehear.kotlin

import com.qmuiteam.qmui.layout.QMUIButton

/**
 * Shows a follow relation on a follow button: "互相关注" when both follow each other, "已关注" when
 * only this user follows, "回关" when only the other one does, else "关注". A followed state is
 * drawn selected, so its skin can dim it.
 */
fun QMUIButton.applyFollowState(following: Boolean, followedBy: Boolean) {
    text = when {
        following && followedBy -> "互相关注"
        following -> "已关注"
        followedBy -> "回关"
        else -> "关注"
    }
    isSelected = following
}

/**
 * Marks a social button as in its done state (selected = true, e.g. already invited) or as
 * inviting the tap; the button's skin draws the two states.
 */
fun QMUIButton.applyButtonStyle(selected: Boolean) {
    isSelected = selected
}
