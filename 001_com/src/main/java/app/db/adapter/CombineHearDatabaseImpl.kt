/*
 * Wraps a LocalDatabase built on the same SqlDriver and republishes its query objects under the
 * HearDatabase interface, while TransacterImpl runs transactions on that driver. The LocalDatabase
 * gets one column adapter per serialized column, all taken from HearDbUtils. SchemaCallback is the
 * schema handed to the driver: it reports version 10 and forwards creation and migration to
 * LocalDatabase.Schema, measuring and logging the time only when an account is valid.
 */
package app.db.adapter

import app.getLogger2
import app.hear.store.LocalChatMsg
import app.hear.store.LocalComment
import app.hear.store.LocalReview
import app.hear.store.TrackExtra
import app.hear.store.TrackSketch
import app.isAccountValid
import app.services.AppComponent
import com.squareup.sqldelight.TransacterImpl
import com.squareup.sqldelight.db.SqlDriver
import app.chatdb.LocalDatabase

class CombineHearDatabaseImpl(driver: SqlDriver) : TransacterImpl(driver), CombineHearDatabase {

	/**
	 * Declared as AppComponent but always holding a LocalDatabase, which the casts below recover.
	 * Properties initialize in declaration order, so this one must stay above the overrides that
	 * read it during construction; placed after them, it would still be null when they cast it.
	 */
	val queryDelegate: AppComponent =
		LocalDatabase(
			driver,
			LocalChatMsg.LocalChatMsgAdapter(
				HearDbUtils.CHAT_MSG_ADAPTER
			),
			LocalComment.CommentColumnAdapters(
				HearDbUtils.CONTENT_TEXT_ADAPTER,
				HearDbUtils.COMMENT_EXTRA_ADAPTER
			),
			LocalReview.ReviewColumnAdapters(
				HearDbUtils.CONTENT_TEXT_ADAPTER,
				HearDbUtils.REVIEW_EXTRA_ADAPTER
			),
			TrackExtra.TrackExtraAdapter(
				HearDbUtils.TRACK_TAGS_ADAPTER
			),
			TrackSketch.TrackSketchAdapter(
				LongListColumnAdapter,
				HearDbUtils.AUDIO_PARAM_ADAPTER,
				HearDbUtils.TRACK_SKETCH_ADAPTER
			)
		)

	/**
	 * Each query object is read once at construction and kept, so all of them share the
	 * LocalDatabase and driver above.
	 */
	override val chatMsgQueries = (queryDelegate as LocalDatabase).chatMsgQueries
	override val reviewQueries = (queryDelegate as LocalDatabase).reviewQueries
	override val trackSketchQueries = (queryDelegate as LocalDatabase).trackSketchQueries
	override val localReviewQueries = (queryDelegate as LocalDatabase).localReviewQueries
	override val localCommentQueries = (queryDelegate as LocalDatabase).localCommentQueries
	override val commentQueries = (queryDelegate as LocalDatabase).commentQueries
	override val localChatMsgQueries = (queryDelegate as LocalDatabase).localChatMsgQueries
	override val trackSketchTextQueries = (queryDelegate as LocalDatabase).trackSketchTextQueries
	override val trackTagQueries = (queryDelegate as LocalDatabase).trackTagQueries
	override val offlineReqQueries = (queryDelegate as LocalDatabase).offlineReqQueries
	override val sendTokenQueries = (queryDelegate as LocalDatabase).sendTokenQueries
	override val sendStateQueries = (queryDelegate as LocalDatabase).sendStateQueries
	/**
	 * Not part of the HearDatabase interface; it can be reached only through this concrete class.
	 */
	val extraService = (queryDelegate as LocalDatabase).trackInfoQueries

	object SchemaCallback : SqlDriver.Schema {

		// schema version of the combined database
		override val version: Int
			get() = 10

		/**
		 * Both branches create the same schema; the account check decides only whether the
		 * duration is measured and logged.
		 */
		override fun create(driver: SqlDriver) {
			val logger = getLogger2()
			val TAG = "CombineHearDatabase"
			logger.info(TAG, "create: start")
			if (!isAccountValid()) {
				LocalDatabase.Schema.create(driver)
			} else {
				val startTime = System.nanoTime()
				try {
					LocalDatabase.Schema.create(driver)
				} finally {
					val endTime = System.nanoTime()
					val cost = endTime - startTime
					logger.debug(TAG, "create, cost=${cost / 1000_000}")
				}
			}
		}

		/**
		 * Passes the driver's old and new versions through unchanged; as in create, only the
		 * timing log depends on the account check.
		 */
		override fun migrate(driver: SqlDriver, oldVersion: Int, newVersion: Int) {
			val logger = getLogger2()
			val TAG = "CombineHearDatabase"
			logger.info(TAG, "migrate: start, from $oldVersion to $newVersion")
			if (!isAccountValid()) {
				LocalDatabase.Schema.migrate(driver, oldVersion, newVersion)
			} else {
				val startTime = System.nanoTime()
				try {
					LocalDatabase.Schema.migrate(driver, oldVersion, newVersion)
				} finally {
					val endTime = System.nanoTime()
					val cost = endTime - startTime
					logger.debug(TAG, "migrate, cost=${cost / 1000_000}")
				}
			}
		}
	}
}
