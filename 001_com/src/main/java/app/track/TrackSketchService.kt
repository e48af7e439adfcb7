/*
 * Keeps local track drafts in the hear database in step with the remote track service and tells
 * the React Native front end about each change. A draft is created by copying a local audio file
 * into a fresh directory and inserting a row. uploadSketch then sends the audio to cloud storage
 * in parts, registers it with TrackRemoteService.add, and can hand over to submitSketch. Edits and
 * deletes reach the remote service first, then the local table or cache, then an event. The row's
 * send state decides what each call may do: 3 may be uploaded, 8 counts as uploaded and may be
 * submitted, and 0 counts as submitted. The object itself holds only file-type lookup maps, so
 * each call finds its databases through the calling coroutine's context.
 */
package app.track

import app.album.AlbumService
import app.collections.ModelEvent
import app.datasource.getUserId
import app.datasource.requireDatabase
import app.datasource2.Directory
import app.datasource2.DirectorySketchSource
import app.datasource2.LocalFileCopier
import app.datasource2.SketchSource
import app.datasource2.UriRef
import app.db.adapter.requireHearDatabase
import app.events.withSendState
import app.hear.store.albumId
import app.hear.store.audioParam
import app.hear.store.cosConfig
import app.hear.store.dirPath
import app.hear.store.inviteVidList
import app.hear.store.localExtra
import app.hear.store.roomId
import app.hear.store.sendState
import app.hear.store.trackId
import app.hear.jsontype.trackInfoType
import app.hear.jsontype.userType
import app.leveldb.TableKey
import app.filetype.AacFileType
import app.filetype.FileType
import app.filetype.M4aFileType
import app.filetype.Mp3FileType
import app.filetype.Mp4FileType
import app.filetype.FileTypeItem
import app.filetype.FileTypeItemBase
import app.filetype.WavUploadFormat
import app.datasource.remote.DataSourceClient
import app.hear.jsontype.LevelJsonType
import app.hear.jsontype.TrackSketchType
import app.hear.store.TrackSketch
import app.holder.Ref
import app.jsonmodel.AppJson
import app.jsonmodel.asLongOrNull
import app.jsonmodel.matchesObject
import app.jsonmodel.mergePatch
import app.appScope
import app.logger
import app.reactnative.wizard.ReactNativeEventBridge
import app.reactnative.wizard.WizardAction
import app.reactnative.wizard.ReactNativeEventBridge.sendEvent
import app.voip.room.RoomSketch
import app.upload.DefaultSessionCredentials
import app.upload.UploadProgressListener
import app.user.UserDomainService
import app.util.PlatformUtils
import com.tencent.weread.ds.cos.CosPartUploadConfig
import com.tencent.weread.ds.error.DataSourceException
import com.tencent.weread.ds.hear.rn.ModelUpdateEvent
import com.tencent.weread.ds.hear.rn.SendStateChangeEvent
import com.tencent.weread.ds.hear.track.TrackAddReq
import com.tencent.weread.ds.hear.track.TrackInfoEditPatch
import com.tencent.weread.ds.hear.track.TrackSketchCosConfig
import com.tencent.weread.ds.hear.track.TrackSketchInfo
import com.tencent.weread.ds.hear.track.TrackUpdateContent
import com.tencent.weread.ds.hear.track.TrackUpdateReq
import com.tencent.weread.ds.hear.upload.GetCosCredentialResp
import com.tencent.weread.ds.hear.upload.UploadService
import com.tencent.weread.ds.hear.voip.room.AudioParam
import kotlinx.coroutines.flow.asFlow
import kotlinx.coroutines.flow.map
import kotlinx.coroutines.flow.toCollection
import kotlinx.coroutines.launch
import kotlinx.serialization.decodeFromString
import kotlinx.serialization.json.JsonObject
import kotlinx.serialization.json.decodeFromJsonElement
import kotlinx.serialization.json.encodeToJsonElement
import kotlinx.serialization.json.jsonObject
import java.io.File
import kotlin.coroutines.coroutineContext

object TrackSketchService {

    /**
     * The five formats a local file may have. The two maps below index these same objects by
     * extension and by type label. With associateBy, a later entry replaces an earlier one that
     * has the same key.
     */
    val handlers = listOf<FileType>(Mp3FileType,
        Mp4FileType, AacFileType,
        M4aFileType, WavUploadFormat)
    val handlersBySuffix = handlers.associateBy { it.extension }
    /**
     * resumeUploadPart looks this map up with the contentType string saved in a sketch's cos
     * config. A label that matches no type.toString() falls back to AacFileType there.
     */
    val handlersByLabel = handlers.associateBy { it.type.toString() }

