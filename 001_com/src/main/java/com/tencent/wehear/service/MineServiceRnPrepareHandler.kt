/*
 * Handles a prepared playback snapshot by rerunning the syvoDex timer, notifying a syvoDex update
 * unless the app state is false, and syncing the album play list. For non-blank metadata it
 * records the current album. When the media id changes at a nonnegative position, it may launch a
 * welfare check for the first prepared media and sends RN a prepare command.
 */
package com.tencent.wehear.service

import lifecycle.ActivityTracker
import android.support.v4.media.MediaMetadataCompat
import app.service.coroutine.RnPrepareWelfareCheck
import app.central.AppLoggers
import base.AppStateService
import com.facebook.soloader.SoLoader
import com.tencent.wehear.reactnative.WHPlayerCommand
import com.tencent.wehear.reactnative.WRRCTNativeEvent
import com.tencent.wehear.reactnative.sendRNJSEvent
import coroutine.whEarAppScope
import kotlinx.coroutines.launch
import app.activity.LogTagOwner
import media.currentPosition
import media.isPlayingAdFree
import org.koin.core.context.GlobalContext
import app.audio.playback.BlankPlaybackHolder
import app.audio.playback.PlaybackSnapshot

internal suspend fun MineService.`MineServiceRnPrepareHandler`(snapshot: PlaybackSnapshot) {
    // step.1 handle time wallet timer
    handleSyvoDexTimer(
        memberInfoLiveData.value,
        syvoDexInfoLiveData.value?.remainSeconds ?: -1L,
        syvoDexInfoLiveData.value?.todayListenSeconds ?: 0L,
        snapshot.metadata.getLong("payType"),
        isPlayingAdFree(snapshot.playbackState),
        syvoDexInfoLiveData.value?.todayConsumeFreeTime ?: 0L
    )
    // A null app state still notifies; only an explicit false skips it.
    if (GlobalContext.get().get<AppStateService>().stateLiveData().value != false) {
        `MineServiceNotifySyvoDexUpdate`(snapshot)
    }
    `MineServiceSyncAlbumPlayList`(snapshot)
    // if metadata is blank, skip album related processing
    if (snapshot.metadata == BlankPlaybackHolder.blankMetadata) {
        return
    }
    // step.2 album changed
    val albumId = snapshot.metadata.getString("albumId")
    currentAlbumId = albumId
    val playListId = snapshot.metadata.getString("playListId")
    val playListType = snapshot.metadata.getString("playListType")
    AppLoggers.defaultLogger.info(LogTagOwner.tagOf(this), "handleRnPrepare: $playListId")
    val mediaId = snapshot.metadata.getString(MediaMetadataCompat.METADATA_KEY_MEDIA_ID)
    // A negative position skips the whole block and leaves lastMediaId unchanged, so a later
    // snapshot with the same id can still pass.
    if (mediaId != lastMediaId && currentPosition(snapshot.playbackState) >= 0) {
        val activity = ActivityTracker.get().topActivity
        // only when no media has been prepared before
        if ((lastMediaId.isNullOrEmpty()) && activity != null && !activity.isFinishing) {
            // The check is skipped when the pending auth album id equals this media id; that
            // pending value is cleared below in either case.
            if (pendingAuthAlbumId.value != mediaId) {
                whEarAppScope.launch { RnPrepareWelfareCheck(albumId, this@MineServiceRnPrepareHandler, activity) }
            }
        }
        lastMediaId = mediaId
        pendingAuthAlbumId.value = null
        if (SoLoader.isInitialized()) {
            val duration = snapshot.metadata.getLong(MediaMetadataCompat.METADATA_KEY_DURATION)
            // Milliseconds become whole seconds by truncation, so 125900 ms gives 125; the
            // position sent below is converted the same way.
            val durationSeconds = (duration / 1000L).toInt()
            val articleId = snapshot.metadata.getString(MediaMetadataCompat.METADATA_KEY_MEDIA_ID) ?: ""
            sendRNJSEvent(
                WRRCTNativeEvent.createPlayerCommandToRNEvent(
                    command = WHPlayerCommand.prepare,
                    code = 0,
                    albumId = albumId,
                    articleId = articleId,
                    scalableId = playListId,
                    scalableType = playListType,
                    position = (currentPosition(snapshot.playbackState) / 1000L).toInt(),
                    duration = durationSeconds,
                    rate = getSpeedInfo(playListId).speed
                )
            )
        }
    }
}
