/*
 * Copies user JSON objects into the key-value store of the coroutine's database, keyed by each
 * user's vid, then logs counts and elapsed time.
 */
package app.db.adapter

import app.datasource.requireDatabase
import app.getLogger2
import app.hear.jsontype.userType
import app.jsonmodel.asLong
import kotlinx.serialization.json.JsonObject
import kotlin.coroutines.coroutineContext

suspend fun migrateUser(insertUsers: Array<JsonObject>) {
	val logger = getLogger2()
	val TAG = "HearSqlMigration"
	logger.info(TAG, "migrateUser: insert start")
	var successCount = 0
	var failCount = 0
	val startTime = System.nanoTime()
	// Each user is handled in its own try block, so one failure is logged and counted without
	// stopping the rest.
	insertUsers.forEach user@{
		val userData = JsonObject(it)
		try {
			val vidL = userData["vid"].asLong
			// Objects without a vid are skipped but still counted as successes.
			if (vidL != null) {
				val vid: Long = vidL
				val database = requireDatabase(coroutineContext)
				val key = userType.localKey(vid.toString())
				val existing = database.get(key, null)
				// Only absent keys are written, so an existing entry for the same vid is kept and
				// a repeated run overwrites nothing.
				if (existing == null) {
					database.put(key, userData.toString())
				}
			}
			successCount += 1
		} catch (e: Throwable) {
			logger.error(TAG, "migrateUser: failed to insert $userData", e)
			failCount += 1
		}
	}
	val endTime = System.nanoTime()
	// The cost is logged in raw nanoseconds.
	logger.info(TAG, "migrateUser: insert end, cost ${endTime - startTime} ns, success $successCount, error $failCount")
}