    /**
     * Deletes in order: the remote track if one exists, then the local row, then the draft
     * directory, then a delete event. A missing row returns after a warning, with no event.
     */
    suspend fun deleteSketch(id: Long) {
        logger.info("TrackSketchService", "deleteSketch: $id")
        val db = coroutineContext.requireHearDatabase()
        val sketch = db.trackSketchQueries.selectTrackSketch(id).executeAsOneOrNull() ?: run {
            logger.warn("TrackSketchService", "deleteSketch: no such draft $id")
            return
        }

        val trackId = sketch.trackId
        // Only a draft that has been uploaded has a trackId. This file sends the request with
        // updateType 1 whenever it deletes. If the remote call throws, the method leaves before
        // the local row or files are touched.
        if (trackId != null) {
            // 把服务端删了
            val req = TrackUpdateReq(
                trackId = trackId,
                updateType = 1,
                updateContent = TrackUpdateContent(title = null, intro = null)
            )
            logger.info("TrackSketchService", "deleteSketch: try to update remote, req=$req")
            TrackRemoteService.updateSuspending(req)
        }

        // The row is gone before the directory is removed. A failure while removing files is only
        // logged, so the delete event is still sent.
        db.transaction {
            db.trackSketchQueries.deleteSketchById(id)
        }

        sketch.dirPath?.let { path ->
            logger.info("TrackSketchService", "deleteSketch: try to delete dir $path")
            try {
                File(path).deleteRecursively()
            } catch (t: Throwable) {
                logger.error("TrackSketchService", "deleteSketch: delete dir failed", t)
            }
        }

        ReactNativeEventBridge.sendEvent(
            ModelUpdateEvent,
            ModelUpdateEvent(
                type = TrackSketchType,
                action = WizardAction.delete,
                localId = ModelEvent(id.toString()),
                albumId = sketch.albumId
            )
        )
    }

    /**
     * Works from a remote track id rather than a local draft id. The remote update comes first, so
     * if it throws, nothing local changes.
     */
    suspend fun deleteTrack(trackId: String){
        logger.info("TrackSketchService", "deleteTrack: $trackId")
        val db = coroutineContext.requireHearDatabase()

        val req = TrackUpdateReq(
            trackId = trackId,
            updateType = 1,
            updateContent = TrackUpdateContent(title = null, intro = null)
        )
        logger.info("TrackSketchService", "deleteTrack: try to update remote, req=$req")
        TrackRemoteService.updateSuspending(req)

        // Maps the track id to a local sketch id, loads that row, and deletes it inside one
        // transaction. The deleted row is returned so its albumId can go into the event. When no
        // draft holds this track, no draft event is sent.
        val sketch = db.transactionWithResult {
            val sketch =
                db.trackSketchQueries.selectSketchIdByTrack(trackId).executeAsOneOrNull()?.let { db.trackSketchQueries.selectTrackSketch(it).executeAsOneOrNull() }
            if (sketch != null) {
                db.trackSketchQueries.deleteSketchById(sketch.id)
            }
            sketch
        }
        if (sketch != null) {
            ReactNativeEventBridge.sendEvent(
                ModelUpdateEvent,
                ModelUpdateEvent(
                    type = TrackSketchType,
                    action = WizardAction.delete,
                    localId = ModelEvent(sketch.id.toString()),
                    albumId = sketch.albumId
                )
            )
        }
        // Without cached track info, the method stops here: there is no album sync and no
        // trackInfo delete event. With it, the album is synced before the event goes out.
        val trackInfo = TrackDomainService.selectTrackInfo(trackId) ?: return
        AlbumService.syncAlbum(trackInfo.albumId, false)
        val ids = ModelEvent(trackId)
        ReactNativeEventBridge.sendEvent(
            ModelUpdateEvent,
            ModelUpdateEvent(
                type = trackInfoType,
                action = WizardAction.delete,
                localId = ids,
                albumId = trackInfo.albumId,
                remoteId = ids
            )
        )
    }


    /** The draft, or error 10012 when there is none. */
    suspend fun getSketchOrError(id: Long): TrackSketch =
        getSketch(id, false) ?: throw DataSourceException(10012, "no such draft $id")

    /**
     * Returns null for an unknown id. Drafts without a trackId are always served from the local
     * row, whatever fetch says.
     */
    suspend fun getSketch(id: Long, fetch: Boolean): TrackSketch? {
        val db = coroutineContext.requireHearDatabase()
        val sketch = db.trackSketchQueries.selectTrackSketch(id).executeAsOneOrNull() ?: return null
        val trackId = sketch.trackId ?: return sketch //只有提交后的草稿才从远端拉
        if (fetch) {
            //校正本地的数据
            refreshSketch(trackId)
            // refreshSketch rewrites the row through insertSketchInfo, so the row is read again to
            // return the refreshed values instead of the stale sketch.
            return db.trackSketchQueries.selectTrackSketch(id).executeAsOneOrNull()
        }
        return sketch
    }

