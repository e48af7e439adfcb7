package app.db.adapter

import com.squareup.sqldelight.Query

object LongQueries {
	/**
	 * No row, zero or negative gives false; several rows throw.
	 */
	fun Query<Long>.isPositive(): Boolean {
		val value = executeAsOneOrNull()
		return value != null && value > 0
	}
}
