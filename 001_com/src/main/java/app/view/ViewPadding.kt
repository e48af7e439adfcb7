package app.view

import android.view.View
import com.qmuiteam.qmui.util.QMUIViewHelper

/** Sets only the right padding, keeping the other three. */
fun View.setPaddingRight(right: Int) = QMUIViewHelper.setPaddingRight(this, right)