    /**
     * With remote true, the album's remote drafts are pulled into the local table first. Either
     * way, the result comes from the local table and holds only drafts in send states 8, 7, 1 or
     * 3, each paired with a duration in milliseconds.
     */
    suspend fun getSketchList(album: String, remote: Boolean): List<TrackSketchItem> {
        val queries = coroutineContext.requireHearDatabase().trackSketchQueries
        if (remote) {
            val resp = TrackRemoteService.listDraft(album)
            logger.info("TrackSketchService", "getSketchList: album=$album, resp=$resp")
            // The ids returned by upsert are reduced to a set of non-null strings for the user
            // content event.
            val userIds = UserDomainService.upsert(resp.users)
                .asSequence()
                .filterNotNull()
                .map { it.toString() }
                .toSet()
            // Each remote draft is saved locally, and its local id is kept. A LinkedHashSet drops
            // duplicates but keeps the remote order. Local drafts missing from this set are then
            // set to send state 0, which puts them outside the states the final query returns.
            val sketchIds = resp.sketchTrackList.asFlow()
                .map { insertSketchInfo(null, it) }
                .toCollection(LinkedHashSet())
            // 远端已不在草稿列表里的本地草稿
            queries.selectSketchesByRoomAndState(album, listOf(8, 7, 1, 3)).executeAsList()
                .asSequence()
                .filter { it.id !in sketchIds }
                .forEach { queries.updateSendStateById(0, it.id, it.send_state) }
            // A user event and a draft event are sent before the list is read. The draft event
            // carries the local ids of every remote draft just saved.
            sendEvent(
                ModelUpdateEvent,
                ModelUpdateEvent(
                    type = userType,
                    action = WizardAction.content,
                    localId = userIds,
                    remoteId = userIds
                )
            )
            sendEvent(
                ModelUpdateEvent,
                ModelUpdateEvent(
                    type = TrackSketchType,
                    action = WizardAction.content,
                    localId = sketchIds.asSequence().map { it.toString() }.toSet(),
                    albumId = album
                )
            )
        }
        return queries.selectSketchesByRoomAndState(
            album,
            listOf(8, 7, 1, 3)
        ).executeAsList().map { sketch ->
            val config = sketch.cosConfig
            // Duration is taken from the first source that has one: a positive cos config
            // duration, then the trackInfo duration in the localExtra JSON, then an estimate from
            // the size of origin.dat in the draft directory. If there is no directory, the result
            // is 0.
            val duration =
                if (config == null || config.duration <= 0L) {
                    // 没有 cos_config 说明本地没上传过, 那就只能解析本地文件了
                    val localExtra = sketch.localExtra
                    if (localExtra != null) {
                        AppJson.json.decodeFromString<TrackSketchInfo>(localExtra).trackInfo.duration
                    } else {
                        val dir = sketch.dirPath
                        if (dir != null) {
                            val originPath = File(dir, "origin.dat").absolutePath
                            val param = sketch.audioParam ?: AudioParam.DEFAULT
                            // Each step is integer division. Example: 1,764,000 bytes at 44100 Hz
                            // with 2 channels gives 1,764,000*8*1000/44100 = 320,000, then /16 =
                            // 20,000, then /2 = 10,000 ms. A missing or empty file gives a length
                            // of 0 and so a duration of 0.
                            val length = File(originPath).length()
                            // 按 16 位 PCM 估算时长（毫秒）
                            if (length != 0L) length * 8 * 1000L / param.sampleRate / 16 / param.channels else 0L
                        } else {
                            logger.warn(
                                "TrackSketchService",
                                "decodeDuration: failed for $sketch"
                            )
                            0L
                        }
                    }
                } else {
                    config.duration
                }
            TrackSketchItem(sketch, duration)
        }
    }

