/*
 * A QMUIConstraintLayout base that saves view state as usual, then drops from the saved container
 * each entry whose key ViewInsetsUtils.isTransparentColor accepts.
 */
package com.tencent.wehear.combo.component

import android.content.Context
import android.os.Parcelable
import android.util.SparseArray
import com.qmuiteam.qmui.layout.QMUIConstraintLayout
import app.topbar.ViewInsetsUtils

/**
 * 屏幕脚手架
 */
open class ConstraintLayoutComponent(context: Context) : QMUIConstraintLayout(context) {

    override fun dispatchSaveInstanceState(container: SparseArray<Parcelable>?) {
        super.dispatchSaveInstanceState(container)

        container?.let {
            // Counting down from the last index keeps removeAt from shifting entries not yet
            // checked, and a null container is skipped.
            for (index in container.size() - 1 downTo 0) {
                if (ViewInsetsUtils.isTransparentColor(container.keyAt(index))) {
                    container.removeAt(index)
                }
            }
        }
    }

}
