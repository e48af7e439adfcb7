package com.tencent.wehear.business.recorder.view

import android.content.Context
import com.qmuiteam.qmui.kotlin.dip
import com.qmuiteam.qmui.widget.QMUIFloatLayout

/**
 * The tag box of the recording's edit page: tag views flow in rows with an 8dp gap. editable tells
 * whether the tags shown in it can be deleted.
 */
class TagInputContainer(context: Context, val editable: Boolean) : QMUIFloatLayout(context) {
    init {
        setChildHorizontalSpacing(dip(8))
        setChildVerticalSpacing(dip(8))
    }
}
