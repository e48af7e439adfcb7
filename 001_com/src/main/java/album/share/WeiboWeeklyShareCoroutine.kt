/*
 * Shares a weekly listening summary to Weibo as text plus an image. It first loads the album for
 * bookId on the IO dispatcher, then builds the message from the listened time and that album's
 * name. Next it picks a link, from the popup's share content if present or else from the loaded
 * album. Finally it sends a share intent limited to the Weibo app package, which it starts from
 * the fragment.
 */
package album.share

import android.graphics.Bitmap
import app.cache.album.getAlbumVO
import app.central.CacheService
import app.util2.CommonUtils
import com.tencent.wehear.arch.WehearFragment
import com.tencent.wehear.module.share.ReactSharePopupController
import com.tencent.wehear.util.WXShareHelper
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext
import java.util.concurrent.TimeUnit
import kotlin.math.ceil

suspend fun shareToWeiboWeekly(
    durationSec: Long,
    reactSharePopupController: ReactSharePopupController,
    fragment: WehearFragment,
    bitmap: Bitmap,
    bookId: String?,
    albumType: Int
) {
    // Yields null without touching the cache when bookId is null or blank, so every later use of
    // track has to handle null.
    val track = withContext(Dispatchers.IO) {
        if (bookId.isNullOrBlank()) {
            null
        } else {
            val scope = CommonUtils.getAppScope()
            scope.get<CacheService>(CacheService::class).getAlbumVO(bookId)
        }
    }

    val durationHour =
        durationSec / TimeUnit.HOURS.toSeconds(1)
    // Leftover minutes after whole hours are rounded up, so 3700 seconds gives durationHour 1 and
    // durationMinute ceil(100 / 60.0) = 2.
    val durationMinute = ceil(
        (durationSec % TimeUnit.HOURS.toSeconds(1)) / 60.0f
    ).toInt()
    // Listening of 30 seconds or less leaves the time phrase out entirely; for 3700 seconds the
    // phrase reads "了1 小时 2分钟".
    val duration = if (durationSec > TimeUnit.SECONDS.toSeconds(30)) {
        "了" + (if (durationHour > 0) "$durationHour 小时 " else "") + durationMinute + "分钟"
    } else {
        ""
    }

    val lastListeningStatement = track?.run {
        "收听最久的是「${name}」，"
    } ?: ""

    val statement =
        "这周在#示例有声#收听${duration}，${lastListeningStatement}十分精彩，推荐你来@示例公司示例有声 每天免费收听 90 分钟"

    // A link from the popup's shareContent takes priority, flagged when albumType is 3, and an
    // album-built link is the fallback. With neither, the text ends with a bare newline.
    val contentUrl = reactSharePopupController.shareContent?.let {
        AlbumShareUtils.buildShareUrl(it, albumType == 3)
    } ?: track?.run {
        AlbumShareUtils.buildShareUrl(AlbumShareData(this, null), false)
    } ?: ""

    val intent = WXShareHelper.createShareIntent(
        fragment.requireContext(),
        "$statement\n$contentUrl",
        bitmap
    )
    intent.setPackage("com.sina.weibo")
    fragment.startActivity(intent)
}
