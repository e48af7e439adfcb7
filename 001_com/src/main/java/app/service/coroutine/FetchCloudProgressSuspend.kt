/*
 * Pulls the signed-in user's latest listening position from the cloud and merges it into the local
 * play-history tables. A single suspend extension on MineService runs on the login session's
 * dispatcher. It fetches the progress, works out the track's length and compares the result with
 * the newest local play-list record. Depending on whether that record exists, whether it is a
 * track list or an album, and whether it points at the same list and track, it rewrites an
 * existing AlbumPlayRecord or builds a new one and hands it to checkPlayRecords with a play-list
 * record. Exceptions inside the try are logged, not rethrown.
 */
package app.service.coroutine

import app.album.AlbumService
import app.central.AppLoggers
import app.getSessionOrNull
import extensions.registerAutoRead
import app.requireLoginSession
import playback.isPlayingOrBuffering
import com.tencent.wehear.core.storage.entity.AlbumPlayRecord
import com.tencent.wehear.core.storage.entity.AlbumType
import com.tencent.wehear.core.storage.entity.PlayListRecord
import com.tencent.wehear.core.storage.entity.idFromTrackId
import com.tencent.wehear.core.storage.entity.isTrackListRecord
import com.tencent.wehear.module.tts.KVEstimateInfo
import com.tencent.wehear.service.MineService
import hear.tracklist.TrackListService
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

