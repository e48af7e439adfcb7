/*
 * Supplies the downloading-album drawable resource id through a single shared zero-argument
 * function instance.
 */
package album.download

import com.tencent.wehear.R
import kotlin.jvm.internal.Lambda

class DownloadingIconResource : Lambda<Int>(0), Function0<Int> {
    companion object {
        @JvmField
        val INSTANCE = DownloadingIconResource()
    }

    override fun invoke(): Int {
        return R.drawable.ic_icon_album_downloading
    }
}
