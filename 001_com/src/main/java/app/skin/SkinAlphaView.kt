/*
 * Touchable span that, on each skin change, derives its pressed text color from the normal text
 * color using the theme's pressed alpha.
 */
package app.skin

import android.content.res.Resources
import android.view.View
import util.AttrResolver
import com.tencent.wehear.R
import com.qmuiteam.qmui.util.QMUIColorHelper
import com.qmuiteam.qmui.skin.QMUISkinManager
import com.qmuiteam.qmui.span.QMUITouchableSpan

/**
 * Desc: 皮肤透明效果
 **/
abstract class SkinAlphaView(followSkinView: View, backgroundColor: Int): QMUITouchableSpan(followSkinView, backgroundColor, 0, 0, 0) {

    override fun handle(view: View, skinManager: QMUISkinManager, skinId: Int, theme: Resources.Theme) {
        super.handle(view, skinManager, skinId, theme)
        // Runs after super.handle, so it replaces any pressed color the base class set with
        // normalTextColor at the theme's qmui_alpha_pressed alpha.
        pressedTextColor = QMUIColorHelper.setColorAlpha(normalTextColor, AttrResolver.getAttrFloatValue(theme, R.attr.qmui_alpha_pressed), false)
    }

}
