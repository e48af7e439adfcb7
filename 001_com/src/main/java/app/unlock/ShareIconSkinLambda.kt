/*
 * Skin callback that picks the tint for the share-to-moment icon in the bottom sheet. It reads the
 * click record keyed "ShareToMoment" from the view's MineService key-value store.
 */
package app.unlock

import com.qmuiteam.qmui.skin.QMUISkinValueBuilder
import com.tencent.wehear.R
import com.tencent.wehear.service.MineService
import com.tencent.wehear.ui.dialog.BottomSheetIconBgGridItemView
import com.tencent.wehear.ui.dialog.BottomSheetItemClickInfo

/**
 * 分享至动态 - 图标
 */
class ShareIconSkinLambda(private val view: BottomSheetIconBgGridItemView) : (QMUISkinValueBuilder) -> Unit {
    override fun invoke(p1: QMUISkinValueBuilder) {
        val mineService: MineService = view.mineService
        val info = mineService.kvService.get(BottomSheetItemClickInfo("ShareToMoment"))
        // Any recorded click (count 1 or more) switches the tint from skin colour 17 to skin
        // colour 09.
        if (info.getClickCount() > 0) {
            p1.tintColor(R.attr.wh_skin_support_color_09)
        } else {
            p1.tintColor(R.attr.wh_skin_support_color_17)
        }
    }

}
