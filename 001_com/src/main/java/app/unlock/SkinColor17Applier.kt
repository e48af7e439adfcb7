package app.unlock

import com.qmuiteam.qmui.skin.QMUISkinValueBuilder as SkinBuilder
import com.tencent.wehear.R

/**
 * Holds no state, so this single instance can serve every skin builder.
 */
object SkinColor17Applier : Function1<SkinBuilder, Unit> {
    override fun invoke(builder: SkinBuilder) {
        builder.textColor(R.attr.wh_skin_support_color_17)
    }
}
