package app.storage.dao

import androidx.room.Dao

/**
 * Room DAO of the personal database's trail_function_consume table; it declares no queries.
 */
@Dao
abstract class TtsBagDao
