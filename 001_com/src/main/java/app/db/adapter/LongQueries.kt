/*
 * Tests whether a single-value Long query yields a number above zero.
 */
package app.db.adapter

import com.squareup.sqldelight.Query

object LongQueries {
	fun isPositive(query: Query<Long>): Boolean {
		// No row gives null and so false, as does 0, while 5 gives true; more than one row makes
		// executeAsOneOrNull throw.
		val value = query.executeAsOneOrNull()
		return value != null && value > 0
	}
}

fun Query<Long>.isPositive(): Boolean = LongQueries.isPositive(this)
