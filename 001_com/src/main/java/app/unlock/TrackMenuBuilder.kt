/*
 * Collects grid menu items, extra views and one click callback for a track bottom-sheet menu.
 */
package app.unlock

import android.content.Context
import android.view.View
import com.qmuiteam.qmui.widget.dialog.QMUIBottomSheetGridItemModel

class TrackMenuBuilder {
    constructor(context: Context) {
        this.context = context
    }

    @JvmField
    val context: Context

    @JvmField
    val items: MutableList<QMUIBottomSheetGridItemModel> = ArrayList()

    @JvmField
    val overflowItems: MutableList<QMUIBottomSheetGridItemModel> = ArrayList()

    @JvmField
    val views: MutableList<View> = ArrayList()

    /**
     * Invoked by the click listeners with the item's tag; while null, clicks do nothing.
     */
    @JvmField
    public var callback: Function1<Any, Unit>? = null
    fun addView(view: View) {
        views.add(view)
    }

    fun addMenuItem(item: TrackMenuItem) {
        // The first four items go to items and every later one goes to overflowItems. With six
        // added, items holds four and overflowItems holds two.
        if (items.size < 4) {
            items.add(item)
        } else {
            overflowItems.add(item)
        }
    }
}
