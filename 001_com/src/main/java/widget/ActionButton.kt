package widget

import android.graphics.Typeface
import app.topbar.ViewInsetsUtils
import com.qmuiteam.qmui.layout.QMUIButton

/** Readies a small action button: bold text, and no minimum size, so its padding sets its size. */
fun QMUIButton.initForActionButton() {
    ViewInsetsUtils.clearMinSize(this)
    typeface = Typeface.DEFAULT_BOLD
}
