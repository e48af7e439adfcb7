// From react-native-pager-view 5.4.25 (npm; MIT licence, Copyright (c) 2021 Callstack), whose Android
// sources are not served as a Maven artifact. Its events are the app's rn.events classes.
package com.reactnativepagerview

import android.view.ViewGroup
import android.view.ViewGroup.LayoutParams.MATCH_PARENT
import android.widget.FrameLayout
import androidx.recyclerview.widget.RecyclerView.ViewHolder


class ViewPagerViewHolder private constructor(container: FrameLayout) : ViewHolder(container) {
    val container: FrameLayout
        get() = itemView as FrameLayout

    companion object {
        fun create(parent: ViewGroup): ViewPagerViewHolder {
            val container = FrameLayout(parent.context)
            container.layoutParams = ViewGroup.LayoutParams(MATCH_PARENT, MATCH_PARENT)
            container.isSaveEnabled = false
            return ViewPagerViewHolder(container)
        }
    }
}