    /**
     * Copies the source into a new private directory and inserts a draft row pointing at it. The
     * new sketch is returned after a send-state event with state -1. An unsupported type throws
     * 10008 before anything is copied or written.
     */
    suspend fun insertSketchByLocalFile(album: String, path: UriRef, suffix: String?, title: String?, intro: String?, duration:Long, tagState: TrackTagState?): TrackSketch {
        logger.info(
            "TrackSketchService",
            "insertSketchByLocalFile: album=$album, path=$path, suffix=$suffix, title=$title, intro=$intro, duration=$duration"
        )

        val suffix2 = path.toString()

        // An explicit suffix always decides, even when it matches no handler; the path is read
        // only when suffix is null. From the path, the text after the last dot is used, so "song."
        // or a path with no dot gives null.
        val type =
            if (suffix != null) {
                handlersBySuffix[suffix.lowercase()]
            } else {
                val i = suffix2.lastIndexOf(".")
                if (i >= 0 && i != suffix2.length - 1) {
                    handlersBySuffix[suffix2.substring(i + 1).lowercase()]
                } else {
                    null
                }
            }

        if (type == null) {
            throw DataSourceException(
                errorCode = 10008,//unsupportedFileType
                message = "audio type not supported. suffix=$suffix, path=$path"
            )
        }

        // The nanosecond clock value becomes the directory name, so each import gets its own
        // folder under local_track_sketch.
        val rootPath = PlatformUtils.getDataSourcePath(
            "local_track_sketch",
            System.nanoTime().toString()
        )

        logger.info("TrackSketchService", "insertSketchByLocalFile: try copy from=$path to=${rootPath.path}")
        // release sits in finally so the copier is released even when prepare or copy throws. In
        // that case the exception propagates and no row is inserted.
        val copier = LocalFileCopier(rootPath, maxPartCount = Int.MAX_VALUE, autoCloseSource = false)
        try {
            copier.prepare(null)
            copier.copy(path)
        } finally {
            copier.release()
        }


        val ctime = PlatformUtils.currentTimeSeconds()
        val userId = coroutineContext.getUserId()

        logger.info("TrackSketchService", "insertSketchByLocalFile: try to insert db, album=${album}, ct=${ctime}, tag=${tagState}, path=${rootPath.path}")
        val db = coroutineContext.requireHearDatabase()
        // The row is written by TrackBase.insertSketchByLocal inside a transaction, and the new
        // row it returns supplies the id for the event.
        val sketch = db.transactionWithResult {
            TrackBase.insertSketchByLocal(db,
                roomId = album,
                filePath = rootPath,
                title = title, intro = intro,
                type = type, duration = duration,
                userId = userId, cTime = ctime,
                tagState = tagState
            )
        }
        ReactNativeEventBridge.sendEvent(
            SendStateChangeEvent,
            SendStateChangeEvent(
                type = TrackSketchType,
                state = -1,
                _localId = sketch.id,
                albumId = sketch.albumId
            )
        )
        return sketch
    }

    /**
     * Pulls one remote draft and stores it locally. It returns the local sketch id that
     * insertSketchInfo gives back for that track, which uploadSketch compares against its own id.
     */
    suspend fun refreshSketch(trackId: String): Long {
        logger.info("TrackSketchService", "refreshSketch: $trackId")
        val resp = TrackRemoteService.getDraft(trackId)
        logger.info("TrackSketchService", "refreshSketch: resp=$resp")
        // Users without a readable vid are skipped. A user already cached under its key keeps its
        // existing row and is never overwritten here.
        resp.users.forEach { track ->
            track["vid"].asLongOrNull()?.let { vid->
                val database = coroutineContext.requireDatabase()
                val key = userType.localKey(vid.toString())
                val row = database.get(key)

                if(row == null){
                    //如果本地没有，那就要落地了
                    database.put(key, track.toString())
                }
            }
        }

        return insertSketchInfo(trackId, resp.sketchTrack)
    }

    /**
     * Tries to continue an earlier part upload only when the saved cos config has a region. If
     * that attempt throws, the region is cleared in the stored config so later calls go straight
     * to a full upload, and the method falls through to re-upload every part.
     */
    suspend fun resumeUploadPart(id:Long,
                                 separatedSource: SketchSource,
                                 cosConfig: TrackSketchCosConfig,
                                 progress: UploadProgressListener?
    ): CosPartUploadConfig  {
        DataSourceClient.checkNetwork()
        logger.info("TrackSketchService", "resumeUploadPart: id=$id start")
        // An empty region means there is nothing to resume, so the method goes straight to the
        // full upload below.
        if (cosConfig.region.isNotEmpty()) {
            try {
                return UploadService.uploadLastPartFile(separatedSource, cosConfig, 2, progress)
            } catch (t: Throwable) {
                logger.error("TrackSketchService", "resumeUploadPart: failed", t)
                val db = coroutineContext.requireHearDatabase()
                db.transaction {
                    db.trackSketchQueries.updateCosConfig(cosConfig.copy(region = ""), id)
                }
            }
        }
        // The stored contentType picks the file type for the full upload. An unknown label uses
        // AacFileType.
        val type = handlersByLabel[cosConfig.contentType]
        logger.info("TrackSketchService", "resumeUploadPart: resume failed, id=$id try to re upload, type=$type")
        return uploadAllParts(separatedSource, FileTypeItem(5, type ?: AacFileType), progress)
    }


