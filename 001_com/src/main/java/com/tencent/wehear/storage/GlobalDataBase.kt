package com.tencent.wehear.storage

import app.actions.AppDatabase
import app.storage.dao.AccountDao

/**
 * Abstract, so a concrete subclass must supply the account DAO.
 */
abstract class GlobalDataBase : AppDatabase() {
    abstract fun accountDao(): AccountDao
}
