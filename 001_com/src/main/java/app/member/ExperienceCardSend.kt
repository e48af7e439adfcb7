package app.member

import android.content.Context
import android.graphics.Bitmap
import app.central.AccountManager
import app.util2.CommonUtils
import com.tencent.wehear.core.central.ShareExperienceCardInfo
import com.tencent.wehear.wxapi.WXEntryActivity
import kotlinx.coroutines.launch
import of.AppScope

/**
 * Gives the experience card away through a WeChat share of its gift page, with bitmap as the
 * thumbnail when there is one. Runs in the app-wide scope, so it outlives the calling screen.
 */
fun sendExperienceCard(context: Context, info: ShareExperienceCardInfo, bitmap: Bitmap?) {
    AppScope.appScope.launch {
        val vid = CommonUtils.getKoin().get<AccountManager>().getUserId()
        WXEntryActivity.runWithWxTransaction("sendExperienceCard", true, sendGiftShareAction(context, bitmap, vid, info))
    }
}