    /**
     * Moves an uploaded draft to submitted. QueryStatusTransaction must return true, or 10011 is
     * thrown before any event. Any failure after that runs QueryStatusEightTransaction, reports
     * state 8 to the front end, and rethrows.
     */
    suspend fun submitSketch(id: Long, album: String, track: String): String {
        logger.info("TrackSketchService", "submitDraft: try to submit id=${id}, album=$album, track=$track")
        val db = coroutineContext.requireHearDatabase()
        // 1. 先切到提交中状态
        if (!(db.transactionWithResult(false, QueryStatusTransaction(db, id)) as Boolean)) {
            logger.info("TrackSketchService", "submitSketch: not sketch mode, id=$id, album=$album, track=$track")
            throw DataSourceException(
                errorCode = 10011,
                message = "not sketch mode, id=$id"
            )
        }
        // State 2 is sent first. Later events reuse this same event with only the send state
        // changed, to 0 or 8.
        val event = SendStateChangeEvent(
            type = TrackSketchType,
            state = 2,
            _localId = id,
            albumId = album
        )

        try {
            ReactNativeEventBridge.sendEvent(SendStateChangeEvent, event)
            // 2. 提交审核
            val resp = TrackRemoteService.submit(track)
            // The track is marked submitted only on success. A false result throws 20010 just
            // below, and the catch block turns that into the state 8 rollback.
            if (resp.success) {
                val database = coroutineContext.requireHearDatabase()
                database.transaction {
                    TrackBase.setTrackSubmitted(database, track)
                }
            }
            if (!resp.success) {
                throw DataSourceException(
                    errorCode = 20010,//trackSubmitFailed
                    message = "submit failed, id=$id, track=$track"
                )
            }
            // 成功更新状态
            db.transactionWithResult(false, QueryStatusZeroTransaction(db, id))
            // QueryStatusZeroTransaction runs before the state 0 event, so the front end is told
            // only after the local write has finished.
            ReactNativeEventBridge.sendEvent(SendStateChangeEvent, event.withSendState(0))
            //同步状态
            appScope.launch {
                // The album sync is launched in appScope and not awaited. The track id is returned
                // at once, and a sync failure cannot reach the rollback in the catch block.
                AlbumService.syncAlbum(album, false)
            }
            return track
        } catch (t: Throwable) {
            // Catches everything thrown in the try block, including the event send and the final
            // state write, so any of them restores state 8.
            logger.error("TrackSketchService", "submitSketch: failed, id=$id, album=$album, track=$track", t)
            db.transactionWithResult(false, QueryStatusEightTransaction(db, id))
            ReactNativeEventBridge.sendEvent(SendStateChangeEvent, event.withSendState(8))
            throw t
        }
    }

    /**
     * Changes a draft's title and intro. The remote track is updated only when the draft has a
     * trackId. A missing draft returns after a warning, with no event.
     */
    suspend fun updateSketchTitleAndIntro(id:Long, title:String?, intro:String?){
        logger.info("TrackSketchService", "updateSketchTitleAndIntro: id=$id, title=$title, intro=$intro")
        val db = coroutineContext.requireHearDatabase()
        val sketch = db.trackSketchQueries.selectTrackSketch(id).executeAsOneOrNull()
        if (sketch == null) {
            logger.warn("TrackSketchService", "updateSketchTitleAndIntro: no such draft $id")
            return
        }

        val trackId = sketch.trackId
        if (trackId != null) {
            // 更新服务端数据
            val req = TrackUpdateReq(
                trackId = trackId,
                updateType = 0,
                updateContent = TrackUpdateContent(title = title, intro = intro)
            )
            logger.info("TrackSketchService", "updateSketchTitleAndIntro: try to update remote, req=$req")
            TrackRemoteService.updateSuspending(req)
        }

        // title and intro go to updateSketchTitle exactly as passed, nulls included. Unlike
        // updateTrack, there is no early return when both are null.
        db.transaction {
            db.trackSketchQueries.updateSketchTitle(
                id = id,
                title = title,
                intro = intro
            )
        }
        //通知前端
        ReactNativeEventBridge.sendEvent(
            ModelUpdateEvent,
            ModelUpdateEvent(
                type = TrackSketchType,
                action = WizardAction.content,
                localId = ModelEvent(id.toString()),
                albumId = sketch.albumId
            )
        )
    }


