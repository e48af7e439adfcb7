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

/**
 * The transacter and LocalDatabase share one driver.
 */
class CombineHearDatabaseImpl(driver: SqlDriver) : TransacterImpl(driver), CombineHearDatabase {

	/**
	 * Adapters go in the order LocalDatabase's constructor takes them; comments and reviews share
	 * one content text adapter.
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
				LongListAdapter,
				HearDbUtils.AUDIO_PARAM_ADAPTER,
				HearDbUtils.TRACK_SKETCH_ADAPTER
			)
		)

	/**
	 * Every service comes from the same LocalDatabase; the cast always holds because queryDelegate
	 * is built as one.
	 */
	override val configService = (queryDelegate as LocalDatabase).configService
	override val playbackService = (queryDelegate as LocalDatabase).playbackService
	override val shelfService = (queryDelegate as LocalDatabase).shelfService
	override val searchService = (queryDelegate as LocalDatabase).searchService
	override val userService = (queryDelegate as LocalDatabase).userService
	override val networkService = (queryDelegate as LocalDatabase).networkService
	override val downloadService = (queryDelegate as LocalDatabase).downloadService
	override val storageService = (queryDelegate as LocalDatabase).storageService
	override val accountService = (queryDelegate as LocalDatabase).accountService
	override val notificationService = (queryDelegate as LocalDatabase).notificationService
	override val readerService = (queryDelegate as LocalDatabase).readerService
	override val statService = (queryDelegate as LocalDatabase).statService
	/**
	 * Has no override keyword, so it is not part of AppComponent and is only reachable through
	 * this class.
	 */
	val extraService = (queryDelegate as LocalDatabase).extraService

	object SchemaCallback : SqlDriver.Schema {

		// schema version of the combined database
		override val version: Int
			get() = 10

		override fun create(driver: SqlDriver) {
			val logger = getLogger2()
			val TAG = "CombineHearDatabase"
			logger.info(TAG, "create: start")
			// Without a valid account the same schema is created, just without timing.
			if (!isAccountValid()) {
				LocalDatabase.Schema.create(driver)
			} else {
				val startTime = System.nanoTime()
				try {
					LocalDatabase.Schema.create(driver)
				} finally {
					val endTime = System.nanoTime()
					val cost = endTime - startTime
					// Nanoseconds divided by 1,000,000 give whole milliseconds, e.g. 2,500,000 ns
					// logs 2.
					logger.debug(TAG, "create, cost=${cost / 1000_000}")
				}
			}
		}

		/**
		 * Mirrors create: the same migration runs either way, and only valid accounts get the
		 * duration logged.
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
