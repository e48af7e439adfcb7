package vendor.uikit.core.ktx

import android.view.View
import androidx.fragment.app.Fragment
import com.qmuiteam.qmui.kotlin.dip

/** Density-independent pixels to pixels, for a view or a fragment (QMUI's dip). */
object ViewDimens {
    fun dip(view: View, value: Int): Int = view.dip(value)

    fun fragmentDip(fragment: Fragment, value: Int): Int = fragment.dip(value)
}
