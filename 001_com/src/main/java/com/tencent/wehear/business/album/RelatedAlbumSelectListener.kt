/*
 * Handles a tap on an album in the related dialog: closes the dialog and, for a different album,
 * reports the choice and opens the audioPlayer scheme for it.
 */
package com.tencent.wehear.business.album

import com.tencent.wehear.core.storage.entity.AlbumEntity
import com.tencent.wehear.core.report.LogCollect
import com.tencent.wehear.kit.scheme.SchemeBuilder
import com.tencent.wehear.business.setting.handle
import com.tencent.wehear.ui.dialog.AlbumRelatedDialog
import proto.PlayerActionCodes
import app.article.PageType

class RelatedAlbumSelectListener(
    private val dialog: AlbumRelatedDialog, private val launcher: RelatedDialogLauncher
) : (AlbumEntity) -> Unit {

    override fun invoke(albumInfo: AlbumEntity) {
        dialog.dismiss()
        // Tapping the album this page already shows only closes the dialog.
        if (albumInfo.albumId != launcher.album.albumId) {
            // 电台项点击
            LogCollect.report(
                PlayerActionCodes.choose_voice,
                PageType.player_page,
                "albumId=${albumInfo.albumId}",
                launcher.schemeInfo
            )
            // The scheme carries the chosen album id plus the auto-play, no-animation and
            // finish-current flags, and is handed to the page's scheme navigator.
            launcher.fragment.getSchemeNavigatorAccessor().handle(
                SchemeBuilder.of("audioPlayer", false)
                    .param("albumId", albumInfo.albumId)
                    .param("noEnterAnimation", true)
                    .param("__auto_play__", true)
                    .param("__qmui_finish_current", true)
                    .build()
            )
        }
    }
}
