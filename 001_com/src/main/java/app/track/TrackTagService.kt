/*
 * Fetches a track's recommended tags from the server, stores them in the local database and turns
 * them into a TrackTagState for display, with stored rows as the fallback when fetching fails.
 * innerGetTagsByTrack calls upsertTagsFromRemote first, catches any failure by reading the stored
 * row, and passes the resulting tags through toViewModel. Changes go back to the server through
 * updateTagsToRemote, or through updateTagsBySketch, which submits a stored row's tags and then
 * refreshes that row via syncTagsFromRemote. Network calls run on the current session's
 * dispatcher, and the database is taken from the calling coroutine's context, so callers must run
 * in a context that carries it.
 */
package app.track

import app.db.adapter.requireHearDatabase
import app.getCurrentSession
import app.getLogger
import com.tencent.weread.ds.hear.track.RecommendTagResp
import com.tencent.weread.ds.hear.track.TrackTag
import com.tencent.weread.ds.hear.track.TrackTags
import com.tencent.weread.ds.hear.track.UpdateTrackTagReq
import com.tencent.weread.ds.remote.error.ErrorInfo
import com.tencent.weread.ds.remote.error.HearHttpException
import kotlinx.coroutines.withContext
import app.track.TagItem
import kotlin.coroutines.coroutineContext

/**
 * track 关联的 tag 服务
 *
 *      - 从 db 或者接口获取 track 关联的 tag
 */
object TrackTagService {

    private const val TAG = "TrackTagService"

    /**
     * Builds the tag state for a track, preferring fresh server tags over stored ones; the paired
     * id becomes the revision, and imported is false, so nothing is queued for submission.
     */
    internal suspend fun innerGetTagsByTrack(
        albumId: String, trackId: String
    ): TrackTagState {

        /**
         * 获取 [TrackTags]
         * @return (TrackInfoExtra.id, TrackTags?)
         */
        val result = runCatching {
            // Any failure here, whether network or database, is caught and sends control to the
            // stored-row fallback below instead of propagating.
            upsertTagsFromRemote(albumId, trackId)
        }.getOrElse { e ->
            val db = coroutineContext.requireHearDatabase()

            // 从数据库获取
            getLogger().error(TAG, "innerGetTagsByTrack: failed, try to get tags form db", e)
            val tagEntity = db.trackTagQueries.selectTagsByTrackId(trackId).executeAsOneOrNull()
            if (tagEntity == null) {
                getLogger().debug(
                    TAG, "innerGetTagsByTrack: get no extra from db, track=${trackId}"
                )
                // 记录不存在时，新增一条空白记录并返回其 id
                val id = db.transactionWithResult<Long> {
                    // Within one transaction, the row for this album and track is deleted and
                    // countTagsByTrack is read; that value becomes the revision of the empty
                    // state.
                    db.trackTagQueries.deleteTag(albumId = albumId, trackId = trackId)
                    db.trackTagQueries.countTagsByTrack(trackId).executeAsOne()
                }
                getLogger().debug(
                    TAG, "innerGetTagsByTrack: insert id=$id, track=$trackId"
                )
                // This non-local return leaves innerGetTagsByTrack itself and skips toViewModel,
                // so the state has no tags and nothing to submit.
                return TrackTagState(revision = id, tags = emptyList())
            }

            getLogger().debug(
                TAG, """
                innerGetTagsByTrack: get tags=${tagEntity.tags?.tags?.joinToString()} from db, track=${trackId}
                """.trimIndent()
            )
            // Stored tags may be null here; toViewModel treats null like an empty list.
            return@getOrElse tagEntity.id to tagEntity.tags
        }

        return toViewModel(result.second, result.first, false)
    }

