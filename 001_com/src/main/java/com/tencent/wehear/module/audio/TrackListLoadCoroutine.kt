/*
 * Reloads the track list from selveVia and pushes the result into the timeline. The paid, playlist
 * and album id lists are replaced, and listeners are told the timeline was reset. For non-album
 * playlists the metadata is refreshed. Album caching is launched in the background, the player's
 * pending seek is adjusted, and any deferred start is replayed. The method returns true even when
 * the load fails.
 */
package com.tencent.wehear.module.audio

import android.support.v4.media.MediaMetadataCompat
import app.activity.LogTagOwner
import app.audio.CacheAlbumListAction
import app.central.AppLoggers
import app.hear.jsontype.AlbumJsonType
import app.stackTraceToString
import com.google.gson.Gson
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import com.tencent.wehear.core.storage.entity.TrackListForAudio

internal class TrackListLoadCoroutine(private val timeline: PlaylistAudioTimeline) {
    suspend operator fun invoke(): Boolean {
        val result = runCatching {
            timeline.selveVia.getTrackList(
                timeline.playListType,
                timeline.playlistKey
            )
        }

        // runCatching swallows a failed load and substitutes three empty lists, so the steps below
        // still run and empty the timeline's lists.
        val ret: TrackListForAudio = result.getOrDefault(TrackListForAudio(emptyList(), emptyList(), emptyList()))
        // Gson serialisation may throw; that failure is logged rather than aborting the reload.
        try {
            AppLoggers.getDefaultLogger().info(
                LogTagOwner.defaultTag(timeline),
                "queryTrackList called, ret=" + (if (ret != null) Gson().toJson(ret) else "null") + " "
            )
        } catch (e2: Throwable) {
            AppLoggers.getDefaultLogger().info(
                LogTagOwner.defaultTag(timeline),
                "queryTrackList called, parse ret to json failed, e=" + e2.stackTraceToString()
            )
        }
        timeline.paidTrackIds = ret.paidList.toMutableList()

        timeline.playlistIds = ret.list
        timeline.albumIdList = ret.albumList

        // Listeners are notified while holding the listeners lock, so any code that also locks the
        // list cannot change it during iteration.
        synchronized(timeline.listeners) {
            timeline.listeners.forEach {
                it.onTimelineReset(timeline)
            }
        }

        //非顺序播放列表，需要修改 Metadata
        if (timeline.playListType != AlbumJsonType.typeName) {
            timeline.player?.let { player ->
                timeline.getPlaylistInfoCached()?.let { info ->
                    if (timeline.player === player) {
                        timeline.metadata?.let { metadata ->
                            val builder = MediaMetadataCompat.Builder(metadata)
                            builder.putString(MediaMetadataCompat.METADATA_KEY_DISPLAY_SUBTITLE, info.name)
                            builder.putString("playListType", info.type)
                            builder.putString("playListId", info.id)
                            builder.putLong("playListVersion", info.version)
                            timeline.notifyPlayerMetadata(
                                player,
                                builder.build()
                            )
                        }
                    }
                }
            }
        }

        timeline.scope.launch(Dispatchers.Default) {
            CacheAlbumListAction(timeline).invoke(this)
        }

        timeline.player?.let { player ->
            if (player.pendingSeek != -2L) {
                val mediaId = player.metadata?.getString(MediaMetadataCompat.METADATA_KEY_MEDIA_ID)
                if (ret.paidList.contains(mediaId)) {
                    player.pendingSeek = -2
                } else {
                    val last = timeline.selveVia.totalDuration
                    if (last > 0L) {
                        player.pendingSeek = last + 3000
                    } else {
                        player.pendingSeek = last
                    }
                }
            }
        }

        // pendingStart is cleared before playFromMediaId runs, so this request is replayed only
        // once.
        timeline.pendingStart?.let { pair ->
            timeline.pendingStart = null
            timeline.playFromMediaId(pair.first, pair.second)
        }

        return true
    }
}
