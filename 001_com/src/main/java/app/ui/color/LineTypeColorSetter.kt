/*
 * Skin text-color handler. For a LineTypeView it sets textContentColor to the color's default
 * value and skips a null color; any other view goes to the QMUI base handling.
 */
package app.ui.color

import android.content.res.ColorStateList
import android.view.View
import com.qmuiteam.qmui.type.view.LineTypeView
import com.qmuiteam.qmui.skin.handler.QMUISkinRuleTextColorHandler

class LineTypeColorSetter : QMUISkinRuleTextColorHandler() {
    public override fun handle(view: View, name: String, color: ColorStateList?) {
        if (view is LineTypeView) color?.let { view.textContentColor = it.defaultColor }
        else super.handle(view, name, color)
    }
}
