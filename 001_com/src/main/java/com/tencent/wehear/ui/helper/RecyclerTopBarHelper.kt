package com.tencent.wehear.ui.helper

import androidx.recyclerview.widget.RecyclerView
import app.topbar.TopBarScrollUtils
import com.qmuiteam.qmui.widget.QMUITopBarLayout

/** Ties a top bar's shadow to the scroll of a list under it. */
object RecyclerTopBarHelper {
    fun attach(recyclerView: RecyclerView, topBar: QMUITopBarLayout) {
        TopBarScrollUtils.bindRecyclerView(recyclerView, topBar)
    }
}
