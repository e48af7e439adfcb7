package com.tencent.wehear.ui.dialog

import com.qmuiteam.qmui.widget.popup.QMUIQuickAction
import com.tencent.wehear.R

/**
 * The entries of a comment's long-press menu. Each call makes a new action; the caller sets its
 * click listener and adds it to the menu.
 */
object CommentActionMenus {

    fun copyAction(): QMUIQuickAction.Action =
        QMUIQuickAction.Action().icon(R.drawable.icon_choice_copy).text("复制")

    fun reportAction(): QMUIQuickAction.Action =
        QMUIQuickAction.Action().text("举报")

    fun deleteAction(): QMUIQuickAction.Action =
        QMUIQuickAction.Action().icon(R.drawable.ic_icon_more_delete).text("删除")
}
