/*
 * Footer that holds one full-width next button, padded on the left and right by the space_l
 * dimension.
 */
package com.tencent.wehear.business.album

import android.content.Context
import android.widget.FrameLayout
import com.qmuiteam.qmui.layout.QMUIFrameLayout
import com.tencent.wehear.R
import com.qmuiteam.qmui.kotlin.dimen
import com.qmuiteam.qmui.kotlin.matchParent
import com.qmuiteam.qmui.kotlin.wrapContent
import com.tencent.wehear.business.album.view.TrackSttReadNextButton

class TrackSttFootView(context: Context) : QMUIFrameLayout(context) {
    val spaceHor = dimen(R.dimen.space_l)
    val nextButton = TrackSttReadNextButton(context)

    init {
        // The padding is horizontal only, so the button spans the width minus spaceHor on each
        // side.
        setPadding(spaceHor, 0, spaceHor, 0)
        addView(nextButton, FrameLayout.LayoutParams(matchParent, wrapContent))
    }
}
