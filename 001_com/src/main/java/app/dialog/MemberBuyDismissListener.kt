package app.dialog

import android.content.DialogInterface
import com.tencent.wehear.business.member.MemberFragment
import com.tencent.wehear.business.member.view.MemberBuyBottomSheet
import com.tencent.wehear.core.central.MemberPriceItem
import com.tencent.wehear.ui.dialog.BaseBottomSheet

/**
 * Buys item once the confirm sheet for members already on auto-renew closes with Confirm
 * ("继续购买"); Cancel or any other close buys nothing. kind 1: the one-time purchase.
 */
class MemberBuyDismissListener(
    private val sheet: MemberBuyBottomSheet,
    private val fragment: MemberFragment,
    private val item: MemberPriceItem,
    private val kind: Int
) : DialogInterface.OnDismissListener {

    override fun onDismiss(dialog: DialogInterface?) {
        if (sheet.action == BaseBottomSheet.SheetAction.Confirm) {
            fragment.startBuy(item)
        }
    }
}
