package lib.view.ktx.helper

import android.graphics.Rect
import android.view.View
import android.view.ViewGroup
import com.qmuiteam.qmui.util.QMUIViewHelper

/** Puts [child]'s bounds, in this view's coordinates, into [rect]. */
fun ViewGroup.getVisibleRect(child: View, rect: Rect) {
    QMUIViewHelper.getDescendantRect(this, child, rect)
}
