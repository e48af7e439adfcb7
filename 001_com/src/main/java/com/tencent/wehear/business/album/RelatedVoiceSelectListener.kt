/*
 * Handles a tap on a voice in the related dialog. In TTS mode it switches the current album's
 * voice in place; otherwise, when a related album exists, it records the voice and opens that
 * album's player page. The dialog always closes first.
 */
package com.tencent.wehear.business.album

import com.tencent.wehear.core.report.LogCollect
import com.tencent.wehear.kit.scheme.SchemeBuilder
import com.tencent.wehear.business.setting.handle
import com.tencent.wehear.module.audio.TtsModel
import com.tencent.wehear.ui.dialog.AlbumRelatedDialog
import proto.PlayerActionCodes
import app.article.PageType

class RelatedVoiceSelectListener(
    private val dialog: AlbumRelatedDialog, private val launcher: RelatedDialogLauncher
) : (TtsModel) -> Unit {
    override fun invoke(ttsModel: TtsModel) {
        dialog.dismiss()
        // Picking the voice already in use in TTS mode does nothing beyond closing the dialog.
        if (launcher.isTtsMode && launcher.fragment.getAlbumViewModel().ttsModelId.value == ttsModel.modelId) {
            return
        }

        // With neither TTS mode nor a related album, the tap only closes the dialog.
        if (launcher.isTtsMode) {
            // 音色项点击（文本阅读模式）
            LogCollect.report(
                PlayerActionCodes.choose_voice,
                PageType.player_page,
                "albumId=${launcher.album.albumId}&model=${ttsModel.modelId}",
                launcher.schemeInfo
            )
            launcher.fragment.getAlbumViewModel().updateTtsModel(ttsModel.modelId)
            // Passes the slider's current progress along with the new model id to the play view
            // model.
            launcher.fragment.getPlayViewModel().switchTtsModel(
                launcher.fragment.getAlbumPlayLayout().slider.currentProgress,
                ttsModel.modelId
            )
        } else if (launcher.relatedAlbum != null) {
            // 音色项点击（切换到文本阅读模式的电台）
            LogCollect.report(
                PlayerActionCodes.choose_voice,
                PageType.player_page,
                "albumId=${launcher.relatedAlbum.albumId}&model=${ttsModel.modelId}",
                launcher.schemeInfo
            )
            // The model id is stored on this page's album view model before navigating away.
            launcher.fragment.getAlbumViewModel().updateTtsModel(ttsModel.modelId)
            launcher.fragment.getSchemeNavigatorAccessor().handle(
                SchemeBuilder.of("audioPlayer", false)
                    .param("albumId", launcher.relatedAlbum.albumId)
                    .param("noEnterAnimation", true)
                    .param("__qmui_finish_current", true)
                    .param("__auto_play__", true)
                    .build()
            )
        }
    }
}
