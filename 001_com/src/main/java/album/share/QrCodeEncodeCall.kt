/*
 * Encodes url as a QR code bitmap with the native encoder, logging under the service's tag and
 * returning null if encoding throws.
 */
package album.share

import android.graphics.Bitmap
import android.graphics.Color
import app.central.AppLoggers
import com.tencent.qbar.QbarNative
import com.tencent.wehear.module.share.QrCodeService

fun QrCodeEncodeCall(
    url: String,
    appId: Int,
    service: QrCodeService
): Bitmap? {
    return runCatching {
        QbarNative.encode(
            url,
            appId,
            appId,
            12,
            0,
            "UTF-8",
            Color.WHITE,
            Color.BLACK,
            Color.WHITE
        )
    }.getOrElse {
        AppLoggers.logger.e(service.TAG, "encode", it)
        null
    }
}
