/*
 * Claims a reward for a welfare guide entry by fetching share info for the entry's receive source
 * and seconds through a fetcher resolved from the application scope. A non-null result is logged
 * as success, and then, on the main dispatcher, the ads service timestamp is refreshed, a coupon
 * is applied and a toast is shown. A null result or a failed fetch is logged as failure and may
 * show a toast.
 */
package app.unlock

import android.content.Context
import android.os.SystemClock
import android.widget.Toast
import app.central.AppLoggers
import app.central.MemberRepository
import app.central.ShareInfoFetcher
import app.channel.ChannelManager
import app.util2.CommonUtils
import com.tencent.wehear.api.proto.WelfareGuideItem
import com.tencent.wehear.core.central.ShareInfoWrapper
import com.tencent.wehear.service.GdtAdsService
import kotlin.jvm.internal.Reflection
import kotlinx.coroutines.CancellationException
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

suspend fun exchangeSyvodex(ctx: Context, guide: WelfareGuideItem?) {
    // Nothing is fetched or logged when the guide, its info or its receive source is null.
    val source = guide?.info?.recvSource ?: return
    val scope = CommonUtils.appScope
    val sfetcher = scope.get(Reflection.getOrCreateKotlinClass(ShareInfoFetcher::class.java), null, null) as ShareInfoFetcher
    // Cancellation is rethrown; every other Throwable is logged and then handled like a null result.
    val result = try {
        sfetcher.fetchShareInfo(source, null, guide?.info?.secs) as ShareInfoWrapper?
    } catch (ce: CancellationException) {
        throw ce
    } catch (th: Throwable) {
        AppLoggers.getDefaultLogger().e("MemberTipDialog", "syvoDexService.exchange failed. ", th)
        null as ShareInfoWrapper?
    }
    if (result != null) {
        val dfault = AppLoggers.getDefaultLogger()
        val sb = StringBuilder()
        sb.append("exchange listen time success. source: ")
        sb.append(source)
        dfault.d("MemberTipDialog", sb.toString())
        // The service updates and the toast run on the main thread, after the fetch has completed.
        withContext(Dispatchers.Main) {
            val mainScope = CommonUtils.appScope
            val adService = mainScope.get(Reflection.getOrCreateKotlinClass(GdtAdsService::class.java), null, null) as GdtAdsService
            // Uses monotonic time since boot, so wall-clock changes do not affect the stored
            // value.
            adService.timestampFlow.value = SystemClock.elapsedRealtime()
            val scope2 = CommonUtils.appScope
            val memberSvc = scope2.get(Reflection.getOrCreateKotlinClass(MemberRepository::class.java), null, null) as MemberRepository
            memberSvc.applyCoupon("weeklyexchange", true)
            // Duration 0 is Toast.LENGTH_SHORT.
            Toast.makeText(ctx, "\u5df2\u9886\u53d6\u514d\u8d39\u65f6\u957f", 0).show()
        }
    } else {
        val dfault2 = AppLoggers.getDefaultLogger()
        val sb2 = StringBuilder()
        sb2.append("exchange listen time failed. source: ")
        sb2.append(source)
        dfault2.d("MemberTipDialog", sb2.toString())
        // The failure toast appears only for a negative channel id; otherwise the failure is just
        // logged.
        if (ChannelManager.getChannelId() < 0) {
            Toast.makeText(ctx, "\u83b7\u5f97\u5956\u52b1\u4f46\u53d1\u5956\u5931\u8d25", 0).show()
        }
    }
}
