package app.setting

import com.qmuiteam.qmui.skin.QMUISkinValueBuilder as SkinBuilder
import com.tencent.wehear.R

/**
 * Stateless singleton; each call sets the same color attribute on the builder it is given.
 */
object SkinColorApplier : (SkinBuilder) -> Unit {
    override fun invoke(builder: SkinBuilder) {
        builder.textColor(R.attr.wh_skin_support_color_17)
    }
}
