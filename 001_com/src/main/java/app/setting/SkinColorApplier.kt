/*
 * Skin callback that sets text color to the wh_skin_support_color_17 theme attribute.
 */
package app.setting

import com.qmuiteam.qmui.skin.QMUISkinValueBuilder
import com.tencent.wehear.R

object SkinColorApplier : (QMUISkinValueBuilder) -> Unit {
    override fun invoke(builder: QMUISkinValueBuilder) {
        builder.textColor(R.attr.wh_skin_support_color_17)
    }
}
