/*
 * Shows avatars in a wrapping float layout with the same gap between rows and columns, and passes
 * each item click from its adapter on to onItemClick.
 */
package com.tencent.wehear.business.recorder.view

import android.content.Context
import avatar.AvatarAdapter
import com.qmuiteam.qmui.widget.QMUIFloatLayout
import com.tencent.wehear.ui.cover.AvatarView
import com.tencent.weread.ds.hear.user.UserTO

class AvatarListView(context: Context, val avatarSize: Int, val gap: Int): QMUIFloatLayout(context){

    var onItemClick: ((AvatarView, UserTO) -> Unit)? = null

    /**
     * The lambda reads onItemClick only when a click happens, so a handler set or replaced later
     * still receives clicks, and a null handler means clicks are ignored.
     */
    val adapter = AvatarAdapter(this) { avatar, user ->
        onItemClick?.invoke(avatar, user)
    }

    init {
        setChildHorizontalSpacing(gap)
        setChildVerticalSpacing(gap)
    }

}
