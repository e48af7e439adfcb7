/*
 * Stacks an empty filler view above a React root view in a vertical column. The filler has zero
 * height and weight 1, so it takes all the height the wrapped React content leaves, which pins
 * that content to the bottom.
 */
package com.tencent.wehear.business.album.view

import android.content.Context
import android.view.View
import android.view.ViewGroup
import android.widget.LinearLayout
import com.tencent.wehear.reactnative.component.WHReactRootView

class AlbumFollowLayout(context: Context) : LinearLayout(context) {
    val reactRootView = WHReactRootView(context)

    val outView = View(context)

    init {
        orientation = VERTICAL
        addView(outView, LayoutParams(
            ViewGroup.LayoutParams.MATCH_PARENT, 0
        ).apply {
            weight = 1f
        })
        addView(reactRootView, LayoutParams(
            ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT
        ))
    }
}
