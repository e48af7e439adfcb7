package app.album2

import com.qmuiteam.qmui.skin.QMUISkinValueBuilder
import com.tencent.wehear.R

/**
 * Gives tags without a URL, which cannot be clicked, a plain grey instead of the support color.
 */
object UnclickableTagSkinSetter : Function1<QMUISkinValueBuilder, Unit> {
    override fun invoke(builder: QMUISkinValueBuilder) {
        builder.textColor(R.attr.wh_skin_support_color_09)
    }
}
