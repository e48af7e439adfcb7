/*
 * Builds a draft room track's JSON from a local track sketch row. No remote row is ever loaded, so
 * BaseNormalizer never reaches buildPatchWithRemote, which would only reuse buildPatch. The stored
 * content JSON, or an empty object, is merge-patched with room, track, duration and intro fields
 * taken from the row's columns.
 */
package app.hear.jsontype

import app.db.adapter.HearDatabase
import app.jsonmodel.AppJson
import app.jsonmodel.EMPTY_OBJECT
import app.jsonmodel.LongEntityId
import app.jsonmodel.mergePatch
import app.jsonmodel.parseJson
import com.tencent.weread.ds.hear.track.DraftRoomInfo
import com.tencent.weread.ds.hear.track.TrackDurationPatch
import com.tencent.weread.ds.hear.track.TrackSketchInfoExtra
import com.tencent.weread.ds.hear.track.TrackSketchPatch
import com.tencent.weread.ds.hear.voip.room.AudioParam
import app.hear.store.TrackSketch
import java.io.File
import kotlinx.serialization.json.JsonObject
import kotlinx.serialization.json.jsonObject

class DraftRoomNormalizer(id: LongEntityId, hasLocalExtra: Boolean) : BaseNormalizer<TrackSketch, Any>(id,
    hasLocalExtra) {

    override fun extractLocalJson(localData: TrackSketch): String? {
        return localData.local_extra
    }

    override fun buildPatch(store: HearDatabase, localData: TrackSketch): JsonObject {
        // A null content column starts from an empty object.
        val json = localData.content?.parseJson()?.jsonObject
            ?: EMPTY_OBJECT
        // Fields encoded from this patch override the same keys in the stored content.
        val patch = TrackSketchPatch(
            trackId = localData.track_id,
            roomInfo = DraftRoomInfo(
                roomId = localData.room_id.orEmpty(),
                createTime = localData.create_time,
                createAuthor = localData.author_vid,
                albumId = localData.album_id,
                trackId = localData.track_id,
                inviteVidList = localData.invite_vid_list,
            ),
            trackInfo = localData.dir_path?.let { dirPath ->
                val wavFile = File(dirPath, "origin.dat")
                // A duration from cos_config is used whenever it is positive.
                val cosDuration = localData.cos_config?.duration ?: 0L
                // without a stored duration, estimate it from the size of the recorded file
                val duration = if (cosDuration > 0L) {
                    cosDuration
                } else {
                    wavFile.let {
                        val param = localData.audio_param ?: AudioParam.DEFAULT
                        val byteSize = File(it.absolutePath).length()
                        // A missing file has length 0, so this yields 0 without reaching the
                        // division.
                        if (byteSize == 0L) {
                            0L
                        } else {
                            // Treats the data as 16-bit samples, giving milliseconds with integer
                            // division at each step. For example, 176400 bytes at 44100 Hz in
                            // stereo: 176400*8*1000/44100/16/2 = 1000.
                            byteSize * 8 * 1000L / param.sampleRate / 16 / param.channels
                        }
                    }
                }
                // Only rows with a dir_path get a duration and srcCtime; other rows patch just the
                // title.
                TrackDurationPatch(
                    title = localData.title,
                    duration = duration,
                    srcCtime = localData.create_time,
                )
            } ?: TrackDurationPatch(
                title = localData.title,
            ),
            trackInfoExtra = TrackSketchInfoExtra(
                intro = localData.intro,
            ),
            trackIntroExtra = TrackSketchInfoExtra(
                intro = localData.intro,
            ),
        )
        return json.mergePatch(AppJson.encodeToJsonElement(patch)).jsonObject
    }

    final override fun buildPatchWithRemote(
        store: HearDatabase,
        localData: TrackSketch,
        remote: Any,
    ): JsonObject {
        // The remote argument is ignored.
        return buildPatch(store, localData)
    }

    override fun loadLocal(store: HearDatabase): TrackSketch? {
        return store.shelfService.selectTrackSketch(
            id.value
        ).executeAsOneOrNull()
    }

    /**
     * Always null, so parseJson always takes the local-only buildPatch path.
     */
    final override fun loadRemote(store: HearDatabase, localData: TrackSketch): Any? {
        return null
    }
}
