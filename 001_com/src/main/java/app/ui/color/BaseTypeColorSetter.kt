/*
 * Skin text-color handler. For a BaseTypeView it applies the color's default value and ignores a
 * null color; any other view goes to the QMUI base handling.
 */
package app.ui.color

import android.content.res.ColorStateList
import android.view.View
import com.qmuiteam.qmui.type.view.BaseTypeView
import com.qmuiteam.qmui.skin.handler.QMUISkinRuleTextColorHandler

class BaseTypeColorSetter : QMUISkinRuleTextColorHandler() {
    public override fun handle(view: View, name: String, color: ColorStateList?) {
        if (view is BaseTypeView) color?.let { view.setTextColor(it.defaultColor) }
        else super.handle(view, name, color)
    }
}
