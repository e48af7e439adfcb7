/*
 * Search layout whose content is a sticky section list; the top bar gets a 12dp shadow and is
 * bound to the list's scrolling.
 */
package com.tencent.wehear.arch

import android.content.Context
import android.view.View
import androidx.recyclerview.widget.RecyclerView
import app.topbar.StickySectionScrollListener
import app.topbar.TopBarScrollUtils
import com.qmuiteam.qmui.kotlin.dip
import com.qmuiteam.qmui.widget.section.QMUISection
import com.qmuiteam.qmui.widget.section.QMUIStickySectionLayout
import com.tencent.wehear.R

open class SearchStickyListLayoutComponent<H : QMUISection.Model<H>, T : QMUISection.Model<T>>(
    context: Context,
) : SearchBaseComponent(context) {
    val stickyLayout: QMUIStickySectionLayout

    init {
        stickyLayout = QMUIStickySectionLayout(context).also {
            it.id = View.generateViewId()
        }
        searchScrollLayout.addView(stickyLayout)
        topBar.setShadowElevation(stickyLayout.dip(12))
        TopBarScrollUtils.bindStickySection(stickyLayout, topBar, false, true, true)
        // drop the scroll listener bound earlier before binding a new one
        val oldListener = stickyLayout.getTag(R.id.combo_scroll_layout_bind_topbar_listener) as? RecyclerView.OnScrollListener
        // Without this removal, both the earlier listener and the new one would run on every
        // scroll.
        if (oldListener != null) {
            stickyLayout.recyclerView.removeOnScrollListener(oldListener)
        }
        val listener = StickySectionScrollListener(stickyLayout, topBar, false, true, true)
        // The new listener is stored under the same tag, so a later rebind can find it and remove
        // it.
        stickyLayout.setTag(R.id.combo_scroll_layout_bind_topbar_listener, listener)
        stickyLayout.recyclerView.addOnScrollListener(listener)
    }

}
