/*
 * Builds the player status that React Native asks for and resolves it nested under a "data" key.
 * With no logged-in account scope the promise is rejected at once. Otherwise the player state is
 * read from the AudioServiceConnection. If a track is loaded, live position, duration, speed and
 * the sleep timer come from that state. If only the blank placeholder is present, the latest saved
 * play record fills the fields and the status is stop. Both paths add membership time and the
 * wavefilter flag from MineService.
 */
package com.tencent.wehear.reactnative.modules

import android.os.SystemClock
import android.support.v4.media.MediaMetadataCompat
import app.audio.playback.BlankPlaybackHolder
import app.central.AccountManager
import app.roundToTenth
import app.text.currentPosition
import com.facebook.react.bridge.Arguments
import com.facebook.react.bridge.Promise
import com.tencent.wehear.audio.service.AudioServiceConnection
import com.tencent.wehear.reactnative.WHPlayerStatus
import com.tencent.wehear.reactnative.toRNStatus
import com.tencent.wehear.service.MineService
import org.koin.core.context.GlobalContext

internal suspend fun CallNativeMethodWithCallBack.playerStatus(promise: Promise) {
    // Services are taken from the account-specific Koin scope, so nothing is read or resolved
    // before login.
    val component = GlobalContext.get().get<AccountManager>().getAccountKoin() ?: run {
        promise.reject(RuntimeException("not login status"))
        return
    }
    val connection = component.get<AudioServiceConnection>()
    val service = component.get<MineService>()
    val snapshot = connection.playerState.value
    // Comparing with the shared blank metadata tells whether any track is loaded in the player.
    if (snapshot.metadata != BlankPlaybackHolder.blankMetadata) {
        val map = Arguments.createMap()
        val map1 = Arguments.createMap()
        map1.putString("albumId", snapshot.metadata.getString("albumId"))
        map1.putString("trackId", snapshot.metadata.getString(MediaMetadataCompat.METADATA_KEY_MEDIA_ID))
        map1.putString("status", snapshot.playbackState.toRNStatus().value)
        val currentPosition = snapshot.playbackState.currentPosition

        // Position and duration are truncated to whole seconds, so 61999 ms is sent as 61.
        map1.putInt("elapse", (currentPosition / 1000).toInt())

        val duration = snapshot.metadata.getLong(MediaMetadataCompat.METADATA_KEY_DURATION)
        map1.putInt("duration", (duration / 1000).toInt())

        val speed = snapshot.playbackState.playbackSpeed.roundToTenth()
        map1.putDouble("speed", speed.toDouble())

        // A missing value counts as -1. Any negative remaining time marks the user as a member,
        // and remainSeconds then carries that negative value unchanged. Otherwise 90500 ms becomes
        // 90.
        val ret = service.syvoDexLiveData.value?.remainTime() ?: run {
            -1L
        }
        val isMember = ret < 0
        val remainSeconds = if (ret < 0) { ret } else {
            ret / 1000
        }
        map1.putBoolean("isMember", isMember)
        map1.putInt("remainSeconds", remainSeconds.toInt())

        map1.putString("playListId", snapshot.metadata.getString("playListId"))
        map1.putString("playListType", snapshot.metadata.getString("playListType"))

        // The end is compared with elapsedRealtime, so a later value is a deadline on that clock.
        // An end of 130000 with now at 100000 sends 30 seconds.
        val endTime = connection.timedOffState.value.computeEnd()
        val now = SystemClock.elapsedRealtime()
        map1.putInt("wavefilter", if (service.isAttachedToWavefilter()) {1} else {0})
        // When the end is neither ahead of now nor -2, timingRest is left out of the map entirely.
        if (endTime > now) {
            map1.putInt("timingRest", ((endTime - now) / 1000).toInt())
        } else if (endTime == -2L) {
            // timer stops at the end of the current track
            val duration = snapshot.metadata.getLong(MediaMetadataCompat.METADATA_KEY_DURATION)
            // The time left in the current track: a duration of 180000 and a position of 150000
            // give 30 seconds. A remainder that is not positive is sent as 0.
            val dur = duration - snapshot.playbackState.currentPosition
            if (dur > 0) {
                map1.putInt("timingRest", (dur / 1000).toInt())
            } else {
                map1.putInt("timingRest", 0)
            }
        }
        map.putMap("data", map1)
        promise.resolve(map)
    } else {
        // Nothing is loaded in the player, so the status is always stop whatever the saved record
        // holds.
        val str = WHPlayerStatus.stop.value
        val historyResult = service.getLatestPlayRecordPOJO()
        val albumPlayRecord = historyResult?.albumPlayRecord
        val playListRecord = historyResult?.playListRecord
        val map = Arguments.createMap()
        val map1 = Arguments.createMap()
        // Without an album record, albumId, trackId, elapse, duration and speed are all omitted.
        // Speed comes from that album's saved speed setting rather than from the player.
        if (albumPlayRecord != null) {
            map1.putString("albumId", albumPlayRecord.albumId)
            map1.putString("trackId", albumPlayRecord.trackId)
            map1.putInt("elapse", (albumPlayRecord.elapsedTime / 1000).toInt())
            map1.putInt("duration", (albumPlayRecord.duration / 1000).toInt())
            val speed = service.getSpeedInfo(albumPlayRecord.albumId).speed.roundToTenth()
            map1.putDouble("speed", speed.toDouble())
        }
        map1.putString("status", str)
        val ret = service.syvoDexLiveData.value?.remainTime() ?: run {
            -1L
        }
        val isMember = ret < 0
        val remainSeconds = if (ret < 0) { ret } else {
            ret / 1000
        }
        map1.putBoolean("isMember", isMember)
        map1.putInt("remainSeconds", remainSeconds.toInt())
        map1.putInt("wavefilter", if (service.isAttachedToWavefilter()) {1} else {0})
        // The play list keys are only present when the latest record has a play list part.
        if (playListRecord != null) {
            map1.putString("playListId", playListRecord.playListId)
            map1.putString("playListType", playListRecord.playListType)
        }
        map.putMap("data", map1)
        promise.resolve(map)
    }
}
