/*
 * Handles the user's pick of a TTS model. The dialog always closes, and nothing more happens if
 * the picked title equals the current one. Otherwise the switch is logged, the model is stored in
 * a coroutine, and playback restarts with the new title. The restart uses the connection's current
 * metadata: if the same playlist is playing with a known duration, playback resumes from the range
 * start or from the playback percentage. Otherwise the album is played from trackId.
 */
package app.album2

import android.os.Bundle
import android.support.v4.media.MediaMetadataCompat
import com.tencent.wehear.audio.service.AudioServiceConnection
import com.tencent.wehear.core.report.LogCollect
import com.tencent.wehear.service.MineService
import com.tencent.wehear.ui.dialog.AlbumRelatedDialog
import app.audio.PlaybackConfig
import app.article.PageType
import app.audio.connect.PlayListKey
import app.audio.connect.playAlbumFromPlaylist
import app.getSessionOrNull
import bundles.putPlayListInfo
import playback.currentPosition
import app.service.coroutine.updateTtsModelCoroutine
import kotlinx.coroutines.launch
import org.koin.core.context.GlobalContext

/**
 * 选择TTS模型后的回调
 *
 * 关闭弹窗；模型有变化时记录日志、切换模型，
 * 并用新模型从当前播放位置重新播放
 */
class TtsModelSelectAction(
  private val dialog: AlbumRelatedDialog,
  private val service: MineService,
  private val albumId: String,
  private val playListId: String,
  private val playListType: String,
  private val trackId: String?,
) : Function1<PlaybackConfig, Unit> {

  override fun invoke(model: PlaybackConfig) {
    dialog.dismiss()
    if (service.ttsModelFlow.value == model.title) {
      return
    }
    // 记录切换TTS模型操作日志
    LogCollect.logPlayerAction(14, PageType.player_page, "albumId=${albumId}&model=${model.title}", "")
    
    // With no session the stored model is not updated, but playback still restarts with the new
    // title in its extras.
    getSessionOrNull()?.let { scope ->
      scope.launch {
        service.updateTtsModelCoroutine(model.title)
      }
    }
    
    val connection = GlobalContext.get().get<AudioServiceConnection>()
    val currentMetadata = connection.mediaMetadata.value
    // If the playing item has no playListId, it is matched by its albumId.
    val currentPlaylistId = currentMetadata.getString("playListId")?:currentMetadata.getString("albumId")
    // Requiring a duration above zero keeps the percentage division below from dividing by zero.
    if (currentPlaylistId == playListId && currentMetadata.getLong(MediaMetadataCompat.METADATA_KEY_DURATION) > 0L) {
      val currRangeExtra = connection.rangeChange.value
      val targetMediaId = currentMetadata.getString(MediaMetadataCompat.METADATA_KEY_MEDIA_ID)
      // When the range info belongs to the playing media id, playback resumes at its pos_start,
      // marked by seek_position -3.
      if (currRangeExtra != null && currRangeExtra.getString("mediaId") == targetMediaId && targetMediaId != null) {
        val posStart = currRangeExtra.getLong("pos_start")
        // A blank albumId or media id skips the restart.
        if (albumId.isNotBlank() && targetMediaId.isNotBlank()) {
          val extra = Bundle()
          extra.let { bundle ->
            putPlayListInfo(bundle, PlayListKey(playListId, playListType, albumId, 0L))
            bundle.putLong("seek_position", -3)
            bundle.putLong("pos_start", posStart)
            bundle.putString("model", model.title)
          }
          connection.play2(targetMediaId, extra)
        }
      } else {
        if (targetMediaId != null) {
          // Position over duration, capped at 1.0: 30000 ms of 60000 gives 0.5, sent as percent
          // with seek_position -4.
          val finalPercent = minOf(1.0f, connection.playbackState.value.currentPosition() * 1.0f / currentMetadata.getLong(MediaMetadataCompat.METADATA_KEY_DURATION))
          if (albumId.isNotBlank() && targetMediaId.isNotBlank()) {
            val params = Bundle()
            putPlayListInfo(params, PlayListKey(playListId, playListType, albumId, 0L))
            params.putLong("seek_position", -4)
            params.putFloat("percent", finalPercent)
            params.putString("model", model.title)
            connection.play2(targetMediaId, params)
          }
        } else {
          // With neither a media id nor a trackId, nothing is played.
          trackId?.let {
            connection.playAlbumFromPlaylist(albumId, it, playListId, playListType, model.title)
          }
        }
      }
    } else {
      trackId?.let {
        connection.playAlbumFromPlaylist(albumId, it, playListId, playListType, model.title)
      }
    }
  }
}
