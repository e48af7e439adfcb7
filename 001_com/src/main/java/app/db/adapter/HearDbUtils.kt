/*
 * Holds the shared serialized column adapters passed into LocalDatabase and finds the hear
 * database in a coroutine context. Every lookup goes through HearDbUtils.requireHearDatabase,
 * which reads the DataSourceContext element and its sqlDatabase; the top-level functions differ
 * only in how the context arrives: as a receiver, as an argument, or as the current coroutine's
 * context.
 */
package app.db.adapter

import app.datasource.DataSourceContext
import com.tencent.weread.ds.error.NeedLoginException
import com.tencent.weread.ds.hear.chat.ChatMsgContent
import com.tencent.weread.ds.hear.comment.CommentExtraData
import com.tencent.weread.ds.hear.comment.ContentTextWithImages
import com.tencent.weread.ds.hear.review.ReviewExtraData
import com.tencent.weread.ds.hear.track.TrackSketchCosConfig
import com.tencent.weread.ds.hear.track.TrackTags
import com.tencent.weread.ds.hear.voip.room.AudioParam
import kotlin.coroutines.CoroutineContext
import kotlin.coroutines.coroutineContext

object HearDbUtils {

	/**
	 * One adapter per stored type, each created once and shared by every CombineHearDatabaseImpl.
	 */
	val CONTENT_TEXT_ADAPTER: SerializedColumnAdapter<ContentTextWithImages> =
		SerializedColumnAdapter(ContentTextWithImages::class)

	val REVIEW_EXTRA_ADAPTER: SerializedColumnAdapter<ReviewExtraData> =
		SerializedColumnAdapter(ReviewExtraData::class)

	val COMMENT_EXTRA_ADAPTER: SerializedColumnAdapter<CommentExtraData> =
		SerializedColumnAdapter(CommentExtraData::class)

	val CHAT_MSG_ADAPTER: SerializedColumnAdapter<ChatMsgContent> =
		SerializedColumnAdapter(ChatMsgContent::class)

	val AUDIO_PARAM_ADAPTER: SerializedColumnAdapter<AudioParam> =
		SerializedColumnAdapter(AudioParam::class)

	val TRACK_SKETCH_ADAPTER: SerializedColumnAdapter<TrackSketchCosConfig> =
		SerializedColumnAdapter(TrackSketchCosConfig::class)

	val TRACK_TAGS_ADAPTER: SerializedColumnAdapter<TrackTags> =
		SerializedColumnAdapter(TrackTags::class)

	fun requireHearDatabase(databases: CoroutineContext): CombineHearDatabase {
		// A missing DataSourceContext and a null sqlDatabase both end in NeedLoginException.
		val database = databases[DataSourceContext.Key]?.sqlDatabase ?: throw NeedLoginException()
		// Unchecked cast: a database of another type throws ClassCastException here.
		return database as CombineHearDatabase
	}
}

fun CoroutineContext.requireHearDatabase(): CombineHearDatabase = HearDbUtils.requireHearDatabase(this)

/**
 * Renamed for JVM callers because the receiver extension above compiles to the same static
 * signature.
 */
@JvmName("requireHearDatabaseOf")
fun requireHearDatabase(context: CoroutineContext): CombineHearDatabase = HearDbUtils.requireHearDatabase(context)

/**
 * Uses the calling coroutine's own context.
 */
suspend fun requireHearDatabase(): CombineHearDatabase = coroutineContext.requireHearDatabase()

/**
 * Null when the coroutine runs outside a login session.
 */
fun CoroutineContext.requireHearDatabaseOrNull(): CombineHearDatabase? =
	this[DataSourceContext.Key]?.sqlDatabase as CombineHearDatabase?