    // 按名称去重，已有带 scheme 的标签时保留已有的
    private fun toTagLinks(tags: TrackTags?): TrackTagLinks {
        if (tags != null && tags.tags.isNotEmpty()) {
            val nameTagMap = LinkedHashMap<String, TrackTag>(tags.tags.size * 2)
            for (tag in tags.tags) {
                // A name keeps its first position, and a later duplicate replaces the stored tag
                // only while that one's scheme is null or empty. Example: A(no scheme), A(scheme
                // x), A(scheme y) yields A with x.
                val existing = nameTagMap[tag.name]
                if (existing != null && !existing.scheme.isNullOrEmpty()) {
                    continue
                }
                nameTagMap[tag.name] = tag
            }
            return TrackTagLinks(nameTagMap.entries.map {
                TrackTagLink(it.key, it.value.scheme, it.value.utm)
            })
        }
        return TrackTagLinks(emptyList())
    }

    /** The tags of a track as name links, one per name. */
    fun toNameTagList(tags: TrackTags?): List<TrackTagLink> = toTagLinks(tags).links

    /**
     * Keys combine a group number (0, 1 or 2, taken from the item's flags) with the name, so one
     * name can appear once per group. When imported is true, the whole list is also queued as tags
     * to add.
     */
    fun toViewModel(tags: TrackTags?, id: Long, imported: Boolean): TrackTagState {
        if (tags != null && tags.tags.isNotEmpty()) {
            val tagMap = LinkedHashMap<Pair<Int, String>, TagItem>(tags.tags.size * 2)
            for (tag in tags.tags) {
                val item = TagItem(tag.name, tag.category, false, tag.scheme, tag.utm)
                val key = Pair(
                    when {
                        item.isSelected -> 0
                        item.isSecondary -> 1
                        else -> 2
                    }, tag.name
                )
                val last = tagMap[key]
                if (last == null) {
                    tagMap[key] = item
                    continue
                }
                getLogger().warn(
                    TAG,
                    "toViewModel: tag duplicate, last=${last}, new=${item}"
                )
                // On a repeated key, the newer item wins only if it differs and is not a system
                // tag; either way the key keeps its original position.
                if (item != last && !item.isSystem) {
                    tagMap[key] = item
                }
            }
            val list = tagMap.values.toList()
            return TrackTagState(
                revision = id, tags = list, toSubmitAddTags = if (imported) list else emptyList()
            )
        }
        return TrackTagState(
            revision = id, tags = emptyList()
        )
    }

    fun RecommendTagResp.toTrackTags(): TrackTags {
        // Equal repeats are dropped after mapping, keeping the order of first occurrence.
        return TrackTags(tagList.asSequence().map(RecommendTagMapper).distinct().toList())
    }

    /**
     * 更新 [TrackTagState] 到服务端
     */
    internal suspend fun updateTagsToRemote(trackId: String, state: TrackTagState) {
        // The sets collapse repeated entries, and removals are sent by name only.
        val req = UpdateTrackTagReq(
            trackId = trackId,
            inserted = state.toSubmitAddTags.asSequence()
                .map { TrackTag(it.name, it.category, it.scheme, it.utm) }.toSet(),
            removed = state.toSubmitRemoveTags.asSequence().map { it.name }.toSet(),
        )
        getLogger().debug(
            TAG, "updateTagsToRemote: try to submit, req=$req"
        )
        // The request runs on the session dispatcher, and this coroutine resumes with the response
        // afterwards.
        val r = withContext(getCurrentSession().dispatcher) {
            trackTagUpdate(req)
        }
        getLogger().debug(
            TAG, "updateTagsToRemote: resp=$r"
        )
        // A nonzero error code becomes a HearHttpException carrying the server's code and message;
        // zero returns normally.
        if (r.errCode != 0)
            throw HearHttpException(
                ErrorInfo(
                    errorCode = r.errCode, errorMsg = r.errMsg
                )
            )
    }

