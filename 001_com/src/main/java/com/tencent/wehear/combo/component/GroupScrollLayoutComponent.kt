/*
 * Fills the scroll view of SimpleScrollLayoutComponent with a QMUIGroupListView that is full width
 * and as tall as its content, so the scroll view scrolls it.
 */
package com.tencent.wehear.combo.component

import android.content.Context
import android.view.ViewGroup
import com.qmuiteam.qmui.widget.grouplist.QMUIGroupListView

open class GroupScrollLayoutComponent(context: Context) : SimpleScrollLayoutComponent(context) {
    var groupListView: QMUIGroupListView = QMUIGroupListView(context).apply {
        id = generateViewId()
    }

    init {
        scrollView.addView(
            groupListView,
            ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT)
        )
    }
}
