package com.tencent.wehear.storage

import androidx.room.RoomDatabase as AppDatabase
import app.storage.dao.AccountDao

/**
 * Abstract, so a concrete subclass must supply the account DAO.
 */
abstract class GlobalDataBase : AppDatabase() {
    abstract fun accountDao(): AccountDao
}
