/*
 * Dialog builder base whose actions added through addAction get the same skin text color and are
 * kept in order in mActions.
 */
package app.unlock

import android.content.Context
import com.qmuiteam.qmui.widget.dialog.QMUIDialogAction
import com.qmuiteam.qmui.widget.dialog.QMUIDialogBuilder
import com.tencent.wehear.R

/**
 * T is the concrete subclass, so chained builder calls keep returning that subclass's type.
 */
abstract class ComposeSheetBuilder<T : ComposeSheetBuilder<T>>(context: Context) : QMUIDialogBuilder<T>(context) {

    // Every added action uses the skin support color attribute
    override fun addAction(id: Int, text: CharSequence?, iconResId: Int, listener: QMUIDialogAction.ActionListener?): T {
        val action = QMUIDialogAction(text, null)
        action.iconRes(id)
        action.prop(iconResId)
        action.skinTextColorAttr(R.attr.wh_skin_support_color_00)
        action.onClick(listener)
        mActions.add(action)
        // The cast holds as long as each subclass names itself as T; returning the builder lets
        // calls be chained.
        @Suppress("UNCHECKED_CAST")
        return this as T
    }

}
