/*
 * Forwards ad SDK debug and error logs to the app's default logger under the service's tag,
 * joining the SDK tag and message as "tag, msg". A null tag or message prints as "null".
 */
package app.service.coroutine

import app.activity.LogTagOwner.TagHelper
import app.central.AppLoggers
import com.qq.e.comm.pi.TangramAdLogger
import com.tencent.wehear.service.GdtAdsService

class GdtAdLoggerAdapter(private val service: GdtAdsService) : TangramAdLogger {
    override fun logD(tag: String?, msg: String?) {
        AppLoggers.getDefaultLogger()
            .debug(TagHelper.defaultTag(service), "$tag, $msg")
    }

    override fun logE(tag: String?, msg: String?, throwable: Throwable?) {
        AppLoggers.getDefaultLogger()
            .error(TagHelper.defaultTag(service), "$tag, $msg", throwable)
    }
}
