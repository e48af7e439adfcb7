/*
 * Logs a player_list action for the album, tagged with the download view's name.
 */
package album.download

import app.article.PageType
import com.tencent.wehear.core.report.LogCollect

fun clickReport(albumId: String) {
    LogCollect.logPlayerAction(
        29, PageType.player_list,
        "albumId=$albumId", "WHRCTAlbumDownloadView"
    )
}
