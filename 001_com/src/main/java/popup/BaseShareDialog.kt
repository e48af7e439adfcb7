package popup

import android.content.Context
import android.view.View
import androidx.constraintlayout.widget.ConstraintLayout
import app.actions.DisplayTarget
import app.popup.PopupHolder
import com.qmuiteam.qmui.skin.QMUISkinManager
import com.qmuiteam.qmui.widget.popup.QMUIFullScreenPopup

/**
 * A share sheet shown in a full-screen popup: items are added as views, then [attachTo] shows it
 * over the given view. The settings are read when it is attached.
 */
open class BaseShareDialog(val context: Context) : PopupHolder {

    val dialog = QMUIFullScreenPopup(context)

    override val popup: QMUIFullScreenPopup
        get() = dialog

    var skinManager: QMUISkinManager? = null
    var dimAmount: Float = 0.5f
    var displayTarget: DisplayTarget = DisplayTarget.DEFAULT
    var dismissListener: (() -> Unit)? = null
    var onBlankClick: (() -> Unit)? = null
    var onViewAttachedListener: (() -> Unit)? = null

    fun addItem(view: View, params: ConstraintLayout.LayoutParams) {
        dialog.addView(view, params)
    }

    fun attachTo(parent: View) {
        skinManager?.let { dialog.skinManager(it) }
        dialog.dimAmount(dimAmount)
        // Without a blank-click handler, a tap outside the items closes the popup.
        dialog.onBlankClick { popup -> onBlankClick?.invoke() ?: popup.dismiss() }
        dialog.onDismiss { dismissListener?.invoke() }
        dialog.show(parent)
        onViewAttached(parent, 0, 0)
        onViewAttachedListener?.invoke()
    }

    /** Called once the popup is shown over [parent]; x and y are its offset there. */
    open fun onViewAttached(parent: View, x: Int, y: Int) {}

    /** The popup's root view; there is none before [attachTo]. */
    fun rootView(): View = dialog.decorView
}
