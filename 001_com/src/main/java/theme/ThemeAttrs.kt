package theme

import android.content.res.Resources
import com.qmuiteam.qmui.util.QMUIResHelper

/** The color this theme gives the attribute. */
fun Resources.Theme.color(attr: Int): Int = QMUIResHelper.getAttrColor(this, attr)
