/*
 * Skin builder callback that sets the text color to the wh_skin_support_color_00 theme attribute.
 */
package app.unlock

import com.qmuiteam.qmui.skin.QMUISkinValueBuilder
import com.tencent.wehear.R

object SkinColor00Applier : Function1<QMUISkinValueBuilder, Unit> {
    override fun invoke(builder: QMUISkinValueBuilder) {
        builder.textColor(R.attr.wh_skin_support_color_00)
    }
}