    /**
     * 通过服务端获取推荐标签
     */
    suspend fun syncTagsFromRemote(
        albumId: String, trackId: String, sketchId: Long
    ) {

        getLogger().debug(
            TAG,
            """
            syncTagsFromRemote: album=$albumId, track=$trackId, id=${sketchId}
            """.trimIndent()
        )

        // Every failure in fetching, mapping or writing is logged and swallowed, so callers never
        // see an error from this method and the row keeps its previous tags.
        runCatching {
            val resp = withContext(getCurrentSession().dispatcher) {
                tagRecommend(albumId, trackId)
            }
            getLogger().debug(
                TAG, "syncTagsFromRemote: update resp=$resp"
            )
            val tags = resp.toTrackTags()
            getLogger().debug(
                TAG, "syncTagsFromRemote: try to update db, id=${sketchId}, tags=${tags}"
            )
            val db = coroutineContext.requireHearDatabase()
            db.transaction {
                // Only the row whose id equals sketchId is rewritten, with the freshly mapped
                // server tags.
                db.trackTagQueries.updateTagsById(tags, sketchId)
            }
            getLogger().debug(TAG, "syncTagsFromRemote: end")
        }.onFailure { e ->
            getLogger().error(TAG, "syncTagsFromRemote: update tags failed", e)
        }
    }

    /**
     * 通过 `sketch` 获取本地存储的标签后，同步到 [trackId] 中
     */
    internal suspend fun updateTagsBySketch(
        albumId: String, trackId: String, sketchId: Long
    ) {
        getLogger().debug(
            TAG, """updateTagsBySketch: album=$albumId, track=$trackId, sketch=$sketchId"""
        )


        val db = coroutineContext.requireHearDatabase()
        val sketch = db.trackTagQueries.selectTagsBySketchId(sketchId).executeAsOneOrNull()
        // A missing row, null tags or an empty list all stop here without a request, which is what
        // makes the non-null assertions below hold.
        if (sketch?.tags?.tags.isNullOrEmpty()) {
            getLogger().info(
                TAG,
                "updateTagsBySketch: empty tags ${sketch?.tags?.tags}, just ignored"
            )
            return
        }

        val req = UpdateTrackTagReq(
            trackId = trackId,
            inserted = sketch!!.tags!!.tags.toSet(),
            removed = emptySet(),
        )
        getLogger().debug(
            TAG, "updateTagsBySketch: try to submit, req=$req"
        )
        val r = withContext(getCurrentSession().dispatcher) {
            trackTagUpdate(req)
        }
        getLogger().debug(
            TAG, "updateTagsBySketch: resp=$r"
        )
        // A server error throws before the local refresh, so the stored row is resynced only after
        // a successful submit.
        if (r.errCode != 0)
            throw HearHttpException(
                ErrorInfo(
                    errorCode = r.errCode, errorMsg = r.errMsg
                )
            )

        // 更新本地存储的数据
        syncTagsFromRemote(albumId, trackId, sketch.id)
    }

    /**
     * 从接口获取标签信息并更新数据库，同时返回从接口返回的 [TrackTags] 数据
     */
    suspend fun upsertTagsFromRemote(
        albumId: String, trackId: String
    ): Pair<Long, TrackTags> {

        // Unlike syncTagsFromRemote, failures here propagate, and innerGetTagsByTrack relies on
        // that to fall back to stored tags.
        val db = coroutineContext.requireHearDatabase()

        // 立即从服务端获取标签
        getLogger().debug(
            TAG,
            """
            upsertTagsFromRemote: album=$albumId, track=$trackId
            """.trimIndent()
        )

        val resp = withContext(getCurrentSession().dispatcher) {
            tagRecommend(albumId, trackId)
        }
        getLogger().debug(
            TAG, "upsertTagsFromRemote: update resp=$resp"
        )
        val tags = resp.toTrackTags()
        getLogger().debug(
            TAG, "upsertTagsFromRemote: try to update db, track=${trackId}, tags=${tags}"
        )

        // Insert and count run in one transaction, so the returned id is the value
        // countTagsByTrack reads right after this insert.
        val id = db.transactionWithResult<Long> {
            db.trackTagQueries.insertTag(
                tags = tags, trackId = trackId, albumId = albumId
            )
            db.trackTagQueries.countTagsByTrack(trackId).executeAsOne()
        }
        getLogger().debug(
            TAG, "upsertTagsFromRemote: update db ok, track=${trackId}, id=${id}"
        )
        return id to tags
    }
}