    /**
     * Updates a remote track's title or intro in three places: the remote service, the matching
     * local draft if there is one, and the cached track info. Each local change gets its own
     * content event.
     */
    suspend fun updateTrack(trackId: String, title:String?, intro:String?){
        logger.info("TrackSketchService", "updateTrack: id=${trackId}, title=$title, intro=$intro")
        // When both fields are null, nothing is sent or written.
        if(title == null && intro == null){
            return
        }
        val db = coroutineContext.requireHearDatabase()

        // 更新服务端数据
        val req = TrackUpdateReq(
            trackId = trackId,
            updateType = 0,
            updateContent = TrackUpdateContent(title = title, intro = intro)
        )
        logger.info("TrackSketchService", "updateTrack: try to update remote, req=$req")
        TrackRemoteService.updateSuspending(req)

        // newRow fills null fields from the old row, but the database call gets title and intro as
        // passed. From newRow, only the id and albumId reach the event.
        val newRecord = db.transactionWithResult {
            val sketch = db.trackSketchQueries.selectSketchIdByTrack(trackId)
                .executeAsOneOrNull()?.let { db.trackSketchQueries.selectTrackSketch(it).executeAsOneOrNull() }?.let { row->
                    val newRow = row.copy(title = title ?: row.title, intro = intro ?: row.intro)
                    db.trackSketchQueries.updateSketchTitle(
                        id = row.id,
                        title = title,
                        intro = intro
                    )
                    newRow
                }
            sketch
        }

        newRecord?.let { record ->
            //通知前端
            ReactNativeEventBridge.sendEvent(
                ModelUpdateEvent,
                ModelUpdateEvent(
                    type = TrackSketchType,
                    action = WizardAction.content,
                    localId = ModelEvent(record.id.toString()),
                    albumId = record.albumId
                )
            )
        }
        // The edit is encoded as JSON. If the encoded object is empty, the cache is left alone.
        val req2=TrackInfoEditPatch(title=title,intro=intro)
        val patch = AppJson.json.encodeToJsonElement(req2).jsonObject
        // The cache is written only when an entry already exists and the patch would change it.
        // Example: a cached title equal to the new title, with no intro, matches the patch, so
        // there is no write and no event.
        val updatedId = if(!patch.isEmpty()){
            val key = trackInfoType.localKey(trackId)
            val database = coroutineContext.requireDatabase()
            val cached = database.get(key)
            val old = if (cached != null) AppJson.json.decodeFromString<JsonObject>(cached) else null
            // 只有缓存里有且内容有变化时才合并写回
            if (old != null && !old.matchesObject(patch)) {
                database.put(key, old.mergePatch(patch).jsonObject.toString())
                trackId
            } else null
        } else null
        // Without a cache write, the method returns before the trackInfo event. The draft event
        // above has already gone out.
        if (updatedId == null) {
            return
        }
        ReactNativeEventBridge.sendEvent(
            ModelUpdateEvent,
            ModelUpdateEvent(
                type = trackInfoType,
                action = WizardAction.content,
                localId = ModelEvent(updatedId.toString()),
                trackId = trackId,
                remoteId = ModelEvent(trackId)
            )
        )
    }

    /**
     * Uploads every part from the beginning. The returned config holds only the uploaded object
     * name; the remaining fields are empty strings, an empty list and true.
     */
    suspend fun uploadAllParts(separatedSource: SketchSource,
                               plan: FileTypeItemBase,
                               onProgress: UploadProgressListener?
    ): CosPartUploadConfig {
        val path = UploadService.uploadAllPartFile(
            separatedSource,
            plan,
            onProgress
        )
        logger.info("TrackSketchService", "uploadAllParts: total upload ok $path")
        return CosPartUploadConfig("", "", path.objectName, emptyList(), true)
    }

    /**
     * Uploads one part of a recording in progress and keeps state across calls in the two Ref
     * holders. uploaded holds the last part result, and initResp holds a credential response saved
     * from a failed attempt. Every error is logged and swallowed, so the caller is never
     * interrupted.
     */
    internal suspend fun uploadAndUpdateConfig(
        recording: RoomSketch,
        uploaded: Ref<UploadService.UploadPartState?>,
        initResp: Ref<GetCosCredentialResp?>,
        x: Int
    ){
        val last = uploaded.value
        // The first call has no earlier part result, so it starts from the config already stored
        // on the recording's sketch.
        val lastConfig = last?.config ?: recording.sketch.cosConfig
        try {
            // A recording without a session returns before any upload.
            val part = UploadService.uploadPartFile(
                recording.session ?: return,
                FileTypeItem(5, AacFileType),
                x,
                lastConfig,
                last?.service,
                initResp.value,
                null
            )
            // An unchanged config means no new data was stored, so nothing is written to the
            // database.
            if (part.config == lastConfig) {
                logger.debug("TrackSketchService","uploadAndUpdateConfig: nothing upload, just ignored")
                // The holder is still updated when it was empty or when the service object differs
                // by identity, so the next call passes the current service.
                if (last == null || last.service !== part.service) {
                    uploaded.set(part)
                }
                return
            }
            logger.info("TrackSketchService", "uploadAndUpdateConfig: upload ok ${part.config}")
            // The new part state is kept in memory first and then saved by
            // SaveUploadResultTransaction.
            uploaded.set(part)
            val db = coroutineContext.requireHearDatabase()
            db.transaction(false, SaveUploadResultTransaction(db, part, recording))
        }
        catch (t: Throwable) {
            logger.error("TrackSketchService", "uploadAndUpdateConfig: upload part failed", t)

            // This failure carries a credential response. Saving it lets the next call pass it to
            // uploadPartFile as initResp.value.
            if(t is UploadService.InitPartUploadException){
                // 上传失败但拿到了凭证，留着下次用
                logger.info("TrackSketchService", "uploadAndUpdateConfig: upload failed but get credential resp. save it ${t.resp}")
                initResp.set(t.resp)
            }
        }
    }

