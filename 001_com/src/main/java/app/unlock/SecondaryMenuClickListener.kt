/*
 * View click listener that hands the grid item's tag to the builder's callback. When callback is
 * null, nothing happens.
 */
package app.unlock

import android.view.View
import com.qmuiteam.qmui.widget.dialog.QMUIBottomSheetGridItemModel

class SecondaryMenuClickListener : Function1<View, Unit> {
    constructor(holder: TrackMenuBuilder, model: QMUIBottomSheetGridItemModel) {
        this.holder = holder
        this.model = model
    }

    private val holder: TrackMenuBuilder
    private val model: QMUIBottomSheetGridItemModel

    /**
     * this.holder is the builder field; the View argument has the same name and shadows it.
     */
    override fun invoke(holder: View) {
        this.holder.callback?.invoke(model.tag)
    }
}
