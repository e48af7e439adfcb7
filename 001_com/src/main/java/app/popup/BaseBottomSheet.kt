package app.popup

import android.content.Context
import android.graphics.Color
import android.graphics.drawable.ColorDrawable
import android.view.Gravity
import android.view.View
import android.view.ViewGroup
import android.widget.PopupWindow
import androidx.activity.OnBackPressedCallback
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.lifecycle.DefaultLifecycleObserver
import androidx.lifecycle.LifecycleOwner
import app.action.ActionPair
import app.callback.PopupCallbacks

/**
 * A sheet shown in a full-window PopupWindow over a page: the contentViews are laid out in a
 * ConstraintLayout that fills the window. While shown, back and the end of the page's lifecycle
 * (see actionPair) close it, and callback hears when it closes.
 */
abstract class BaseBottomSheet(val context: Context) {

    class ContentItem(val view: View, val layoutParams: ConstraintLayout.LayoutParams)

    /** The views of the sheet, added to the window in this order when it shows. */
    val contentViews = ArrayList<ContentItem>()

    /** The page's back dispatcher and lifecycle the sheet follows; null follows neither. */
    var actionPair: ActionPair? = null

    /** Window animation style of the popup; 0 runs none, for sheets that animate themselves. */
    var animationState: Int = 0

    /** Told when the sheet has closed. */
    var callback: PopupCallbacks? = null

    val popupWindow = PopupWindow(
        ViewGroup.LayoutParams.MATCH_PARENT,
        ViewGroup.LayoutParams.MATCH_PARENT
    ).apply {
        isFocusable = true
        isClippingEnabled = false
        setBackgroundDrawable(ColorDrawable(Color.TRANSPARENT))
    }

    private val backCallback = object : OnBackPressedCallback(true) {
        override fun handleOnBackPressed() = dismiss()
    }

    private val lifecycleObserver = object : DefaultLifecycleObserver {
        override fun onDestroy(owner: LifecycleOwner) = dismiss()
    }

    /** Shows the sheet over the window of parent. */
    fun showIn(parent: View) {
        val root = ConstraintLayout(context)
        for (item in contentViews) {
            (item.view.parent as? ViewGroup)?.removeView(item.view)
            root.addView(item.view, item.layoutParams)
        }
        popupWindow.contentView = root
        popupWindow.animationStyle = animationState
        popupWindow.setOnDismissListener {
            backCallback.remove()
            actionPair?.lifecycleOwner?.lifecycle?.removeObserver(lifecycleObserver)
            callback?.onDismiss()
        }
        actionPair?.backDispatcher?.addCallback(backCallback)
        actionPair?.lifecycleOwner?.lifecycle?.addObserver(lifecycleObserver)
        popupWindow.showAtLocation(parent, Gravity.NO_GRAVITY, 0, 0)
        onShow(parent, 0, 0)
    }

    /** Called once the popup window is showing over parent at the given offset. */
    open fun onShow(parent: View, offsetX: Int, offsetY: Int) {
    }

    /** Called when the sheet closes, for a loading dialog it may have left open. */
    open fun dismissLoadingDialog() {
    }

    fun dismiss() {
        dismissLoadingDialog()
        if (popupWindow.isShowing) {
            popupWindow.dismiss()
        }
    }
}