    /**
     * Uploads a draft and registers it as a remote track, and can go on to submit it. The track id
     * is returned.
     */
    suspend fun uploadSketch(id: Long, submit: Boolean, onProgress: UploadProgressListener?): String {
        logger.info("TrackSketchService", "uploadSketch: id=$id, submit=$submit")
        val db = coroutineContext.requireHearDatabase()
        val sketchInit = db.trackSketchQueries.selectTrackSketch(id).executeAsOneOrNull() ?: run {
            logger.warn("TrackSketchService", "uploadSketch: no such draft $id")
            throw DataSourceException(
                errorCode = 10012,//noSuchDraft
                message = "no such draft $id"
            )
        }

        logger.info("TrackSketchService", "uploadSketch: start, id=$id, track=${sketchInit.trackId}, state=${sketchInit.sendState}, cos=${sketchInit.cosConfig}")
        // State 0 returns the existing track id. State 8 returns it, or submits when submit is
        // true. Only state 3 carries on to upload, and every other state throws 10011. States 0
        // and 8 without a trackId throw 10007.
        when (val sendState = sketchInit.sendState) {
            0 -> {
                logger.info("TrackSketchService", "uploadSketch: already submit $id, just ignored")
                return sketchInit.trackId ?: throw DataSourceException(
                    errorCode = 10007,
                    message = "already submit but no trackId, id=$id"
                )
            }
            8 -> {
                val trackId = sketchInit.trackId ?: run {
                    logger.warn("TrackSketchService", "uploadSketch: sketch state but no track id id=$id, maybe wrong")
                    throw DataSourceException(
                        errorCode = 10007,
                        message = "already upload but no trackId, id=$id"
                    )
                }
                if (!submit) {
                    logger.info("TrackSketchService", "uploadSketch: already uploaded id=$id, track=${sketchInit.trackId}, just ignored")
                    return trackId
                }
                return submitSketch(id = id, album = sketchInit.albumId, track = trackId)
            }
            3 ->{

            }
            else ->{
                // 只有失败状态的草稿才能重新上传
                logger.warn("TrackSketchService", "uploadSketch: sketch state $sendState, try other time" )
                throw DataSourceException(
                    errorCode = 10011,//trackNotFailed
                    message = "not failed mode, id=$id"
                )
            }
        }

        // A draft in state 3 must have a directory, or 10013 is thrown before the network check
        // and before any state change.
        val path = sketchInit.dirPath ?: run {
            logger.warn("TrackSketchService", "uploadSketch: failed state but no path id=$id, maybe wrong")
            throw DataSourceException(
                errorCode = 10013,//noPath
                message = "no path id=$id"
            )
        }

        DataSourceClient.checkNetwork()
        // Before uploading, QueryTrackCountTransaction must return true. A false result throws
        // 10011, before the state 1 event is sent and before any upload starts.
        val event = SendStateChangeEvent(
            type = TrackSketchType,
            state = 1,
            _localId = id,
            albumId = sketchInit.albumId
        )
        // 设置当前状态为正在上传
        if (!(db.transactionWithResult(false, QueryTrackCountTransaction(db, id)) as Boolean)) {
            logger.info("TrackSketchService", "uploadSketch: not failed mode, id=$id, sketch=${sketchInit}")
            throw DataSourceException(
                errorCode = 10011,
                message = "not failed mode, id=$id"
            )
        }

        val trackId: String
        try {
            ReactNativeEventBridge.sendEvent(SendStateChangeEvent, event)
            // The draft directory is read as a part source. It supplies the parts to upload, the
            // fingerprint and the audio path for the duration estimate.
            val separatedSource = DirectorySketchSource(Directory(path))

            // 已全部上传过的直接复用, 否则续传或从头上传
            val cosConfig = sketchInit.cosConfig
            // A completed stored upload is reused without network traffic. A stored config that is
            // not complete goes to resumeUploadPart. With no config at all, every part is uploaded
            // as AacFileType.
            val finishedConfig = cosConfig?.uploadConfig?.takeIf { it.completed }
            val uploadConfig = when {
                finishedConfig != null -> finishedConfig
                cosConfig != null -> resumeUploadPart(id, separatedSource, cosConfig, onProgress)
                else -> uploadAllParts(separatedSource, FileTypeItem(5, AacFileType), onProgress)
            }
            // The region, credentials, contentType and duration are copied from the old config,
            // and only the upload result is new. With no old config, the default session
            // credentials are used.
            val newCosConfig = if (cosConfig != null) {
                TrackSketchCosConfig(
                    cosConfig.region,
                    cosConfig.credentials,
                    uploadConfig,
                    cosConfig.contentType,
                    cosConfig.duration
                )
            } else {
                TrackSketchCosConfig("", DefaultSessionCredentials.defaultCredentials, uploadConfig)
            }
            // The config is saved before the add request, so a retry after a failed add can find
            // it in the stored cos config.
            db.transaction {
                db.trackSketchQueries.updateCosConfig(newCosConfig, id)
            }

            val fingerPrint = separatedSource.fingerPrint()
            val roomId = sketchInit.roomId
            // The request carries the roomId when there is one. The albumId is sent only when
            // roomId is null.
            val albumId = if (roomId == null) sketchInit.albumId else null
            // Same 16-bit PCM estimate as in getSketchList, here on the source's audio path. A
            // positive stored duration takes priority.
            val duration = if (newCosConfig.duration > 0L) {
                newCosConfig.duration
            } else {
                val audioPath = separatedSource.path()
                val param = sketchInit.audioParam ?: AudioParam.DEFAULT
                val length = File(audioPath).length()
                // 按 16 位 PCM 估算时长（毫秒）
                if (length != 0L) length * 8 * 1000L / param.sampleRate / 16 / param.channels else 0L
            }
            val req = TrackAddReq(
                roomId,
                albumId,
                fingerPrint.md5,
                fingerPrint.sha1,
                uploadConfig.cosPath,
                sketchInit.title,
                duration,
                sketchInit.intro,
                sketchInit.inviteVidList
            )
            logger.info("TrackSketchService", "uploadSketch: try to add track id=$id, req=$req")
            val resp = TrackRemoteService.add(req)
            logger.info("TrackSketchService", "uploadSketch: add ok id=$id, resp=$resp")

            // When the track is already registered, refreshSketch gives the local id that now
            // holds it. If that is a different draft, this draft is deleted and 20009 is thrown.
            // If it is the same draft, the method carries on as a normal add.
            if (resp.isAlreadyAdd) {
                // 远端已有这条 track, 以远端对应的本地草稿为准
                val last = refreshSketch(resp.trackId)
                if (last != id) {
                    logger.warn("TrackSketchService", "uploadSketch: track already upload, id=$id, last=$last")
                    deleteSketch(id)
                    throw DataSourceException(
                        errorCode = 20009,
                        message = "sketch already upload"
                    )
                }
            }

            // 设置上传成功
            db.transaction(false, InsertTrackTransaction(db, id, resp))
            // InsertTrackTransaction records the response just before this. From here on, a
            // failure can no longer reset the draft to state 3.
            trackId = resp.trackId
        }  catch (t: Throwable) {
            logger.error("TrackSketchService", "uploadSketch: failed, id=$id", t)

            // 20009 is rethrown as is, because deleteSketch has already removed the row that the
            // state 3 rollback would write.
            if (t is DataSourceException && t.errorCode == 20009) {
                throw t
            }

            // Any other failure runs QueryByStateTransaction, reports state 3, and rethrows. The
            // draft can then be uploaded again later.
            db.transactionWithResult(false, QueryByStateTransaction(db, id))
            ReactNativeEventBridge.sendEvent(SendStateChangeEvent, event.withSendState(3))
            throw t
        }

        try {
            // A tag update failure is logged only, so a registered track is still reported as
            // state 8 and returned.
            TrackTagService.updateTagsBySketch(sketchInit.albumId, trackId, id)
        } catch (t: Throwable) {
            logger.error("TrackSketchService", "uploadSketch: update tag failed", t)
        }
        ReactNativeEventBridge.sendEvent(SendStateChangeEvent, event.withSendState(8))

        if (!submit) {
            return trackId
        }
        // Submission goes through submitSketch, which checks the state again and manages its own
        // state 2, 0 and 8 events.
        return submitSketch(id = sketchInit.id, album = sketchInit.albumId, track = trackId)
    }

    /**
     * Decodes a remote draft JSON and saves it through SaveSketchTransaction, which returns the
     * local sketch id. The full JSON object is passed along as well as the decoded form.
     */
    suspend fun insertSketchInfo(trackId: String?, sketchInfoFull: JsonObject): Long {
        val sketchInfo = AppJson.json.decodeFromJsonElement<TrackSketchInfo>(sketchInfoFull)
        // A trackId passed in takes priority over the one decoded from the JSON. getSketchList
        // passes null, and refreshSketch passes the id it asked for.
        val sketchTrackId = trackId ?: sketchInfo.trackId
        val db = coroutineContext.requireHearDatabase()
        return db.transactionWithResult(false, SaveSketchTransaction(db, sketchInfo, sketchTrackId, sketchInfoFull))
    }

    /** Local ids of the album's drafts that getSketchList lists, read from the local table only. */
    suspend fun getLocalSketchIdList(album: String): List<Long> =
        coroutineContext.requireHearDatabase().trackSketchQueries
            .selectSketchesByRoomAndState(album, listOf(8, 7, 1, 3)).executeAsList().map { it.id }
}
