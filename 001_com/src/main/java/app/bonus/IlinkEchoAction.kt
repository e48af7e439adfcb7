/*
 * Debug action that closes the sheet, sends an iLink echo request with the current handle and logs
 * whether it succeeded.
 */
package app.bonus

import android.util.Log
import app.getLogger2
import com.tencent.wehear.ui.dialog.ComposeBottomSheet
import ilink.ILinkService
import ilink.PlatformILinkNetworkService

internal class IlinkEchoAction(
    private val sheet: ComposeBottomSheet
) : Function0<Unit> {

    override fun invoke() {
        sheet.dismiss()
        val ok = run {
            val handle = ILinkService.handle.value
            getLogger2().d("ILinkService", "sendEchoRequest: handle=$handle")
            // A handle of 0 skips the request and leaves null, so ok is true only when
            // sendEchoRequest returns 0.
            handle.takeIf { it != 0L }?.let {
                val re = PlatformILinkNetworkService.network.sendEchoRequest(it)
                getLogger2().d("ILinkService", "sendEchoRequest: re=$re")
                re
            } == 0
        }
        Log.i("BonusHelper", "ilink: $ok")
    }
}
