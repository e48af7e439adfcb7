package text

import android.text.SpannableStringBuilder
import app.audio.connect.appendDinRegularSpan
import app.common.DateUtils
import com.tencent.weread.ds.hear.track.album.AlbumTO
import java.util.concurrent.TimeUnit

/**
 * The album's update line: "<n>集 · 已完结" once finished (finish == 1), else
 * "<n>集 · 更新于 <time>" with the time (updateTime, in seconds) told relative to now; the numbers
 * in the DIN face. Without an update time only the count is given.
 */
fun AlbumTO.buildAlbumUpdateSpan(): SpannableStringBuilder {
    val sb = SpannableStringBuilder()
    appendDinRegularSpan(sb, trackCount.toString()).append("集")
    if (finish == 1) {
        sb.append(" · 已完结")
    } else if (updateTime > 0) {
        appendDinRegularSpan(sb.append(" · 更新于 "), DateUtils.formatRelativeTime(updateTime, TimeUnit.SECONDS))
    }
    return sb
}
