/*
 * Skin rule setting text colour to the wh_skin_support_color_20 attribute, used for clickable
 * tags.
 */
package app.album2

import com.qmuiteam.qmui.skin.QMUISkinValueBuilder
import com.tencent.wehear.R

object SkinSupportColorSetter : Function1<QMUISkinValueBuilder, Unit> {
    override fun invoke(builder: QMUISkinValueBuilder) {
        builder.textColor(R.attr.wh_skin_support_color_20)
    }
}
