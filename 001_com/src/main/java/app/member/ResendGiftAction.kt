/*
 * Wraps a MemberHistory as a no-argument callback. When invoked it shows a toast, then resends the
 * gift card built from the history's giftId. A null history still shows the toast but sends
 * nothing.
 */
package app.member

import android.content.Context
import app.recorder.ToastUtil
import com.tencent.wehear.core.central.ShareExperienceCardInfo
import com.tencent.wehear.core.storage.entity.MemberHistory

class ResendGiftAction(private val history: MemberHistory?, private val context: Context) : () -> kotlin.Unit {

    override operator fun invoke() {
        ToastUtil.show("重新赠送")
        history?.also {
            val info = ShareExperienceCardInfo()
            info.giftId = it.giftId
            sendExperienceCard(context, info, null)
        }
    }
}
