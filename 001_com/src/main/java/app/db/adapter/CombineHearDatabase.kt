/*
 * Declares the combined database type, which is both a Transacter and a HearDatabase; its
 * companion builds a CombineHearDatabaseImpl from a SqlDriver.
 */
package app.db.adapter

import com.squareup.sqldelight.Transacter
import com.squareup.sqldelight.db.SqlDriver

interface CombineHearDatabase : Transacter, HearDatabase {

	companion object Factory {
		/**
		 * The same factory as a function value whose declared result is only Transacter.
		 */
		val CREATE_FUNC: (SqlDriver) -> Transacter = ::invoke

		operator fun invoke(driver: SqlDriver): CombineHearDatabase = CombineHearDatabaseImpl(driver)
	}
}
