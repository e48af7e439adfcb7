package com.tencent.wehear.business.setting

import androidx.recyclerview.widget.RecyclerView
import com.qmuiteam.qmui.util.QMUIKeyboardHelper

class SearchScrollListener(private val component: FeatureSearchComponent): RecyclerView.OnScrollListener() {
    override fun onScrollStateChanged(recyclerView: RecyclerView, newState: Int) {
        // Any scroll that starts, by dragging or settling, hides the keyboard. Reaching idle does
        // nothing.
        if (newState != RecyclerView.SCROLL_STATE_IDLE) {
            QMUIKeyboardHelper.hideKeyboard(component.searchBar.editText)
        }
    }
}