suspend fun MineService.fetchCloudProgress() {
    // requireLoginSession() runs before the try block, so whatever it does without a login session
    // is not caught by the handler below; all later database work runs on that session's
    // dispatcher.
    withContext(requireLoginSession().dispatcher) {
        try {
            // A failed sync ends the call after one log line, with nothing local touched.
            val cloudProgressRet = AlbumService.syncCloudProgress()
            if (!cloudProgressRet.success) {
                AppLoggers.defaultLogger.info(TAG, "fetchCloudProgress: cloudProgressRet fail")
                return@withContext
            }
            val cloudProgress = cloudProgressRet.getOrThrow()
            val album = cloudProgress.album
            val trackListVO = cloudProgress.trackList
            AppLoggers.defaultLogger.info(TAG, "fetchCloudProgress: album=$album, trackListVO=$trackListVO")
            // The cloud value must name a track list or an album; when both are set, the trackList
            // flag below sends it down the track-list path.
            if (album == null && trackListVO == null) {
                return@withContext
            }
            // Without a track there is no position to store, so this also exits quietly.
            val track = cloudProgress.track ?: return@withContext

            // A plain Boolean does not let the compiler narrow trackListVO, so the branches below
            // check trackListVO and album again before using them.
            val trackList = trackListVO != null
            AppLoggers.defaultLogger.info(TAG, "fetchCloudProgress: trackList=$trackListVO, album=$album, track=$track")
            // Either this result or its albumPlayRecord being null routes to the final else, which
            // writes the cloud value as fresh records.
            val playListRecordsWithAlbumPlayRecords = albumPlayRecordDao.findLatestPlayListRecord()
            // Normal tracks carry their own duration; any other type multiplies word count by
            // milliseconds per word, e.g. 2000 words at 300 ms per word gives 600000 ms.
            val duration = if (track.info.type == AlbumType.Normal.value) {
                track.info.duration
            } else {
                // estimate the duration from the word count
                val info = KVEstimateInfo()
                // Called on the new KVEstimateInfo before msPerWord is read from it.
                registerAutoRead(info, false)
                track.info.wordCount * info.msPerWord
            }
            val albumPlayRecord = playListRecordsWithAlbumPlayRecords?.albumPlayRecord
            val currentTimeMillis = System.currentTimeMillis()
            if (playListRecordsWithAlbumPlayRecords != null && albumPlayRecord != null) {
                // Progress uploaded from this same device is dropped before anything is saved; the
                // no-local-record branch makes no such check.
                if (cloudProgress.deviceId == deviceService.getDeviceId()) {
                    AppLoggers.defaultLogger.info(TAG, "fetchCloudProgress: deviceId is equal")
                    return@withContext
                }
                // Another device's progress: the home page's card offers it while the player bar holds
                // another track (the bar shows the record merged below only while the player is idle).
                saveCloudProgress(album, track, trackListVO)
                val playListRecord = playListRecordsWithAlbumPlayRecords.playListRecord
                // Compared with the cloud's trackList flag, so a list record is reused only for a
                // list result and an album record only for an album result.
                val isTrackListRecord = playListRecord.isTrackListRecord()
                if (trackList) {
                    AppLoggers.defaultLogger.info(TAG, "fetchCloudProgress: record exists locally，type is trackList")
                    if (trackListVO == null) {
                        return@withContext
                    }
                    // Treated as a percentage: the list's extra progress wins, then the track's,
                    // then 0. Later code divides it by 100 and marks the track finished above 80,
                    // so 85 sets playEnd while 80 does not.
                    val progress = trackListVO.extra?.trackProgress?.toInt() ?: track.infoExtra?.trackProgress ?: 0
                    // Same record kind and same list id means the cloud continues the list already
                    // at the top of local history.
                    val newRecord = if (trackList == isTrackListRecord && playListRecord.playListId == trackListVO.id) {
                        // While something is playing or buffering, the local position is left
                        // alone; the cloud value was still saved above.
                        if (audioServiceConnection.playbackState
                                .value.isPlayingOrBuffering()
                        ) {
                            return@withContext
                        }
                        // 已经记录过了
                        if (albumPlayRecord.trackId == track.info.trackId) {
                            AppLoggers.defaultLogger.info(TAG, "fetchCloudProgress: local record type is trackList, and trackId is equal")
                            albumPlayRecord.run {
                                // Scales the record's own stored duration, not the one computed
                                // above: 600000 ms at 50 gives 300000 ms.
                                elapsedTime = this.duration * progress / 100
                                // Reset to -1, as freshly built records do.
                                rangStart = -1
                                rangeEnd = -1
                                // A finished record stays finished; a lower cloud percentage never
                                // clears playEnd.
                                playEnd = playEnd || progress > 80
                                datasource = ""
                            }
                            albumPlayRecordDao.checkPlayRecords(
                                albumPlayRecord, playListRecord
                            )
                            return@withContext
                        }

                        // Different track in the same list: that track's own stored record is
                        // reused if found, otherwise a new one is built.
                        AppLoggers.defaultLogger.info(TAG, "fetchCloudProgress: local record type is trackList, and trackId is not equal")
                        // 新的播放进度
                        albumPlayRecordDao.findAlbumPlayRecordById(
                            idFromTrackId(track.info.trackId)
                        ).let {
                            // A found record is stamped with the current time and keeps its own
                            // duration; a new one takes the duration computed above, with its
                            // elapsed time from the same percentage.
                            it?.apply {
                                updateTime = currentTimeMillis
                                elapsedTime = this.duration * progress / 100
                                rangStart = -1
                                rangeEnd = -1
                                playEnd = playEnd || progress > 80
                                datasource = ""
                            } ?: AlbumPlayRecord(
                                track.info.albumId,
                                track.info.trackId,
                                duration,
                                duration * progress / 100,
                                currentTimeMillis,
                                -1,
                                -1,
                                -1,
                                progress > 80,
                                "",
                            )
                        }
                    } else {
                        // Unlike the branch above, no playback check is made here. Both branches
                        // fall through to the write below.
                        AppLoggers.defaultLogger.info(TAG, "fetchCloudProgress: local record type is album, or trackListId is not equal")
                        // 新的播放进度
                        albumPlayRecordDao.findAlbumPlayRecordById(
                            idFromTrackId(track.info.trackId)
                        ).let {
                            it?.apply {
                                updateTime = currentTimeMillis
                                elapsedTime = this.duration * progress / 100
                                rangStart = -1
                                rangeEnd = -1
                                playEnd = playEnd || progress > 80
                                datasource = ""
                            } ?: AlbumPlayRecord(
                                track.info.albumId,
                                track.info.trackId,
                                duration,
                                duration * progress / 100,
                                currentTimeMillis,
                                -1,
                                -1,
                                -1,
                                progress > 80,
                                "",
                            )
                        }
                    }
                    // Pairs the chosen record with a new PlayListRecord from the cloud list's id,
                    // type and version, stamped with the same currentTimeMillis as the record.
                    albumPlayRecordDao.checkPlayRecords(
                        newRecord,
                        PlayListRecord(
                            trackListVO.id,
                            track.info.trackId,
                            currentTimeMillis,
                            trackListVO.type,
                            trackListVO.info.version,
                        )
                    )
                    return@withContext
                } else {
                    if (album == null) {
                        return@withContext
                    }
                    // Album path mirrors the list path: a match means the local record is an album
                    // record with the same albumId.
                    val newRecord = if (trackList == isTrackListRecord && albumPlayRecord.albumId == album.info.albumId) {
                        if (audioServiceConnection.playbackState.value.isPlayingOrBuffering()) {
                            return@withContext
                        }
                        // 已经记录过了
                        if (albumPlayRecord.trackId == track.info.trackId) {
                            AppLoggers.defaultLogger.info(TAG, "fetchCloudProgress: local record type is album, and trackId is equal")
                            albumPlayRecord.run {
                                // The percentage comes from album.infoExtra, not the track; with
                                // no extra it becomes 0, rewinding the position while playEnd
                                // keeps its old value.
                                elapsedTime = this.duration * (album.infoExtra?.trackProgress ?: 0) / 100
                                rangStart = -1
                                rangeEnd = -1
                                playEnd = playEnd || (album.infoExtra?.trackProgress ?: 0) > 80
                                datasource = ""
                            }
                            albumPlayRecordDao.checkPlayRecords(
                                albumPlayRecord, playListRecord
                            )
                            return@withContext
                        }
                        // 新的播放进度
                        AppLoggers.defaultLogger.info(TAG, "fetchCloudProgress: local record type is album, and trackId is not equal")
                        albumPlayRecordDao.findAlbumPlayRecordById(
                            idFromTrackId(track.info.trackId)
                        ).let {
                            // New records here take album.info.albumId, whereas the list path uses
                            // the track's own albumId.
                            it?.apply {
                                updateTime = currentTimeMillis
                                elapsedTime = this.duration * (album.infoExtra?.trackProgress ?: 0) / 100
                                rangStart = -1
                                rangeEnd = -1
                                playEnd = playEnd || (album.infoExtra?.trackProgress ?: 0) > 80
                                datasource = ""
                            } ?: AlbumPlayRecord(
                                album.info.albumId,
                                track.info.trackId,
                                duration,
                                (album.infoExtra?.trackProgress ?: 0) * duration / 100,
                                currentTimeMillis,
                                -1,
                                -1,
                                -1,
                                (album.infoExtra?.trackProgress ?: 0) > 80,
                                "",
                            )
                        }
                    } else {
                        // No playback check here either; the mismatched local record is left as is
                        // and the album result is written alongside it.
                        AppLoggers.defaultLogger.info(TAG, "fetchCloudProgress: local record type is trackList, or albumId is not equal")
                        // 新的播放进度
                        albumPlayRecordDao.findAlbumPlayRecordById(
                            idFromTrackId(track.info.trackId)
                        ).let {
                            it?.apply {
                                updateTime = currentTimeMillis
                                elapsedTime = this.duration * (album.infoExtra?.trackProgress ?: 0) / 100
                                rangStart = -1
                                rangeEnd = -1
                                playEnd = playEnd || (album.infoExtra?.trackProgress ?: 0) > 80
                                datasource = ""
                            } ?: AlbumPlayRecord(
                                album.info.albumId,
                                track.info.trackId,
                                duration,
                                (album.infoExtra?.trackProgress ?: 0) * duration / 100,
                                currentTimeMillis,
                                -1,
                                -1,
                                -1,
                                (album.infoExtra?.trackProgress ?: 0) > 80,
                                "",
                            )
                        }
                    }
                    // Album play-list records use album.id and album.type with version 0, while
                    // list records carry the list's version.
                    albumPlayRecordDao.checkPlayRecords(
                        newRecord, PlayListRecord(
                            album.id,
                            track.info.trackId,
                            currentTimeMillis,
                            album.type,
                            0,
                        )
                    )
                    return@withContext
                }
            } else {
                // No usable local record: the cloud value is written directly, without the
                // device-id check or the saveCloudProgress call.
                if (trackList) {
                    AppLoggers.defaultLogger.info(TAG, "fetchCloudProgress: no record exists locally，type is trackList")
                    if (trackListVO == null) {
                        return@withContext
                    }
                    // Launched on the session scope without waiting, so the list sync runs
                    // alongside the write below; with no session it is skipped.
                    getSessionOrNull()?.launch {
                        TrackListService.syncTrackList(trackListVO.id)
                    }
                    // Same fallback order as on the path with a local record: list extra, then
                    // track, then 0.
                    val progress = trackListVO.extra?.trackProgress?.toInt() ?: track.infoExtra?.trackProgress ?: 0
                    albumPlayRecordDao.checkPlayRecords(
                        AlbumPlayRecord(
                            track.info.albumId,
                            track.info.trackId,
                            duration,
                            duration * progress / 100,
                            currentTimeMillis,
                            -1,
                            -1,
                            -1,
                            progress > 80,
                            "",
                        ),
                        PlayListRecord(
                            trackListVO.id,
                            track.info.trackId,
                            currentTimeMillis,
                            trackListVO.type,
                            trackListVO.info.version,
                        )
                    )
                    return@withContext
                } else {
                    AppLoggers.defaultLogger.info(TAG, "fetchCloudProgress: no record exists locally，type is album")
                    if (album == null) {
                        return@withContext
                    }
                    // The album's tracks are likewise synced in a separate coroutine while the
                    // record is written.
                    getSessionOrNull()?.launch {
                        AlbumService.syncTracksInAlbum(album.info.albumId)
                    }
                    albumPlayRecordDao.checkPlayRecords(
                        AlbumPlayRecord(
                            album.info.albumId,
                            track.info.trackId,
                            duration,
                            (album.infoExtra?.trackProgress ?: 0) * duration / 100,
                            currentTimeMillis,
                            -1,
                            -1,
                            -1,
                            (album.infoExtra?.trackProgress ?: 0) > 80,
                            "",
                        ),
                        PlayListRecord(
                            album.id,
                            track.info.trackId,
                            currentTimeMillis,
                            album.type,
                            0,
                        )
                    )
                }
            }
        } catch (e: Exception) {
            // Only the exception's string form is logged, and the function then returns normally.
            AppLoggers.defaultLogger.error(TAG, "sync cloud progress error: $e")
        }

    }
}
