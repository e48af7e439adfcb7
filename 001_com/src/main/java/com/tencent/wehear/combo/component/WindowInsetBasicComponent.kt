/*
 * After the normal save pass, removes every entry whose key ViewInsetsUtils.isTransparentColor
 * accepts, so that state is not kept.
 */
package com.tencent.wehear.combo.component

import android.content.Context
import android.os.Parcelable
import android.util.SparseArray
import androidx.constraintlayout.widget.ConstraintLayout
import app.topbar.ViewInsetsUtils

open class WindowInsetBasicComponent(context: Context): ConstraintLayout(context) {

    override fun dispatchSaveInstanceState(container: SparseArray<Parcelable?>?) {
        super.dispatchSaveInstanceState(container)
        if (container != null) {
            val size = container.size()
            // Walking backward means removeAt never shifts the indexes still to be checked.
            for (i in (size - 1) downTo 0) {
                val key = container.keyAt(i)
                if (ViewInsetsUtils.isTransparentColor(key)) {
                    container.removeAt(i)
                }
            }
        }
    }
}
